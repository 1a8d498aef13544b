// Plain stand-in for Google's Firebase Component (firebase-components), which can't be had here.
// Only the members called: getName(), getFactory(), withFactory().
package com.google.firebase.components;

public final class Component<T> {
    private final String name;
    private final ComponentFactory factory;

    public Component(String name, ComponentFactory factory) {
        this.name = name;
        this.factory = factory;
    }

    /** The component's name, or null. */
    public String getName() {
        return name;
    }

    /** The factory that creates the component's instance. */
    public ComponentFactory getFactory() {
        return factory;
    }

    /** The same component with another factory. */
    public Component<T> withFactory(ComponentFactory factory) {
        return new Component<T>(name, factory);
    }
}
