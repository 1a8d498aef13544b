/*
 * Final public subtype of BaseHandle that adds nothing, so closing it does nothing.
 */
package app.guard;

public final class DerivedHandle extends BaseHandle {
}
