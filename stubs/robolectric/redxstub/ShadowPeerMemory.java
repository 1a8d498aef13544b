/*
 * Stand-in for the vendor's native engine libREDX_jni, which can't be had: PeerMemory.allocateByteArray copies
 * out the frame the stand-in made for that pointer (see FakeEngine.frame).
 */
package redxstub;

import com.zennenor.android.redx.util.PeerMemory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PeerMemory.class)
public class ShadowPeerMemory {

	@Implementation
	protected static byte[] allocateByteArray(long ptr, long len) {
		return FakeEngine.read(ptr, len);
	}
}
