// Plain stand-in for Google's Firebase ComponentFactory (firebase-components), which can't be had here
// under these names. Only the member called: a() = create().
package s0;

public interface h_2 {
    Object a(e_2 container);
}
