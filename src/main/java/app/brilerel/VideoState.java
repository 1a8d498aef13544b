/*
 * Names integer video state codes; fromCode converts raw codes back into these states.
 */
package app.brilerel;

public enum VideoState {

    CONNECTING 		(-990),
    CONNECTED 		(-980),
    DISCONNECTED 	(-970),
    INACTIVE 		(0),
    ACTIVE 			(1),
    COVERT_LV_1 	(3),
    COVERT_LV_2 	(4),
    NO_VIDEO 		(2),
    UNKNOWN 		(5);

    private int code;

    private VideoState(int _code) {
        code = _code;
    }

    /**
     * Only codes 0 to 4 map to their own states. The connection codes -990, -980 and -970, and any
     * other value, return UNKNOWN, so those three states do not round-trip through getCode.
     */
    public static VideoState fromCode(int code) {
        switch (code) {
            case 0:
                return INACTIVE;
            case 1:
                return ACTIVE;
            case 3:
                return COVERT_LV_1;
            case 4:
                return COVERT_LV_2;
            case 2:
                return NO_VIDEO;
            default:
                return UNKNOWN;
        }
    }

    public int getCode() {
        return code;
    }
}
