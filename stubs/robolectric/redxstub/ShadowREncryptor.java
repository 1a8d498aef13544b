/*
 * Stand-in for the vendor's native engine libREDX_jni, which can't be had: the natives of REncryptor.
 * Base64 of the UTF-8 text, and AES-256 (key: SHA-256 of the given key, random IV kept in front, Base64 out).
 */
package redxstub;

import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.util.REncryptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@Implements(REncryptor.class)
public class ShadowREncryptor {

	@Implementation
	protected static RString encodeWithBase64(RString data) {
		return FakeEngine.rs(Base64.getEncoder().encodeToString(bytes(data)));
	}

	@Implementation
	protected static RString decodeWithBase64(RString encoded) {
		try {
			return FakeEngine.rs(new String(Base64.getDecoder().decode(bytes(encoded)), StandardCharsets.UTF_8));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	@Implementation
	protected static RString encryptByAES256(RString plain, RString key) {
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(bytes(plain));
			byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
			System.arraycopy(sealed, 0, out, iv.length, sealed.length);
			return FakeEngine.rs(Base64.getEncoder().encodeToString(out));
		} catch (GeneralSecurityException e) {
			return null;
		}
	}

	@Implementation
	protected static RString decryptByAES256(RString encrypted, RString key) {
		try {
			byte[] in = Base64.getDecoder().decode(bytes(encrypted));
			if (in.length < 32)
				return null;
			byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
			return FakeEngine.rs(new String(plain, StandardCharsets.UTF_8));
		} catch (IllegalArgumentException | GeneralSecurityException e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, RString key, byte[] iv) throws GeneralSecurityException {
		byte[] secret = MessageDigest.getInstance("SHA-256").digest(bytes(key));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(secret, "AES"), new IvParameterSpec(iv));
		return cipher;
	}

	/** The text bytes of an RString, without its trailing NUL. */
	private static byte[] bytes(RString value) {
		byte[] buffer = value.getBuffer();
		int length = buffer.length;
		while (length > 0 && buffer[length - 1] == 0)
			length--;
		return Arrays.copyOf(buffer, length);
	}
}
