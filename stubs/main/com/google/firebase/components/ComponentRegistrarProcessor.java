// Plain stand-in for Google's Firebase ComponentRegistrarProcessor (firebase-components), which can't be
// had here. Only the member called: processRegistrar().
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrarProcessor {
    List<Component<?>> processRegistrar(ComponentRegistrar registrar);
}
