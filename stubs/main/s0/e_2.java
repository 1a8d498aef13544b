// Plain stand-in for Google's Firebase ComponentContainer (firebase-components), which can't be had here
// under these names. Used only as a type.
package s0;

public interface e_2 {
}
