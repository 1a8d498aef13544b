package app.core;

/**
 * OEM ID 목록을 저장하는 Enum
 */
public enum OemId {

    OEM_ID_TYPE1(0),
    OEM_ID_ADT(1, 1001),
    OEM_ID_REVO(2, 1003),
    OEM_ID_SECURIX(3, 1011),
    OEM_ID_PACOM(4, 1002),
    OEM_ID_SPECO(5, 1004),
    OEM_ID_SIEMENS(6, 1005),
    OEM_ID_ATV(7, 1013),
    OEM_ID_TIS(8, 1007),
    OEM_ID_SYSCOM(9, 1012),
    OEM_ID_SKT(10),
    OEM_ID_S1(11, 1008),
    OEM_ID_IDIS(12, 1010),
    OEM_ID_IDIS_KOREA(13),
    OEM_ID_KT(14, 1006),
    OEM_ID_HDPRO(15, 1009),
    OEM_ID_INIT(16),
    OEM_ID_APOLLO(17),
    OEM_ID_COSTAR(18),
    OEM_ID_TBEYE(19),
    OEM_ID_NSOK(20),
    OEM_ID_SCSKT(21),
    OEM_ID_SKYREX(22),
    OEM_ID_LGUPLUS(23),
    OEM_ID_JSS(24),
    OEM_ID_GLNT_A(25, 1015),
    OEM_ID_IRAS_KOREA(26, 1016),

    UNKNOWN(-1);

    /**
     * index/code 멤버변수 초기화(default code = 1000)
     */
    OemId(int index)
    {
        this.index = index;
    }

    /**
     * index/code 멤버변수 초기화
     */
    OemId(int index, int code) 
    {
        this.index = index;
        this.code  = code;
    }

    /**
     * 이름에 해당하는 OemID를 return한다.
     * 일치하는 항목이 없으면 {@link #OEM_ID_TYPE1} return
     */
    public static OemId fromName(String value)
    {
        for (OemId id : OemId.values())
        {
            if (id.name().equals(value))
                return id;
        }

        return OemId.OEM_ID_TYPE1;
    }

    /**
     * OemID의 code 번호를 return한다.<br>(Adt = 1001, Revo = 1003 ...)
     */
    public int getCode() 
    {
        return code;
    }

    /** 정수형 변수(enum 항목 설정시 할당되기 때문에 직접적으로 수정 할 필요는 없음) */
    private int index = -1;

    /** 정수형 변수(enum 항목 설정시 할당되기 때문에 직접적으로 수정 할 필요는 없음) */
    private int code = 1000;
}
