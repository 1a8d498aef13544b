// Plain stand-in for Google's Firebase ComponentRegistrar (firebase-components), which can't be had here
// under the names the app uses. Only the member called: getComponents().
package com.google.firebase.components;

import java.util.List;

import s0.c_2;

public interface ComponentRegistrar {
    List<c_2<?>> getComponents();
}
