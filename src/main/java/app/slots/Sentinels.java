/*
 * Three shared marker symbols, each created once and labelled by a name its string form shows.
 */
package app.slots;

import kotlinx.coroutines.internal.Symbol;

public final class Sentinels {
  public static final Symbol nullToken = new Symbol("NULL");
  public static final Symbol uninitializedToken = new Symbol("UNINITIALIZED");
  public static final Symbol doneToken = new Symbol("DONE");
}
