// Plain stand-in for Google's Firebase ComponentFactory (firebase-components), which can't be had here.
// Only the member called: create().
package com.google.firebase.components;

public interface ComponentFactory {
    Object create(ComponentContainer container);
}
