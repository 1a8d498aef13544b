// Plain stand-in for Google's Firebase Component (firebase-components), which can't be had here under
// these names. Only the members called: i() = getName(), h() = getFactory(), t() = withFactory().
package s0;

public final class c_2<T> {
    private final String name;
    private final h_2 factory;

    public c_2(String name, h_2 factory) {
        this.name = name;
        this.factory = factory;
    }

    /** The component's name, or null. */
    public String i() {
        return name;
    }

    /** The factory that creates the component's instance. */
    public h_2 h() {
        return factory;
    }

    /** The same component with another factory. */
    public c_2<T> t(h_2 factory) {
        return new c_2<T>(name, factory);
    }
}
