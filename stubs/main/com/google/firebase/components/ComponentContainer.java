// Plain stand-in for Google's Firebase ComponentContainer (firebase-components), which can't be had here.
// Used only as a type.
package com.google.firebase.components;

public interface ComponentContainer {
}
