package app.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import app.core.AppInfo;

import com.zennenor.android.redx.util.REncryptor;

/**
 * Codec of the values kept in settings.xml: the lock password (PASSWORD_WITH_BASE64, or the
 * older encrypted PASSWORD element) and the UUID.
 */
public final class PasswordCodec {

    private PasswordCodec() {
    }

    public static String encodeBase64(String plain) {
        if (plain == null) {
            return "";
        }
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeBase64(String encoded) {
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** The older PASSWORD element: AES-256 with the application's package name as key. */
    public static String decrypt(String encrypted) {
        return REncryptor.decryptByAES256(encrypted, AppInfo.getAppPackageName());
    }

    public static String decryptValue(String encrypted) {
        return decrypt(encrypted);
    }
}
