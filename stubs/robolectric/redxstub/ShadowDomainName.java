/*
 * Stand-in for the host's ping (/system/bin/ping), which DomainName.ping runs and which must not run here: a host
 * answers when devices.json lists it among reachableHosts (the internet check's address among them). No process
 * is started.
 */
package redxstub;

import com.zennenor.android.redx.util.DomainName;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DomainName.class)
public class ShadowDomainName {

	@Implementation
	protected static boolean ping(String url) {
		return FakeEngine.world().reachableHosts.contains(url);
	}
}
