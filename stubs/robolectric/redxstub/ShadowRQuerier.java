/*
 * Stand-in for the vendor's native engine libREDX_jni, which can't be had: the natives of RQuerier. A DVRNS/FEN
 * name resolves when a device of devices.json has it as fenName, with that device's connection type, ports and
 * NAT type; a port check succeeds on a device's own port.
 */
package redxstub;

import com.zennenor.android.redx.RQueryResult;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.util.RQuerier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(RQuerier.class)
public class ShadowRQuerier {

	@Implementation
	protected static RQueryResult query(RString query) {
		RQueryResult result = new RQueryResult();
		for (FakeEngine.Device d : FakeEngine.world().devices) {
			if (d.fenName.isEmpty() || !d.fenName.equalsIgnoreCase(query.toString()))
				continue;
			ReflectionHelpers.setField(result, "_result", 0);
			ReflectionHelpers.setField(result, "_connectionType", d.connectionType);
			ReflectionHelpers.setField(result, "_addressInternal", FakeEngine.rs(d.address));
			ReflectionHelpers.setField(result, "_addressExternal", FakeEngine.rs(d.address));
			ReflectionHelpers.setField(result, "_portWatch", d.ports.watch);
			ReflectionHelpers.setField(result, "_portRTSP", d.ports.rtsp);
			ReflectionHelpers.setField(result, "_portWeb", d.ports.web);
			ReflectionHelpers.setField(result, "_natType", FakeEngine.rs(d.natType));
			break;
		}
		return result;
	}

	@Implementation
	protected static boolean check(RString query, int checkType) {
		for (FakeEngine.Device d : FakeEngine.world().devices)
			if (d.address.equalsIgnoreCase(query.toString()) && d.hasPort(checkType))
				return true;
		return false;
	}
}
