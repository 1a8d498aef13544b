/*
 * Turns recorder event codes and IoT network alarm codes into the text shown to the user. Most
 * branches look up a string resource through ContextStrings.getStringById, so that text follows
 * the app's resource localization. A few branches return fixed Korean literals instead, chosen by
 * comparing the OEM id with OemId.OEM_ID_SCSKT. getEventName reads the OEM id from
 * AppInfo.getOemId() at call time, while getNetworkAlarmUserName takes it as an argument from its
 * caller. Codes with no case fall back to the unknown-event resource followed by the numeric code
 * in parentheses, and getRStringText decodes a raw RString buffer through
 * ContextStrings.decodeString.
 */
package app.util;

import app.core.AppInfo;
import app.core.OemId;
import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.redx.EventType;
import com.zennenor.android.redx.RString;

import java.util.Locale;

/**
 * Has only static methods and no fields. Every call looks its text up again instead of caching it,
 * so no call order or setup step inside this class is needed.
 */
public class EventTextMapper {

    /**
     * Returns one display string per EventType constant. A null eventType makes the enum switch
     * throw NullPointerException before any case runs. Resource suffixes do not follow the case
     * order; for example, VA_LOSS_OFF uses 102 and the next case, RAID_BROKEN_ON, uses 104. A new
     * case must therefore name its resource directly rather than continue a count.
     */
    public static String getEventName(EventType eventType) {
        switch (eventType) {
            case DISK_ALMOST_FULL_ON:
                // Each mapped case returns straight from the switch, so no case falls through into
                // the next one and no break statements are needed.
                return ContextStrings.getStringById(R.string.RS_EVENT_0);
            case ALARM_IN:
                return ContextStrings.getStringById(R.string.RS_EVENT_1);
            case TEXT_IN:
                return ContextStrings.getStringById(R.string.RS_EVENT_2);
            case MOTION:
                return ContextStrings.getStringById(R.string.RS_EVENT_3);
            case VIDEO_LOSS:
                return ContextStrings.getStringById(R.string.RS_EVENT_4);
            case ALARM_RESET_IN:
                return ContextStrings.getStringById(R.string.RS_EVENT_5);
            case SENSOR_MANUAL:
                return ContextStrings.getStringById(R.string.RS_EVENT_6);
            case RECORDING:
                return ContextStrings.getStringById(R.string.RS_EVENT_7);
            case DISK_FULL:
                return ContextStrings.getStringById(R.string.RS_EVENT_8);
            case RECORDER_BAD:
                return ContextStrings.getStringById(R.string.RS_EVENT_9);
            case ALARM_IN_BAD:
                return ContextStrings.getStringById(R.string.RS_EVENT_10);
            case DISK_BAD:
                return ContextStrings.getStringById(R.string.RS_EVENT_11);
            case DISK_TEMPERATURE:
                return ContextStrings.getStringById(R.string.RS_EVENT_12);
            case DISK_SMART_ERROR:
                return ContextStrings.getStringById(R.string.RS_EVENT_13);
            case SYSTEM_ALIVE:
                return ContextStrings.getStringById(R.string.RS_EVENT_14);
            case PANIC_RECORD_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_15);
            case SIPASS_REC_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_16);
            case SIPASS_REC_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_17);
            case OBJECT_TRACKER_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_18);
            case VIDEO_BLIND_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_19);
            case PANIC_RECORD_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_20);
            case ALARM_IN_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_21);
            case STOP_RECORDING:
                return ContextStrings.getStringById(R.string.RS_EVENT_22);
            case FAN_ERROR_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_23);
            case FAN_ERROR_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_24);
            case SECOM_FS_LOOP:
                return ContextStrings.getStringById(R.string.RS_EVENT_25);
            case SECOM_FS_PANIC:
                return ContextStrings.getStringById(R.string.RS_EVENT_26);
            case SECOM_FS_CARD:
                return ContextStrings.getStringById(R.string.RS_EVENT_27);
            case VIDEO_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_28);
            case MOTION_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_29);
            case VIDEO_BLIND_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_30);
            case BELL_ALL_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_31);
            case BELL_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_32);
            case BELL_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_33);
            // For the SCSKT OEM, both NETWORK_ALARM_ON here and NETWORK_ALARM_OFF below return the
            // same hard-coded literal, so on that OEM the on and off states produce identical
            // text. Every other OEM gets the separate RS_EVENT_34 and RS_EVENT_35 resources.
            case NETWORK_ALARM_ON:
                // AppInfo.getOemId() is read on every call, not once, so the branch follows
                // whatever OEM id AppInfo reports at the moment of the call.
                if (AppInfo.getOemId() == OemId.OEM_ID_SCSKT) {
                    // This is a literal, not a resource, so this text stays in Korean whatever
                    // language the device is set to.
                    return "이벤트 발생";
                } else {
                    return ContextStrings.getStringById(R.string.RS_EVENT_34);
                }

            case NETWORK_ALARM_OFF:
                if (AppInfo.getOemId() == OemId.OEM_ID_SCSKT) {
                    return "이벤트 발생";
                } else {
                    return ContextStrings.getStringById(R.string.RS_EVENT_35);
                }
            case DISK_CONFIG_CHANGE:
                return ContextStrings.getStringById(R.string.RS_EVENT_36);
            case SYSTEM_BOOT_UP:
                return ContextStrings.getStringById(R.string.RS_EVENT_37);
            case SYSTEM_RESTART:
                return ContextStrings.getStringById(R.string.RS_EVENT_38);
            case SYSTEM_SHUTDOWN:
                return ContextStrings.getStringById(R.string.RS_EVENT_39);
            case STORAGE_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_40);
            case STORAGE_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_41);
            case VIDEO_ANALYTICS_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_42);
            case VIDEO_ANALYTICS_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_43);
            case IGNORED_MOTION_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_44);
            case COVER_OPEN:
                return ContextStrings.getStringById(R.string.RS_EVENT_45);
            case COVER_CLOSE:
                return ContextStrings.getStringById(R.string.RS_EVENT_46);
            case ALARM_IN_BAD_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_47);
            case OBJECT_TRACKER_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_48);
            case VIDEO_INIT:
                return ContextStrings.getStringById(R.string.RS_EVENT_49);
            case TEXT_IN_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_50);
            case RECORDER_BAD_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_51);
            case DISK_FULL_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_52);
            case DISK_ALMOST_FULL_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_53);
            case TEMPERATURE_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_54);
            case DISK_SMART_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_55);
            case CAR_OVERSPEED_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_56);
            case CAR_OVERSPEED_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_57);
            case CAR_SUDDEN_ACCELERATION:
                return ContextStrings.getStringById(R.string.RS_EVENT_58);
            case CAR_SUDDEN_STOP:
                return ContextStrings.getStringById(R.string.RS_EVENT_59);
            case CAR_STARTING_WITH_DOORS_OPEN:
                return ContextStrings.getStringById(R.string.RS_EVENT_60);
            case AUDIO_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_61);
            case AUDIO_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_62);
            case IGNORED_AUDIO_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_63);
            case TRIPZONE_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_64);
            case TRIPZONE_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_65);
            case IGNORED_TRIPZONE_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_66);
            case TAMPER_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_67);
            case TAMPER_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_68);
            case IGNORED_VIDEO_ANALYTICS_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_69);
            case NO_DISK:
                return ContextStrings.getStringById(R.string.RS_EVENT_70);
            case TEXT_IN_BAD:
                return ContextStrings.getStringById(R.string.RS_EVENT_71);
            case TEXT_IN_BAD_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_72);
            case USER_DEFINED_ALARM_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_73);
            case USER_DEFINED_ALARM_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_74);
            case GPS_RECEIVE_ERROR_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_75);
            case GPS_RECEIVE_ERROR_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_76);
            case LOGIN_FAILED_SEVERAL_TIMES:
                return ContextStrings.getStringById(R.string.RS_EVENT_77);
            case USER_LOGIN:
                return ContextStrings.getStringById(R.string.RS_EVENT_78);
            case USER_LOGOUT:
                return ContextStrings.getStringById(R.string.RS_EVENT_79);
            case SETUP_CHANGED:
                return ContextStrings.getStringById(R.string.RS_EVENT_80);
            case SECOM_FS_MACHINE:
                return ContextStrings.getStringById(R.string.RS_EVENT_81);
            case FACE_DETECTION_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_82);
            case IGNORED_FACE_DETECTION_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_83);
            case FACE_DETECTION_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_84);
            case CAMERA_RECORD_BAD_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_85);
            case CAMERA_RECORD_BAD_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_86);
            case CAMERA_FAN_ERROR_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_87);
            case CAMERA_FAN_ERROR_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_88);
            case PT_STEP_OUT:
                return ContextStrings.getStringById(R.string.RS_EVENT_89);
            case ONLINE_UPGRADE_FOUND:
                return ContextStrings.getStringById(R.string.RS_EVENT_90);
            case ONLINE_UPGRADE_SUCCEEDED:
                return ContextStrings.getStringById(R.string.RS_EVENT_91);
            case ONLINE_UPGRADE_FAILED:
                return ContextStrings.getStringById(R.string.RS_EVENT_92);
            case VA_PEOPLE_COUNT_SETUP_CHANGED:
                return ContextStrings.getStringById(R.string.RS_EVENT_93);
            case VA_PEOPLE_COUNT_IN:
                return ContextStrings.getStringById(R.string.RS_EVENT_94);
            case VA_PEOPLE_COUNT_OUT:
                return ContextStrings.getStringById(R.string.RS_EVENT_95);
            case VA_QUEUE_MAX_OBJECT_EXCEED_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_96);
            case VA_QUEUE_MAX_OBJECT_EXCEED_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_97);
            case VA_QUEUE_MAX_WAIT_TIME_EXCEED_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_98);
            case VA_QUEUE_MAX_WAIT_TIME_EXCEED_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_99);
            case VA_INIT:
                return ContextStrings.getStringById(R.string.RS_EVENT_100);
            case VA_LOSS_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_101);
            case VA_LOSS_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_102);
            case RAID_BROKEN_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_104);
            case RAID_BROKEN_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_105);
            case TANGO_PARTIALLY_FULL_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_106);
            case TANGO_PARTIALLY_FULL_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_107);
            case TANGO_PARTIALLY_ALMOST_FULL_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_108);
            case TANGO_PARTIALLY_ALMOST_FULL_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_109);
            case REDUNDANT_POWER_FAILURE_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_110);
            case REDUNDANT_POWER_FAILURE_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_111);
            case RAID_DEGRADE_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_114);
            case RAID_DEGRADE_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_115);
            case ANPR_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_116);
            case ANPR_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_117);
            case PIR_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_118);
            case PIR_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_119);
            case AUTO_TRACKING_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_123);
            case AUTO_TRACKING_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_124);
            // The G2 variants of PIR and auto tracking map to their own resources in the 600 and
            // 700 ranges. They do not share RS_EVENT_118/119 and RS_EVENT_123/124 with the plain
            // PIR_ON/OFF and AUTO_TRACKING_ON/OFF cases above.
            case G2_PIR_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_600);
            case G2_PIR_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_601);
            case G2_AUTO_TRACKING_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_700);
            case G2_AUTO_TRACKING_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_701);
            case VA_INTRUSION_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_131);
            case VA_INTRUSION_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_132);
            case VA_LOITERING_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_134);
            case VA_LOITERING_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_135);
            case VA_LINE_CROSSING_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_137);
            case VA_LINE_CROSSING_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_138);
            case ALARMBOX_INIT:
                return ContextStrings.getStringById(R.string.RS_EVENT_143);
            case ALARMBOX_LOSS_ON:
                return ContextStrings.getStringById(R.string.RS_EVENT_144);
            case ALARMBOX_LOSS_OFF:
                return ContextStrings.getStringById(R.string.RS_EVENT_145);
            // Self-guard start and end have no resource in either branch. Both return Korean
            // literals, with SCSKT getting different wording from the one every other OEM gets, so
            // none of these four texts is localized.
            case G2_EVENT_SELF_GUARD_ON:
                if (AppInfo.getOemId() == OemId.OEM_ID_SCSKT) {
                    return "경계가 시작되었습니다";
                } else {
                    return "자가방범이 시작되었습니다.";
                }

            case G2_EVENT_SELF_GUARD_OFF:
                if (AppInfo.getOemId() == OemId.OEM_ID_SCSKT) {
                    return "경계가 해제되었습니다";
                } else {
                    return "자가방범이 해제되었습니다.";
                }

            // Any EventType constant with no case above lands here, so adding a constant to
            // EventType without a case never fails, it only shows the generic text.
            default:
                // The result is the unknown-event resource plus the raw code. For example, a
                // constant whose toInteger() returns 250 yields the unknown text followed by "
                // (250)". Locale.getDefault() only affects how the %d digits are written, not
                // which resource is chosen.
                return String.format(Locale.getDefault(), "%s (%d)", ContextStrings.getStringById(R.string.RS_EVENT_UNKNOWN), eventType.toInteger());
        }
    }

    // Maps an IoT network alarm user type code to its display text; a value of 0 selects the "on" text.
    public static String getNetworkAlarmUserName(int state, int id, OemId oemId) {
        // Switches on state, the alarm type code, which has named cases from 100 to 115. The id
        // argument is read only by the door cases 107 and 108. The oemId argument is compared only
        // in cases 105 and 108; every other case ignores both.
        switch (state) {
            // Code 100 is its own named IoT-unknown type and returns a plain resource. It differs
            // from the default branch, which appends the number to the generic unknown-event text.
            case 100:
                return ContextStrings.getStringById(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_UNKNOWN);

            case 101:
                return ContextStrings.getStringById(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_EMERGENCY);

            case 102:
                return ContextStrings.getStringById(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_BUTTON);

            case 103:
                return ContextStrings.getStringById(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_PSE_LOSS);

            case 104:
                return ContextStrings.getStringById(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_BADGE);

            case 105:
                // Here only the SCSKT OEM reads the PIR label from resources, and every other OEM
                // gets a Korean literal. This is the reverse of getEventName, where SCSKT is the
                // branch that receives literals.
                if (oemId == OemId.OEM_ID_SCSKT) {
                    return ContextStrings.getStringById(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_PIR);
                } else {
                    return "인체 움직임";
                }

            case 106:
                return ContextStrings.getStringById(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_HEAT);

            case 107:
                // Zero selects DOOR_ALARM_ON and any other value selects DOOR_ALARM_OFF. For
                // example, id 1 and id -1 both return the OFF text.
                if (id == 0) {
                    return ContextStrings.getStringById(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_DOOR_ALARM_ON);
                } else {
                    return ContextStrings.getStringById(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_DOOR_ALARM_OFF);
                }

            case 108:
                // The nested test gives four outcomes. SCSKT with id 0 or a non-zero id reads
                // DOOR_DETACH_ON or DOOR_DETACH_OFF from resources. Other OEMs get one of two
                // Korean literals, chosen by id in the same way, so their text is not localized.
                if (oemId == OemId.OEM_ID_SCSKT) {
                    if (id == 0) {
                        return ContextStrings.getStringById(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_DOOR_DETACH_ON);
                    } else {
                        return ContextStrings.getStringById(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_DOOR_DETACH_OFF);
                    }
                } else {
                    if (id == 0) {
                        return "문 센서 분리됨";
                    } else {
                        return "문 센서 장착됨";
                    }
                }

            case 109:
                // The low-battery codes 109 and 110 and the thermal and temperature codes 111 to
                // 115 use a single resource each. No OEM or id test is made, so they read the same
                // for every caller.
                return ContextStrings.getStringById(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_DOOR_LOW_BATTERY);

            case 110:
                return ContextStrings.getStringById(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_HEAT_LOW_BATTERY);

            case 111:
                return ContextStrings.getStringById(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_THERMAL_HIGH);

           case 112:
                return ContextStrings.getStringById(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_THERMAL_LOW);

            case 113:
                return ContextStrings.getStringById(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_THERMAL_STEEP);

            case 114:
                return ContextStrings.getStringById(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_TEMPERATURE_REGISTER);

            case 115:
                return ContextStrings.getStringById(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_TEMPERATURE_LOW_BATTERY);

            default:
                // States outside 100 to 115 fall back to the unknown-event resource from the event
                // table, with the state number appended. For example, state 99 gives the unknown
                // text followed by " (99)". Neither id nor oemId affects this branch.
                return String.format(Locale.getDefault(), "%s (%d)", ContextStrings.getStringById(R.string.RS_EVENT_UNKNOWN), state);
        }
    }

    /**
     * Passes the RString's byte buffer and its UTF-8 flag to ContextStrings.decodeString, which
     * uses the flag to choose how the bytes are read. A null rs throws NullPointerException at
     * getBuffer() before decoding starts.
     */
    public static String getRStringText(EventType eventType, RString rs) {
        return ContextStrings.decodeString(rs.getBuffer(), rs.isUTF8());
    }
}
