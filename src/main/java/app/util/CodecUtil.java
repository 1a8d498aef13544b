package app.util;

import java.util.Base64;

/**
 * Base64 (standard alphabet, no line breaks) into a caller's buffer.
 * With a null buffer only the length of the result is returned.
 */
public class CodecUtil {

	public static int encode(byte[] out, byte[] in) {
		return copy(out, Base64.getEncoder().encode(in));
	}

	public static int decode(byte[] out, byte[] in) {
		return copy(out, Base64.getDecoder().decode(in));
	}

	private static int copy(byte[] out, byte[] result) {
		if (out != null) {
			System.arraycopy(result, 0, out, 0, result.length);
		}
		return result.length;
	}
}
