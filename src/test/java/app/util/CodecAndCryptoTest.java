package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/** basic_auth of deep links (CodecUtil) and the stored site password (CryptoUtil). */
public class CodecAndCryptoTest {

	@Test
	public void encodeGivesStandardBase64AndItsLength() {
		byte[] in = "admin:1234".getBytes();
		int length = CodecUtil.encode(null, in);
		byte[] out = new byte[length];
		assertEquals(length, CodecUtil.encode(out, in));
		assertEquals("YWRtaW46MTIzNA==", new String(out));
	}

	@Test
	public void decodeReversesEncode() {
		byte[] encoded = "dXNlcjpwYXNzOndvcmQ=".getBytes();
		byte[] out = new byte[CodecUtil.decode(null, encoded)];
		out = Arrays.copyOfRange(out, 0, CodecUtil.decode(out, encoded));
		assertEquals("user:pass:word", new String(out));
	}

	@Test
	public void encryptedPasswordComesBackWithTheSameKey() throws Exception {
		String cipher = CryptoUtil.encrypt(null, "key", "secret-password");
		assertNotEquals("secret-password", cipher);
		assertEquals("secret-password", CryptoUtil.decrypt(null, "key", cipher));
		// a second encryption differs but reads back the same
		String again = CryptoUtil.encrypt(null, "key", "secret-password");
		assertNotEquals(cipher, again);
		assertEquals("secret-password", CryptoUtil.decrypt(null, "key", again));
	}

	@Test
	public void anotherKeyOrPlainTextCannotBeDecrypted() throws Exception {
		String cipher = CryptoUtil.encrypt(null, "key", "secret-password");
		try {
			String wrong = CryptoUtil.decrypt(null, "other", cipher);
			assertNotEquals("secret-password", wrong);
		} catch (Exception expected) {
		}
		try {
			CryptoUtil.decrypt(null, "key", "1234");
			fail("a plain password is not a cipher text");
		} catch (Exception expected) {
		}
	}
}
