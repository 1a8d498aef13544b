/*
 * Processes a Firebase ComponentRegistrar so that each component with a name is built inside a
 * trace section under that name. Unnamed components pass through unchanged, and the output keeps
 * the registrar's order. The wrapped factory calls traceCreate, which opens the section, delegates
 * to the component's own factory and always closes the section.
 */
package tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracedComponentRegistrar implements ComponentRegistrarProcessor {
    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar request) {
        List<Component<?>> components = new ArrayList<>();
        for (Component<?> component : request.getComponents()) {
            String name = component.getName();
            if (name != null) {
                // wrap the factory so that each creation is traced under the component's name
                Component<?> original = component;
                // withFactory gives a component that uses the new factory, and that component
                // replaces the original in the output list.
                component = component.withFactory((container) -> traceCreate(name, original, container));
            }
            components.add(component);
        }
        return components;
    }

    private static Object traceCreate(String name, Component<?> component, ComponentContainer container) {
        // The trace is closed in finally, so sections stay balanced even when the factory throws.
        try {
            TraceSections.beginTrace(name);
            return component.getFactory().create(container);
        } finally {
            TraceSections.endTrace();
        }
    }
}
