package tracing;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import s0.c_2;
import s0.e_2;
import s0.j_2;

public class TracedComponentRegistrar implements j_2 {
    @Override
    public List<c_2<?>> a(ComponentRegistrar request) {
        List<c_2<?>> components = new ArrayList<>();
        for (c_2<?> component : request.getComponents()) {
            String name = component.i();
            if (name != null) {
                // wrap the factory so that each creation is traced under the component's name
                c_2<?> original = component;
                component = component.t((container) -> traceCreate(name, original, container));
            }
            components.add(component);
        }
        return components;
    }

    private static Object traceCreate(String name, c_2<?> component, e_2 container) {
        try {
            TraceSections.beginTrace(name);
            return component.h().a(container);
        } finally {
            TraceSections.endTrace();
        }
    }
}
