/*
 * Stand-in for the vendor's native engine libREDX_jni, which can't be had: the natives of NSOKAuth. A
 * certificate request succeeds (error code 0) for an account of devices.json, else fails with 1 (LOGIN_FAILED).
 */
package redxstub;

import com.zennenor.android.redx.RNSOKTotalInfo;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.nsok.NSOKAuth;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(NSOKAuth.class)
public class ShadowNSOKAuth {
	private static final int LOGIN_FAILED = 1;

	@Implementation
	protected RNSOKTotalInfo nativeSendRequestCert(RString id, RString password) {
		int errorCode = LOGIN_FAILED;
		for (FakeEngine.User account : FakeEngine.world().nsok.accounts)
			if (account.id.equals(id.toString()) && account.password.equals(password.toString()))
				errorCode = 0;
		RNSOKTotalInfo info = new RNSOKTotalInfo();
		ReflectionHelpers.setField(info, "_errorCode", errorCode);
		return info;
	}
}
