// Plain stand-in for Google's Firebase ComponentRegistrar (firebase-components), which can't be had here.
// Only the member called: getComponents().
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrar {
    List<Component<?>> getComponents();
}
