// Plain stand-in for Google's Firebase ComponentRegistrarProcessor (firebase-components), which can't be
// had here under these names. Only the member called: a() = processRegistrar().
package s0;

import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

public interface j_2 {
    List<c_2<?>> a(ComponentRegistrar registrar);
}
