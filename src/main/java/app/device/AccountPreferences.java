/*
 * Keeps one in-memory copy of the account user ID, password and auto-login flag, and persists it
 * to the app's private SharedPreferences file named after the package. Callers read a detached
 * copy with copyData and write changes back with updateData, so edits to a returned object do not
 * reach the shared state until it is passed back. load fills the state from preferences and
 * decrypts the stored password through REncryptor. save encrypts the password and writes all three
 * keys.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennenor.android.rasmobile.ScreenScaler.OemFeatures;
import com.zennenor.android.redx.util.REncryptor;

public final class AccountPreferences {

    /**
     * Shared mutable state; each read and write of it below happens inside synchronized(this).
     */
    private final AccountData data;

    private AccountPreferences() {
        this.data = new AccountData();
    }

    /**
     * Created lazily through the holder class, which the JVM initialises only on first access.
     */
    public static final AccountPreferences getInstance() {
        return AccountPreferencesHolder.getInstance();
    }

    private static final class AccountPreferencesHolder {
        private static final AccountPreferences INSTANCE = new AccountPreferences();

        static AccountPreferences getInstance() {
            return INSTANCE;
        }
    }

    public static class AccountData {
        public String userId = "";
        public String password = "";

        public boolean autoLogin = false;
    }

    /**
     * Copies field by field instead of keeping srcData, so later changes to the caller's object do
     * not leak in.
     */
    public final void updateData(AccountData srcData) {
        synchronized (this) {
            data.userId = srcData.userId;
            data.password = srcData.password;
            data.autoLogin = srcData.autoLogin;
        }
    }

    public final AccountData copyData() {
        synchronized (this) {
            AccountData dstData = new AccountData();

            dstData.userId = data.userId;
            dstData.password = data.password;
            dstData.autoLogin = data.autoLogin;

            return dstData;
        }
    }

    public void load(Context context) {
        synchronized (this) {
            SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            data.userId = settings.getString("NSOK_WEB_USERID", "");
            String password = settings.getString("NSOK_WEB_PASSWORD", "");

            // An empty stored value means no password was saved, so decryption is skipped and the
            // password stays empty.
            if (!password.isEmpty()) {
                data.password = REncryptor.decryptByAES256(password, OemFeatures.getOemDisplayName());
            } else {
                data.password = "";
            }
            data.autoLogin = settings.getBoolean("NSOK_WEB_AUTO_LOGIN", false);
        }
    }

    public void save(Context context) {
        synchronized (this) {
            // Encrypted before writing; load reverses this with decryptByAES256, passing the same
            // OEM display name as the second argument.
            String password = REncryptor.encryptByAES256(data.password, OemFeatures.getOemDisplayName());

            SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("NSOK_WEB_USERID", data.userId);
            editor.putString("NSOK_WEB_PASSWORD", password);
            editor.putBoolean("NSOK_WEB_AUTO_LOGIN", data.autoLogin);
            // commit writes synchronously, so the values are on disk when save returns.
            editor.commit();
        }
    }
}
