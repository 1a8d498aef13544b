package app.slots;

//
// Base class holding an array of tagged slots.
//
public abstract class SlotArray<S extends Tag<?>> {
  final protected S[] getSlots() {
    return slots;
  }
  private S[] slots;
}
