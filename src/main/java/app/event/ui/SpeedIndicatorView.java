/*
 * Shows a centered seek-speed icon over transparent space and hides it one second after the most
 * recent showSpeed call. Each call cancels the pending hide timer before scheduling a new one, so
 * repeated calls keep the indicator up.
 */
package app.event.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zennenor.android.irasmobilekorea.R;

import java.util.Timer;
import java.util.TimerTask;

import app.util.DisplayUtils;

public class SpeedIndicatorView extends RelativeLayout
{
	private Timer hideTimer = null ;
	
	private FrameLayout iconView = null ;
	
	public SpeedIndicatorView(Context context)
	{
		super(context) ;
		
		setBackgroundColor(Color.TRANSPARENT);
		
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(DisplayUtils.dipToPixels(96), DisplayUtils.dipToPixels(52)) ;
		param.addRule(RelativeLayout.CENTER_IN_PARENT);

		iconView = new FrameLayout(context);
		iconView.setBackgroundColor(Color.TRANSPARENT);
		iconView.setLayoutParams(param);
		addView(iconView);
		
		this.setVisibility(View.GONE);
	}
	
	/**
	 * Maps each rewind and fast-forward speed to its icon drawable; any other value returns 0,
	 * which clears the icon background.
	 */
	private static int iconResourceFor(SeekSpeed seekSpeed)
	{
		switch ( seekSpeed )
		{
		case REWIND_X16:		return R.drawable.play_p_rw_x8 ;
		case REWIND_X4:			return R.drawable.play_p_rw_x4 ;
		case REWIND:			return R.drawable.play_p_rw_x2 ;
		case FASTFORWARD:		return R.drawable.play_p_ff_x2 ;
		case FASTFORWARD_X4:	return R.drawable.play_p_ff_x4 ;
		case FASTFORWARD_X16:	return R.drawable.play_p_ff_x8 ;
		default:				return 0 ;
		}
	}
	
	public void showSpeed(SeekSpeed seekSpeed, final Handler handler)
	{
		if ( hideTimer != null )
		{
			hideTimer.cancel() ;
			hideTimer.purge();
		}
		
		int resource = iconResourceFor(seekSpeed) ;
		iconView.setBackgroundResource(resource);
		setVisibility(View.VISIBLE);
		
		// Timer tasks run on a background thread, so the hide is posted through the caller's
		// handler, which must belong to the thread that owns this view.
		hideTimer = new Timer() ;
		hideTimer.schedule(new TimerTask()
		{
			@Override
			public void run() {
				handler.post(new Runnable()
				{
					@Override
					public void run() {
						SpeedIndicatorView.this.setVisibility(View.GONE);
					}
				}) ;
			} }, 1000) ;
	}
}
