package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** basic_auth of the links a site row copies (CodecUtil): the buffer length first, then standard Base64. */
public class CodecUtilTest {

	@Test
	public void encodeGivesStandardBase64AndItsLength() {
		byte[] in = "admin:1234".getBytes();
		// A null output buffer only measures. "admin:1234" is 10 bytes, which become 16 padded
		// Base64 characters.
		int length = CodecUtil.encode(null, in);
		byte[] out = new byte[length];
		assertEquals(length, CodecUtil.encode(out, in));
		assertEquals("YWRtaW46MTIzNA==", new String(out));
	}
}
