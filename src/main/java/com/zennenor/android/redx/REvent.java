package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

import java.util.Locale;

@SuppressWarnings("unused")
@JNIimplement
public class REvent {
	private final static boolean DEBUG_LOG = false;
	private final static String TAG = REvent.class.getSimpleName();
	//@formatter:off
    public static final int EVENT_TYPE_DISK_ALMOST_FULL_ON                    = 0  ;// 디스크 용량 임계 활성
    public static final int EVENT_TYPE_ALARM_IN                               = 1  ;// 알람 입력 활성
    public static final int EVENT_TYPE_TEXT_IN                                = 2  ;// 텍스트 입력 (Binary)
    public static final int EVENT_TYPE_MOTION                                 = 3  ;// 모션 입력 활성
    public static final int EVENT_TYPE_VIDEO_LOSS                             = 4  ;// 비디오 신호 손실 입력
    public static final int EVENT_TYPE_ALARM_RESET_IN                         = 5  ;// 알람 초기화 입력 (Binary)
    public static final int EVENT_TYPE_SENSOR_MANUAL                          = 6  ;// 수동 작동 입력 (Binary)
    public static final int EVENT_TYPE_RECORDING                              = 7  ;// 녹화 이벤트
    public static final int EVENT_TYPE_DISK_FULL                              = 8  ;// 디스크 용량 한계 활성
    public static final int EVENT_TYPE_RECORDER_BAD                           = 9  ;// 디스크 장애 활성
    public static final int EVENT_TYPE_ALARM_IN_BAD                           = 10 ;// 알람 입력 장애 활성
    public static final int EVENT_TYPE_DISK_BAD                               = 11 ;// 디스크 장애 입력
    public static final int EVENT_TYPE_DISK_TEMPERATURE                       = 12 ;// 디스크 온도 임계 초과 활성
    public static final int EVENT_TYPE_DISK_SMART_ERROR                       = 13; // HDD의 S.M.A.R.T. error 활성
    public static final int EVENT_TYPE_SYSTEM_ALIVE                           = 14; // 시스템 alive 이벤트
    public static final int EVENT_TYPE_PANIC_RECORD_ON                        = 15; // Panic 입력 활성
    public static final int EVENT_TYPE_SIPASS_REC_ON                          = 16;// SIPASS 입력 활성
    public static final int EVENT_TYPE_SIPASS_REC_OFF                         = 17;// SIPASS 입력 비활성
    public static final int EVENT_TYPE_OBJECT_TRACKER_ON                      = 18;// 객체 추적기 활성
    public static final int EVENT_TYPE_VIDEO_BLIND_ON                         = 19;// 비디오 Neutral-state 활성
    public static final int EVENT_TYPE_PANIC_RECORD_OFF                       = 20;// Panic 입력 비활성
    public static final int EVENT_TYPE_ALARM_IN_OFF                           = 21;// 알람 입력 비활성
    public static final int EVENT_TYPE_STOP_RECORDING                         = 22; // 녹화 중지 (Internal)
    public static final int EVENT_TYPE_FAN_ERROR_ON                           = 23; // Cooling fan error 활성
    public static final int EVENT_TYPE_FAN_ERROR_OFF                          = 24; // Cooling fan error 해제
    public static final int EVENT_TYPE_SECOM_FS_LOOP                          = 25; // SECOM FS 입력 장애 활성
    public static final int EVENT_TYPE_SECOM_FS_PANIC                         = 26; // SECOM FS 입력 패닉 활성
    public static final int EVENT_TYPE_SECOM_FS_CARD                          = 27; // SECOM FS 입력 카드 활성
    public static final int EVENT_TYPE_VIDEO_ON                               = 28; // 모션으로 인한 녹화 중지(Start Cause)
    public static final int EVENT_TYPE_MOTION_OFF                             = 29; // 모션에 의한 녹화 중지(End Cause)
    public static final int EVENT_TYPE_VIDEO_BLIND_OFF                        = 30; // Neutral State 비활성
    public static final int EVENT_TYPE_BELL_ALL_OFF                           = 31; // Manual bell 비활성 의한 녹화 중지 (Binary)
    public static final int EVENT_TYPE_BELL_ON                                = 32; // Manual bell 활성 의한 녹화 시작 (Binary)
    public static final int EVENT_TYPE_BELL_OFF                               = 33; // Manual bell 비활성 의한 녹화 중지 (Binary)
    public static final int EVENT_TYPE_NETWORK_ALARM_ON                       = 34; // 네트워크 알람으로 인한 녹화 시작
    public static final int EVENT_TYPE_NETWORK_ALARM_OFF                      = 35; // 네트워크 알람으로 인한 녹화 중지
    public static final int EVENT_TYPE_DISK_CONFIG_CHANGE                     = 36; // 디스크 저장 설정 변경
    public static final int EVENT_TYPE_SYSTEM_BOOT_UP                         = 37; // 시스템 시작
    public static final int EVENT_TYPE_SYSTEM_RESTART                         = 38; // 시스템 Reboot
    public static final int EVENT_TYPE_SYSTEM_SHUTDOWN                        = 39; // 시스템 종료
    public static final int EVENT_TYPE_STORAGE_ON                             = 40; // mVR과 iScsi 연결 활성
    public static final int EVENT_TYPE_STORAGE_OFF                            = 41; // mVR과 iScsi 연결 비활성
    public static final int EVENT_TYPE_VIDEO_ANALYTICS_ON                     = 42; // 영상 분석 기능 시작(Start Cause)
    public static final int EVENT_TYPE_VIDEO_ANALYTICS_OFF                    = 43; // 영상 분석 기능 중지(End Cause)
    public static final int EVENT_TYPE_IGNORED_MOTION_ON                      = 44; // 특수 기능 설정으로 인한 모션 이벤트 무시 활성
    public static final int EVENT_TYPE_COVER_OPEN                             = 45; // Cover Open
    public static final int EVENT_TYPE_COVER_CLOSE                            = 46; // Cover Close
    public static final int EVENT_TYPE_ALARM_IN_BAD_OFF                       = 47; // 알람 입력 장애 비활성
    public static final int EVENT_TYPE_OBJECT_TRACKER_OFF                     = 48; // 객체 추적기 비활성
    public static final int EVENT_TYPE_VIDEO_INIT                             = 49; // 영상 구성이 변경되어 을 재 초기화 함
    public static final int EVENT_TYPE_TEXT_IN_OFF                            = 50; // 텍스트 입력 비활성
    public static final int EVENT_TYPE_RECORDER_BAD_OFF                       = 51; // 녹화 장치 장애 비활성 (Binary)
    public static final int EVENT_TYPE_DISK_FULL_OFF                          = 52; // 디스크 용량 한계 비활성
    public static final int EVENT_TYPE_DISK_ALMOST_FULL_OFF                   = 53; // 디스크 용량 임계 비활성
    public static final int EVENT_TYPE_TEMPERATURE_OFF                        = 54; // 디스크 온도 임계 초과 비활성
    public static final int EVENT_TYPE_DISK_SMART_OFF                         = 55; // HDD의 S.M.A.R.T. error 비활성
    public static final int EVENT_TYPE_CAR_OVERSPEED_ON                       = 56; // Vehicle Overspeed
    public static final int EVENT_TYPE_CAR_OVERSPEED_OFF                      = 57; // Vehicle Overspeed 중지
    public static final int EVENT_TYPE_CAR_SUDDEN_ACCELERATION                = 58; // Vehicle Sudden Acceleration
    public static final int EVENT_TYPE_CAR_SUDDEN_STOP                        = 59; // Vehicle Sudden Stop
    public static final int EVENT_TYPE_CAR_STARTING_WITH_DOORS_OPEN           = 60; // Starting the vehicle with doors open
    public static final int EVENT_TYPE_AUDIO_ON                               = 61; // 오디오 녹화 시작
    public static final int EVENT_TYPE_AUDIO_OFF                              = 62; // 오디오 녹화 종료
    public static final int EVENT_TYPE_IGNORED_AUDIO_ON                       = 63; // 특수 기능 설정으로 인한 sound 이벤트 무시 활성
    public static final int EVENT_TYPE_TRIPZONE_ON                            = 64; // P-Iris 기능 동작, IR 동작, DIS 동작 등의 TripZone 시작
    public static final int EVENT_TYPE_TRIPZONE_OFF                           = 65; // P-Iris 기능 동작, IR 동작, DIS 동작 등의 TripZone 중지
    public static final int EVENT_TYPE_IGNORED_TRIPZONE_ON                    = 66; // 특수 기능 설정으로 인한 TripZone 이벤트 무시 활성
    public static final int EVENT_TYPE_TAMPER_ON                              = 67; // Tamper 동작 시작
    public static final int EVENT_TYPE_TAMPER_OFF                             = 68; // Tamper 동작 종료
    public static final int EVENT_TYPE_IGNORED_VIDEO_ANALYTICS_ON             = 69; // 특수 기능 설정으로 인한 영상 분석 이벤트 무시 활성
    public static final int EVENT_TYPE_NO_DISK                                = 70; // 리코딩 디스크 없음
    public static final int EVENT_TYPE_TEXT_IN_BAD                             = 71; // 텍스트 입력 장애 활성
    public static final int EVENT_TYPE_TEXT_IN_BAD_OFF                        = 72; // 텍스트 입력 장애 비활성
    public static final int EVENT_TYPE_USER_DEFINED_ALARM_ON                  = 73; // 사용자 정의 알람 활성화
    public static final int EVENT_TYPE_USER_DEFINED_ALARM_OFF                 = 74; // 사용자 정의 알람 비활성화
    public static final int EVENT_TYPE_GPS_RECEIVE_ERROR_ON                   = 75; // GPS 수신 오류 활성((위치정보삭제일 0인 경우 오류로 간주))
    public static final int EVENT_TYPE_GPS_RECEIVE_ERROR_OFF                  = 76; // GPS 수신 오류 비활성
    public static final int EVENT_TYPE_LOGIN_FAILED_SEVERAL_TIMES             = 77; // 연속된 로그인 실패 알림
    public static final int EVENT_TYPE_USER_LOGIN                             = 78; // 로그인 알림
    public static final int EVENT_TYPE_USER_LOGOUT                            = 79; // 로그아웃 알림(Logoff시 강제 로그아웃된 경우와 Logon시 기존 로그인을 로그아웃하는 경우도 포함)
    public static final int EVENT_TYPE_SETUP_CHANGED                          = 80; // Setup 정보 변경
    public static final int EVENT_TYPE_SECOM_FS_MACHINE                       = 81; // SECOM FS 입력 머신 활성
    public static final int EVENT_TYPE_FACE_DETECTION_ON                      = 82;// 모션으로 인해 영상 분석이 중지되어 얼굴인식 시작(Start Cause)
    public static final int EVENT_TYPE_IGNORED_FACE_DETECTION_ON              = 83;// 특수 기능 설정으로 인한 얼굴인식 이벤트 무시 활성
    public static final int EVENT_TYPE_FACE_DETECTION_OFF                     = 84;// 모션에 의한 얼굴인식 중지(End Cause)
    public static final int EVENT_TYPE_CAMERA_RECORD_BAD_ON                   = 85;// 카메라 녹화 장애 활성
    public static final int EVENT_TYPE_CAMERA_RECORD_BAD_OFF                  = 86;// 카메라 녹화 장애 비활성
    public static final int EVENT_TYPE_CAMERA_FAN_ERROR_ON                    = 87;// Cooling fan error 활성
    public static final int EVENT_TYPE_CAMERA_FAN_ERROR_OFF                   = 88;// Cooling fan error 비활성
    public static final int EVENT_TYPE_PT_STEP_OUT                            = 89;;// PT Step out
    public static final int EVENT_TYPE_ONLINE_UPGRADE_FOUND                   = 90; //Online upgrade found
    public static final int EVENT_TYPE_ONLINE_UPGRADE_SUCCEEDED               = 91; //Online upgrade succeeded
    public static final int EVENT_TYPE_ONLINE_UPGRADE_FAILED                  = 92; // Online upgrade failed
    public static final int EVENT_TYPE_VA_PEOPLE_COUNT_SETUP_CHANGED          = 93; // People Count 사용자 설정값 변경 (In+Out: 0, In : 1, Out : 2))
    public static final int EVENT_TYPE_VA_PEOPLE_COUNT_IN                     = 94; // People Count In 카운트
    public static final int EVENT_TYPE_VA_PEOPLE_COUNT_OUT                    = 95; // People Count Out 카운트
    public static final int EVENT_TYPE_VA_QUEUE_MAX_OBJECT_EXCEED_ON          = 96; // 최대 대기 객체 수 초과(항목 ID, state)
    public static final int EVENT_TYPE_VA_QUEUE_MAX_OBJECT_EXCEED_OFF         = 97; // 최대 대기 객체 수 초과 해제(항목 ID, state)
    public static final int EVENT_TYPE_VA_QUEUE_MAX_WAIT_TIME_EXCEED_ON       = 98; // 최대 대기 시간 초과(항목 ID, state)
    public static final int EVENT_TYPE_VA_QUEUE_MAX_WAIT_TIME_EXCEED_OFF      = 99; // 최대 대기 시간 초과 해제(항목 ID, state)
    public static final int EVENT_TYPE_VA_INIT                                = 100;// VA 종류가 변경됨(type_count, type_primary, type_secondary)
    public static final int EVENT_TYPE_VA_LOSS_ON                              =101;// Analytic 기능의 Stream 손실 활성
    public static final int EVENT_TYPE_VA_LOSS_OFF                             =102;// Analytic 기능의 Stream 손실 비활성
    public static final int EVENT_TYPE_RAID_BROKEN_ON                          =104;// RAID 손실(심각한 이벤트)
    public static final int EVENT_TYPE_RAID_BROKEN_OFF                         =105;// RAID 문제 복구
    public static final int EVENT_TYPE_TANGO_PARTIALLY_FULL_ON                =106;// Tango 디스크 문제로 인한 파편화 문제로 빈 공간이 있함에도 불구하고 타이밍 카메라들에 대한 녹화를 진행 못함 상태
    public static final int EVENT_TYPE_TANGO_PARTIALLY_FULL_OFF               =107;// Tango 디스크 문제 복구( 빈 용량이 작더라도 녹화 가능한 상태)
    public static final int EVENT_TYPE_TANGO_PARTIALLY_ALMOST_FULL_ON         =108;// Tango 디스크 문제로 인한 파편화 문제로 공간적으로 데이터가 채워지고 있는 경고 상태(삭제에 의해서 성능이 제한 될 수 있음)
    public static final int EVENT_TYPE_TANGO_PARTIALLY_ALMOST_FULL_OFF        =109;// Tango 디스크 문제 복구( 빈 용량 또한 충분한 상태)
    public static final int EVENT_TYPE_REDUNDANT_POWER_FAILURE_ON             =110; // 중복 전원 장애(BIT20(2); 7th power down)(On : 7번 전원 비정상, 전원 비정상은 GUI의 Alive Message의 system 전원(ext_power 항목)의 비트 상태 확인  )
    public static final int EVENT_TYPE_REDUNDANT_POWER_FAILURE_OFF            =111; // 중복 전원 장애 해제
    public static final int EVENT_TYPE_RAID_DEGRADE_ON                        =114; // RAID 손실(심각한 이벤트 아님)
    public static final int EVENT_TYPE_RAID_DEGRADE_OFF                       =115; // RAID 문제 복구
    public static final int EVENT_TYPE_ANPR_ON                                =116; // ANPR 기능 활성
    public static final int EVENT_TYPE_ANPR_OFF                               =117; // ANPR 기능 비활
    public static final int EVENT_TYPE_PIR_ON                                 =118; // PIR 감지시작(자동 녹화 기능 동작)
    public static final int EVENT_TYPE_PIR_OFF                                =119; // PIR 감지종료(자동 녹화 기능 동작)
    public static final int EVENT_TYPE_SELF_GUARD_ON                          =153;// SELF Guard 감지시작 (자동 녹화 기능 동작)
    public static final int EVENT_TYPE_SELF_GUARD_OFF                         =154;// SELF Guard 감지종료(자동 녹화 기능 동작)
    public static final int EVENT_TYPE_ALARMBOX_INIT                          =143; // Alarm box init
    public static final int EVENT_TYPE_ALARMBOX_LOSS_ON                       =144; // Alarm box 상태 손실
    public static final int EVENT_TYPE_ALARMBOX_LOSS_OFF                      =145; // Alarm box 상태 복구
    public static final int EVENT_TYPE_AUTO_TRACKING_ON                       =123; //AutoTracking 동작시작
    public static final int EVENT_TYPE_AUTO_TRACKING_OFF                      =124; //AutoTracking 동작종료
    public static final int EVENT_TYPE_VA_INTRUSION_ON                        =131; //사람의 침입을 감지 하였을 때
    public static final int EVENT_TYPE_VA_INTRUSION_OFF                       =132; //사람의 침입이 종료 되었을 때
    public static final int EVENT_TYPE_VA_LOITERING_ON                        =134; /// 배회감지
    public static final int EVENT_TYPE_VA_LOITERING_OFF                       =135; // 배회감지 해제
    public static final int EVENT_TYPE_VA_LINE_CROSSING_ON                    =137; /// 라인크로싱 감지 시작
    public static final int EVENT_TYPE_VA_LINE_CROSSING_OFF                   =138;  // 라인크로싱 감지 중지

    public static final int G2_EVENT_TYPE_PIR_ON                               = 600; // PIR 감지시작(자동 녹화 기능 동작)
    public static final int G2_EVENT_TYPE_PIR_OFF                              = 601; // PIR 감지종료(자동 녹화 기능 동작)
    public static final int G2_EVENT_TYPE_AUTO_TRACKING_ON                     = 700; // AutoTracking 동작시작
    public static final int G2_EVENT_TYPE_AUTO_TRACKING_OFF                    = 701; // AutoTracking 동작종료
    public static final int G2_EVENT_SELF_GUARD_ON                             = 1260000000;// SELF Guard 감지시작 (자동 녹화 기능 동작)
    public static final int G2_EVENT_SELF_GUARD_OFF                            = 1260000001;// SELF Guard 감지종료(자동 녹화 기능 동작)

    public final static int EVENT_TYPE_UNKNOWN = -1; // Unknown 타입
	//@formatter:on

	/* 이벤트 인덱스 */
	@JNIimplement
	private int _index = -1;

	/* 이벤트 타입 */
	@JNIimplement
	private int _type = EventType.UNKNOWN.toInteger();

	/* 이벤트 발생 채널 */
	@JNIimplement
	private int _camera = -1;

	@JNIimplement
	private RDateTime _dateTime = new RDateTime();

	public int camera() {
		return _camera;
	}

	/* 이벤트 발생 시간 */
	public final RDateTime dateTime() {
		return _dateTime;
	}

	public int index() {
		return _index;
	}

	public final RString label() {
		return _label;
	}
	@JNIimplement
	private RString _label = new RString();
	@JNIimplement
	private int _networkAlarmUserType = -1;

	/** 이벤트 유형 */
	public EventType type() {
		return EventType.fromInteger(_type);
	}

	public void set(REvent event) {
		_index = event._index;
		_camera = event._camera;
		_dateTime = event._dateTime;
		_type = event._type;
		_label = new RString();
		_label.set(event._label);
		_networkAlarmUserType = event._networkAlarmUserType;
		_networkAlarmLabel = new RString();
		_networkAlarmLabel.set(event._networkAlarmLabel);
	}
	@JNIimplement
	public REvent() {
	}

	public final int networkAlarmUserType() {
		return _networkAlarmUserType;
	}

	public final RString networkAlarmLabel() {
		return _networkAlarmLabel;
	}
	@JNIimplement
	private RString _networkAlarmLabel = new RString();

	protected void setNetworkAlarmUserType(final int networkAlarmUserType) {
		_networkAlarmUserType = networkAlarmUserType;
	}

	protected void setType(final EventType type) {
		_type = type.toInteger();
	}

	@Override
	public String toString() {
		return String.format(
				Locale.getDefault(),
				"\tindex = %s\n" + 
				"\tcamera = %s\n" +
				"\ttype = %s\n" +
				"\tdatetime = %s"
				, 
				_index, 
				_camera, 
				_type,
				_dateTime.toString()
		);
	}
}
