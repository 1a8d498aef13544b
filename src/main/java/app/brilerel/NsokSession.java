/*
 * Holds one process-wide login session: credentials are set through the setters, then
 * requestCertificate sends them through the auth object to the test or release server. It keeps
 * the returned info and maps its error code into a ResultCode status. isLoggedIn reads that
 * status, or treats a login id equal to the skip token as logged in. reset clears the credentials
 * and status.
 */
package app.brilerel;

import app.core.FeatureFlags;
import com.zennenor.android.rasmobile.activity.NSOKLoginActivity;
import com.zennenor.android.redx.RNSOKTotalInfo;
import com.zennenor.android.redx.nsok.NSOKAuth;

public class NsokSession {
    private final NSOKAuth auth = new NSOKAuth();
    private String loginId    = "";
    private String password   = "";
    /**
     * Starts as TIME_OUT, so isLoggedIn is false before any request unless the skip token applies.
     */
    private ResultCode status    = ResultCode.TIME_OUT;
    
    private RNSOKTotalInfo totalInfo = null; 
    
    private NsokSession() {}
    
    /**
     * The JVM initializes this holder once, on the first getInstance call, so the session is built
     * lazily.
     */
    private static final class SessionHolder {
        private static final NsokSession s_instance = new NsokSession();

        static NsokSession getInstance() {
            return s_instance;
        }
    }

    public static final NsokSession getInstance() {
        return SessionHolder.getInstance();
    }

    public boolean requestCertificate() {
        // With either credential empty, it returns false without contacting the server and leaves
        // status unchanged.
        if(loginId.isEmpty() || password.isEmpty())
            return false;
        
        synchronized (this) {
            // Clearing status first means an earlier SUCCESS does not carry over into this new
            // attempt.
            status = ResultCode.TIME_OUT;
        }
        if(FeatureFlags.useTestServer)
            auth.setServerTest();
        else
            auth.setServerRelease();

        totalInfo = auth.sendRequestCert(loginId, password);
        // For example, error code 7 becomes PASSWORD_EXPIRED, while an unlisted code such as 5
        // becomes TIME_OUT.
        status    = ResultCode.fromCode(totalInfo.getErrorCode());
        
        return totalInfo.getErrorCode() == 0;
    }

    public RNSOKTotalInfo getTotalInfo() {
        return totalInfo;
    }

    public boolean isLoginActivity() {
        // The comparison ignores case.
        return loginId.equalsIgnoreCase(NSOKLoginActivity.loginSkipToken);
    }

    public boolean isLoggedIn() {
        synchronized (this) {
            return isLoginActivity() || ResultCode.SUCCESS.equals(status);
        }
    }

    public void stopTimer() {
        auth.setTimerStop();
    }

    /**
     * totalInfo is not cleared here, so getTotalInfo still returns the last result.
     */
    public void reset() {
        synchronized (this) {
            status    = ResultCode.TIME_OUT;
            loginId   = "";
            password  = "";
        }
    }

    public void setPassword(String passwd) {
        password  = passwd;
    }

    public void setLoginId(String nsokID) {
        loginId  = nsokID;
    }

    public enum ResultCode {

        SUCCESS                (0),
        LOGIN_FAILED           (1),
        CONTRACT_TERMINATED    (2),
        NO_IP                  (3),
        FAILED_MANY_TIMES      (6),
        PASSWORD_EXPIRED       (7),
        LOGIN_TOO_MANY_TIMES   (8),
        SERVER_DB_FAILED       (98),
        UNKOWN                 (99),
        ENCRYPT_FAILED         (1001),
        DECRYPT_FAILED         (1002),
        TIME_OUT               (1003);

        private int code;

        private ResultCode(int _code) {
            code = _code;
        }

        /**
         * Linear search over all constants; any unmatched code falls back to TIME_OUT.
         */
        public static ResultCode fromCode(int code) {

            for (ResultCode res : ResultCode.values()) {
                if (res.getCode() == code)
                    return res;
            }

            return TIME_OUT;
        }

        public int getCode() {
            return code;
        }
    }
}
