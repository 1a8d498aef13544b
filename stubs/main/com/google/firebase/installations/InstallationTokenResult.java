// Plain stand-in for Google's firebase-installations-interop InstallationTokenResult, which can't be had
// here (served only as an .aar). Used only as a type.
package com.google.firebase.installations;

public abstract class InstallationTokenResult {
}
