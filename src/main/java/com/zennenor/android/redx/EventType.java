/*
 * Maps numeric event codes to named event kinds and back, and tags each kind with attribute bits.
 * fromInteger first passes any code of 1000 or more through the optional compat delegate, then
 * looks the result up in a switch and falls back to UNKNOWN. toInteger returns the code a constant
 * was declared with. isQueryable, isSystemEvent and isVABoxEvent read the attribute bits set on
 * each constant. The delegate is static, so setEventCompatDelegate affects every later fromInteger
 * call in the process.
 */
package com.zennenor.android.redx;

// Attribute bits: 0x01 system, 0x02 VA box, 0x10 queryable
public enum EventType
{
	/**
	 * Declaration order does not follow the codes: TEXT_IN_OFF (51) is declared before
	 * RECORDER_BAD_OFF (50), and several codes are skipped. Because of this, ordinal() cannot
	 * stand in for the code, so use toInteger.
	 */
	DISK_ALMOST_FULL_ON(0),
    ALARM_IN(1, 0x10),
    TEXT_IN(2, 0x10),
    MOTION(3, 0x10),
    VIDEO_LOSS(4, 0x10),
    ALARM_RESET_IN(5),
    SENSOR_MANUAL(6),
    RECORDING(7),
    DISK_FULL(8, 0x11),
    RECORDER_BAD(9, 0x11),
    ALARM_IN_BAD(10, 0x11),
    DISK_BAD(11, 0x11),
    DISK_TEMPERATURE(12, 0x11),
    DISK_SMART_ERROR(13, 0x11),
    SYSTEM_ALIVE(14, 0x11),
    PANIC_RECORD_ON(15, 0x11),
    SIPASS_REC_ON(16),
    SIPASS_REC_OFF(17),
    OBJECT_TRACKER_ON(18, 0x10),
    VIDEO_BLIND_ON(19, 0x10),
    PANIC_RECORD_OFF(20),
    ALARM_IN_OFF(21),
    STOP_RECORDING(22),
    FAN_ERROR_ON(23, 0x11),
    FAN_ERROR_OFF(24, 0x01),
    SECOM_FS_LOOP(25),
    SECOM_FS_PANIC(26),
    SECOM_FS_CARD(27),
    VIDEO_ON(28),
    MOTION_OFF(29),
    VIDEO_BLIND_OFF(30),
    BELL_ALL_OFF(31),
    BELL_ON(32),
    BELL_OFF(33),
    NETWORK_ALARM_ON(34, 0x10),
    NETWORK_ALARM_OFF(35),
    DISK_CONFIG_CHANGE(36, 0x11),
    SYSTEM_BOOT_UP(37, 0x11),
    SYSTEM_RESTART(38, 0x11),
    SYSTEM_SHUTDOWN(39, 0x11),
    STORAGE_ON(40, 0x11),
    STORAGE_OFF(41, 0x11),
    VIDEO_ANALYTICS_ON(42, 0x10),
    VIDEO_ANALYTICS_OFF(43),
    IGNORED_MOTION_ON(44),
    COVER_OPEN(45),
    COVER_CLOSE(46),
    ALARM_IN_BAD_OFF(47),
    OBJECT_TRACKER_OFF(48),
    VIDEO_INIT(49),
    TEXT_IN_OFF(51),
    RECORDER_BAD_OFF(50),
    DISK_FULL_OFF(52),
    DISK_ALMOST_FULL_OFF(53),
    TEMPERATURE_OFF(54),
    DISK_SMART_OFF(55),
    CAR_OVERSPEED_ON(56),
    CAR_OVERSPEED_OFF(57),
    CAR_SUDDEN_ACCELERATION(58),
    CAR_SUDDEN_STOP(59),
    CAR_STARTING_WITH_DOORS_OPEN(60),
    AUDIO_ON(61, 0x10),
    AUDIO_OFF(62),
    IGNORED_AUDIO_ON(63),
    TRIPZONE_ON(64, 0x10),
    TRIPZONE_OFF(65),
    IGNORED_TRIPZONE_ON(66),
    TAMPER_ON(67, 0x10),
    TAMPER_OFF(68),
    IGNORED_VIDEO_ANALYTICS_ON(69),
    NO_DISK(70, 0x11),
    TEXT_IN_BAD(71, 0x11),
    TEXT_IN_BAD_OFF(72, 0x01),
    USER_DEFINED_ALARM_ON(73),
    USER_DEFINED_ALARM_OFF(74),
    GPS_RECEIVE_ERROR_ON(75, 0x11),
    GPS_RECEIVE_ERROR_OFF(76, 0x01),
    LOGIN_FAILED_SEVERAL_TIMES(77, 0x11),
    USER_LOGIN(78, 0x11),
    USER_LOGOUT(79, 0x11),
    SETUP_CHANGED(80, 0x11),
    SECOM_FS_MACHINE(81),
    FACE_DETECTION_ON(82, 0x10),
    IGNORED_FACE_DETECTION_ON(83),
    FACE_DETECTION_OFF(84, 0x10),
    CAMERA_RECORD_BAD_ON(85, 0x10),
    CAMERA_RECORD_BAD_OFF(86),
    CAMERA_FAN_ERROR_ON(87, 0x10),
    CAMERA_FAN_ERROR_OFF(88),
    PT_STEP_OUT(89),
    ONLINE_UPGRADE_FOUND(90),
    ONLINE_UPGRADE_SUCCEEDED(91),
    ONLINE_UPGRADE_FAILED(92),
    VA_PEOPLE_COUNT_SETUP_CHANGED(93, 0x02),
    VA_PEOPLE_COUNT_IN(94, 0x02),
    VA_PEOPLE_COUNT_OUT(95, 0x02),
    VA_QUEUE_MAX_OBJECT_EXCEED_ON(96, 0x12),
    VA_QUEUE_MAX_OBJECT_EXCEED_OFF(97, 0x02),
    VA_QUEUE_MAX_WAIT_TIME_EXCEED_ON(98, 0x12),
    VA_QUEUE_MAX_WAIT_TIME_EXCEED_OFF(99, 0x02),
    VA_INIT(100, 0x02),
    VA_LOSS_ON(101, 0x12),
    VA_LOSS_OFF(102, 0x02),
    RAID_BROKEN_ON(104, 0x11),
    RAID_BROKEN_OFF(105, 0x01),
    TANGO_PARTIALLY_FULL_ON(106, 0x11),
    TANGO_PARTIALLY_FULL_OFF(107, 0x01),
    TANGO_PARTIALLY_ALMOST_FULL_ON(108, 0x11),
    TANGO_PARTIALLY_ALMOST_FULL_OFF(109, 0x01),
    REDUNDANT_POWER_FAILURE_ON(110, 0x11),
    REDUNDANT_POWER_FAILURE_OFF(111, 0x01),
    RAID_DEGRADE_ON(114, 0x11),
    RAID_DEGRADE_OFF(115, 0x01),
    ANPR_ON(116, 0x10),
    ANPR_OFF(117, 0x01),
    PIR_ON(118, 0x11),
    PIR_OFF(119, 0x01),
    AUTO_TRACKING_ON(123, 0x11),
    AUTO_TRACKING_OFF(124, 0x01),
    /**
     * The G2 codes 600, 601, 700 and 701 lie below 1000, so fromInteger never sends them through
     * the compat delegate.
     */
    G2_PIR_ON(600, 0x11),
    G2_PIR_OFF(601, 0x01),
    G2_AUTO_TRACKING_ON(700, 0x11),
    G2_AUTO_TRACKING_OFF(701, 0x01),
    VA_INTRUSION_ON(131, 0x12),
	VA_INTRUSION_OFF(132, 0x12),
	VA_LOITERING_ON(134, 0x12),
	VA_LOITERING_OFF(135, 0x12),
	VA_LINE_CROSSING_ON(137, 0x12),
	VA_LINE_CROSSING_OFF(138, 0x12),
	ALARMBOX_INIT(143, 0x10),
	ALARMBOX_LOSS_ON(144, 0x10),
	ALARMBOX_LOSS_OFF(145, 0x10),
	/**
	 * Two codes reach each of these constants: fromInteger maps both 153 and 1260000000 to the ON
	 * constant, and both 154 and 1260000001 to the OFF constant. toInteger returns the large
	 * value, so fromInteger(153).toInteger() gives 1260000000.
	 */
	G2_EVENT_SELF_GUARD_ON(1260000000, 0x11),
	G2_EVENT_SELF_GUARD_OFF(1260000001, 0x11),
    /**
     * Fallback for any code the switch does not list. Its own code -1 is not listed either, so
     * fromInteger(-1) also lands here through the default branch.
     */
    UNKNOWN(-1);

    /**
     * Threshold at and above which fromInteger hands a code to the compat delegate before the
     * lookup.
     */
    private static final int COMPATIBLE_EVENT_VALUE = 1000;
    
    /**
     * Masks tested against _attr. One constant's mask can combine them: 0x11 is system plus
     * queryable, and 0x12 is VA box plus queryable.
     */
    private static final int ATTR_DEFAULT   = 0x00;
    private static final int ATTR_SYSTEM    = 0x01;
    private static final int ATTR_VABOX     = 0x02;
    private static final int ATTR_QUERYABLE = 0x10;

    /**
     * Shared by all lookups. When it is null, codes of 1000 or more go straight to the switch,
     * where only 1260000000 and 1260000001 have cases.
     */
    private static EventCompatDelegate s_eventCompatDelegate = null;
    
    /**
     * Returns the constant for a code and never returns null; unlisted codes give UNKNOWN.
     */
    public static EventType fromInteger(int value)
    {
        // Conversion is a single pass: if the delegate returns another value of 1000 or more, that
        // value is looked up as is and not converted again. With a delegate set, 1260000000 also
        // goes through convert first, so its result depends on what convert returns.
        if(value >= COMPATIBLE_EVENT_VALUE && s_eventCompatDelegate != null)
        {
            value = (s_eventCompatDelegate.convert(value));
        }
        
    	// Worked example: with a delegate that turns 1003 into 3, fromInteger(1003) returns
    	// MOTION. With no delegate, the same call returns UNKNOWN because 1003 has no case.
    	switch(value)
    	{
	        case 0: return DISK_ALMOST_FULL_ON;
	        case 1:	return ALARM_IN;
	        case 2: return TEXT_IN;
	        case 3: return MOTION;
	        case 4: return VIDEO_LOSS;
	        case 5: return ALARM_RESET_IN;
	        case 6: return SENSOR_MANUAL;
	        case 7: return RECORDING;
	        case 123: return AUTO_TRACKING_ON;
	        case 124: return AUTO_TRACKING_OFF;
	        case 8: return DISK_FULL;
	        case 9: return RECORDER_BAD;
	        case 10: return ALARM_IN_BAD;
	        case 11: return DISK_BAD;
	        case 12: return DISK_TEMPERATURE;
	        case 13: return DISK_SMART_ERROR;
	        case 14: return SYSTEM_ALIVE;
	        case 15: return PANIC_RECORD_ON;
	        case 16: return SIPASS_REC_ON;
	        case 17: return SIPASS_REC_OFF;
	        case 18: return OBJECT_TRACKER_ON;
	        case 19: return VIDEO_BLIND_ON;
	        case 20: return PANIC_RECORD_OFF;
	        case 21: return ALARM_IN_OFF;
	        case 22: return STOP_RECORDING;
	        case 23: return FAN_ERROR_ON;
	        case 24: return FAN_ERROR_OFF;
	        case 25: return SECOM_FS_LOOP;
	        case 26: return SECOM_FS_PANIC;
	        case 27: return SECOM_FS_CARD;
	        case 28: return VIDEO_ON;
	        case 29: return MOTION_OFF;
	        case 30: return VIDEO_BLIND_OFF;
	        case 31: return BELL_ALL_OFF;
	        case 32: return BELL_ON;
	        case 33: return BELL_OFF;
	        case 34: return NETWORK_ALARM_ON;
	        case 35: return NETWORK_ALARM_OFF;
	        case 36: return DISK_CONFIG_CHANGE;
	        case 37: return SYSTEM_BOOT_UP;
	        case 38: return SYSTEM_RESTART;
	        case 39: return SYSTEM_SHUTDOWN;
	        case 40: return STORAGE_ON;
	        case 41: return STORAGE_OFF;
	        case 42: return VIDEO_ANALYTICS_ON;
	        case 43: return VIDEO_ANALYTICS_OFF;
	        case 44: return IGNORED_MOTION_ON;
	        case 45: return COVER_OPEN;
	        case 46: return COVER_CLOSE;
	        case 47: return ALARM_IN_BAD_OFF;
	        case 48: return OBJECT_TRACKER_OFF;
	        case 49: return VIDEO_INIT;
	        case 50: return RECORDER_BAD_OFF;
	        case 51: return TEXT_IN_OFF;
	        case 52: return DISK_FULL_OFF;
	        case 53: return DISK_ALMOST_FULL_OFF;
	        case 54: return TEMPERATURE_OFF;
	        case 55: return DISK_SMART_OFF;
	        case 56: return CAR_OVERSPEED_ON;
	        case 57: return CAR_OVERSPEED_OFF;
	        case 58: return CAR_SUDDEN_ACCELERATION;
	        case 59: return CAR_SUDDEN_STOP;
	        case 60: return CAR_STARTING_WITH_DOORS_OPEN;
	        case 61: return AUDIO_ON;
	        case 62: return AUDIO_OFF;
	        case 63: return IGNORED_AUDIO_ON;
	        case 64: return TRIPZONE_ON;
	        case 65: return TRIPZONE_OFF;
	        case 66: return IGNORED_TRIPZONE_ON;
	        case 67: return TAMPER_ON;
	        case 68: return TAMPER_OFF;
	        case 69: return IGNORED_VIDEO_ANALYTICS_ON;
	        case 70: return NO_DISK;
	        case 71: return TEXT_IN_BAD;
	        case 72: return TEXT_IN_BAD_OFF;
	        case 73: return USER_DEFINED_ALARM_ON;
	        case 74: return USER_DEFINED_ALARM_OFF;
	        case 75: return GPS_RECEIVE_ERROR_ON;
	        case 76: return GPS_RECEIVE_ERROR_OFF;
	        case 77: return LOGIN_FAILED_SEVERAL_TIMES;
	        case 78: return USER_LOGIN;
	        case 79: return USER_LOGOUT;
	        case 80: return SETUP_CHANGED;
	        case 81: return SECOM_FS_MACHINE;
	        case 82: return FACE_DETECTION_ON;
	        case 83: return IGNORED_FACE_DETECTION_ON;
	        case 84: return FACE_DETECTION_OFF;
	        case 85: return CAMERA_RECORD_BAD_ON;
	        case 86: return CAMERA_RECORD_BAD_OFF;
	        case 87: return CAMERA_FAN_ERROR_ON;
	        case 88: return CAMERA_FAN_ERROR_OFF;
	        case 89: return PT_STEP_OUT;
	        case 90: return ONLINE_UPGRADE_FOUND;
	        case 91: return ONLINE_UPGRADE_SUCCEEDED;
	        case 92: return ONLINE_UPGRADE_FAILED;
	        case 93: return VA_PEOPLE_COUNT_SETUP_CHANGED;
	        case 94: return VA_PEOPLE_COUNT_IN;
	        case 95: return VA_PEOPLE_COUNT_OUT;
	        case 96: return VA_QUEUE_MAX_OBJECT_EXCEED_ON;
	        case 97: return VA_QUEUE_MAX_OBJECT_EXCEED_OFF;
	        case 98: return VA_QUEUE_MAX_WAIT_TIME_EXCEED_ON;
	        case 99: return VA_QUEUE_MAX_WAIT_TIME_EXCEED_OFF;
	        case 100: return VA_INIT;
	        case 101: return VA_LOSS_ON;
	        case 102: return VA_LOSS_OFF;
	        case 104: return RAID_BROKEN_ON;
	        case 105: return RAID_BROKEN_OFF;
	        case 106: return TANGO_PARTIALLY_FULL_ON;
	        case 107: return TANGO_PARTIALLY_FULL_OFF;
	        case 108: return TANGO_PARTIALLY_ALMOST_FULL_ON;
	        case 109: return TANGO_PARTIALLY_ALMOST_FULL_OFF;
	        case 110: return REDUNDANT_POWER_FAILURE_ON;
	        case 111: return REDUNDANT_POWER_FAILURE_OFF;
	        case 114: return RAID_DEGRADE_ON;
	        case 115: return RAID_DEGRADE_OFF;
	        case 116: return ANPR_ON;
	        case 117: return ANPR_OFF;
	        case 118: return PIR_ON;
	        case 119: return PIR_OFF;
	        case 600: return G2_PIR_ON;
	        case 601: return G2_PIR_OFF;
	        case 700: return G2_AUTO_TRACKING_ON;
	        case 701: return G2_AUTO_TRACKING_OFF;
	        case 138: return VA_LINE_CROSSING_OFF;
	        case 137: return VA_LINE_CROSSING_ON;
	        case 135: return VA_LOITERING_OFF;
	        case 134: return VA_LOITERING_ON;
	        case 132: return VA_INTRUSION_OFF;
	        case 131: return VA_INTRUSION_ON;
	        case 143: return ALARMBOX_INIT;
	        case 144: return ALARMBOX_LOSS_ON;
	        case 145: return ALARMBOX_LOSS_OFF;
	        case 153: return G2_EVENT_SELF_GUARD_ON;
	        case 154: return G2_EVENT_SELF_GUARD_OFF;
	        case 1260000000: return G2_EVENT_SELF_GUARD_ON;
	        case 1260000001: return G2_EVENT_SELF_GUARD_OFF;
	        // Codes with no case end here, such as 103, 112, 113, or 120 to 122.
	        default: return UNKNOWN;
    	}
    }
    
    /**
     * Replaces the shared delegate for every later fromInteger call, and passing null turns
     * conversion off. Set it before decoding codes of 1000 or more, because results of earlier
     * calls are not redone.
     */
    public static void setEventCompatDelegate(EventCompatDelegate eventCompatDelegate)
    {
        s_eventCompatDelegate = eventCompatDelegate;
    }

    /**
     * Hook that rewrites a code of 1000 or more into a value the switch in fromInteger can look
     * up.
     */
    public interface EventCompatDelegate
    {
        /**
         * Receives the raw code and returns the code to look up. If the returned value is not in
         * the switch, fromInteger returns UNKNOWN.
         */
        int convert(int value);
    }
    
    /**
     * Code from the declaration, returned by toInteger. Where two codes map to one constant, this
     * is the one that comes back.
     */
    private int _value;
    /**
     * Attribute mask from the declaration, 0 when omitted, and only assigned in the constructors.
     */
    private int _attr;
    
    /**
     * Used by constants declared with only a code, such as RECORDING, which then report false from
     * all three attribute checks.
     */
    EventType(int value)
    {
    	_attr = ATTR_DEFAULT;
        _value = value;
    }
    
    EventType(int value, int attr)
    {
        _value = value;
        _attr = attr;
    }
    
    /**
     * True when bit 0x10 is set, as for MOTION (0x10) and DISK_FULL (0x11); false for MOTION_OFF.
     */
    public boolean isQueryable()
    {
    	return (_attr & ATTR_QUERYABLE) > 0;
    }
    
    /**
     * True when bit 0x01 is set, as for ANPR_OFF (0x01) and SYSTEM_BOOT_UP (0x11); false for
     * VA_LOSS_ON (0x12).
     */
    public boolean isSystemEvent()
    {
    	return (_attr & ATTR_SYSTEM) > 0;
    }
    
    /**
     * True when bit 0x02 is set, as for the VA_ constants declared with 0x02 or 0x12. VA_INIT
     * (0x02) is a VA box event but is not queryable.
     */
    public boolean isVABoxEvent()
    {
    	return (_attr & ATTR_VABOX) > 0;
    }
    
    /**
     * Inverse of fromInteger only where the switch maps this constant's own value back to it.
     * UNKNOWN (-1) round-trips, but the self-guard constants also answer to a second code.
     */
    public int toInteger()
    {
        return _value;
    }
}
