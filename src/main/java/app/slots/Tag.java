/*
 * An empty abstract generic type that carries only its type parameter F.
 */
package app.slots;

public abstract class Tag<F> {}
