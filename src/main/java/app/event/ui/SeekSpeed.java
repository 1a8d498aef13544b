/*
 * Models playback seek speeds as signed step values: three rewind rates and three fast-forward
 * rates around PREV, PAUSE, NEXT and PLAY. previous and next move through the rates by ordinal, so
 * the constants must stay declared in speed order.
 */
package app.event.ui;

public enum SeekSpeed {
	REWIND_X16 (-10*16),
	REWIND_X4  (-10*4),
	REWIND     (-10*2),
	PREV       (-1),
	PAUSE      (0),
	NEXT       (1),
	PLAY       (2),
	FASTFORWARD(10*2),
	FASTFORWARD_X4 (10*4),
	FASTFORWARD_X16(10*16);
	
	private static final SeekSpeed fastestRewind = SeekSpeed.REWIND_X16;
	private static final SeekSpeed fastestForward = SeekSpeed.FASTFORWARD_X16;
	private int speed;
	
	private SeekSpeed(int speed){
		this.speed = speed;
	}
	
	/**
	 * Only the six seek rates are recognised; any other value, including 0 or -1, maps to PLAY.
	 */
	public static SeekSpeed fromSpeed(int speed){
		switch(speed){
		case -10*16 : return REWIND_X16;
		case -10*4: return REWIND_X4;
		case -10*2:return REWIND;
		case 10*2:return FASTFORWARD;
		case 10*4:return FASTFORWARD_X4;
		case 10*16:return FASTFORWARD_X16;
		default: return PLAY;
		}
	}
	
	public boolean isForward(){
		return FASTFORWARD.speed <= speed && speed <= fastestForward.speed;
	}
	
	public boolean isRewind(){
		return fastestRewind.speed <= speed && speed <= REWIND.speed;
	}

	public SeekSpeed previous(){
		if (!isRewind()) return PAUSE;
		// Moves to the next faster rewind and wraps around: REWIND (ordinal 2) gives REWIND_X4
		// (1), and REWIND_X16 (0) wraps back to REWIND.
		int choice = ordinal() - 1 >= fastestRewind.ordinal() ? ordinal() - 1 : REWIND.ordinal(); 
		return values()[choice];
	}
	
	public SeekSpeed next(){
		if (!isForward()) return PAUSE;
		// In the same way, FASTFORWARD_X16 (ordinal 9) wraps back to FASTFORWARD (7).
		int choice = ordinal() + 1 <= fastestForward.ordinal() ? ordinal() + 1 : FASTFORWARD.ordinal();
		return values()[choice];
	}

	public int getSpeed(){
		switch (speed){
		case -10*16: return -10*16;
		case -10*4: return -10*4;
		case -10*2:return -10*2;
		case 10*2:return 10*2;
		case 10*4:return 10*4;
		case 10*16:return 10*16;
		// PREV, PAUSE, NEXT and PLAY all report 10 rather than their stored value.
		default: return 10;
		}
	}
}
