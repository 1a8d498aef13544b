package codec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Describes a field being encoded.
 */
public final class FieldDescriptor {

    private final String name;
    private final Map<Class<?>, Object> properties;

    private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    /**
     * Creates a new builder instance.
     *
     * @param name the field name.
     */
    @NonNull
    public static Builder builder(@NonNull String name) {
        return new Builder(name);
    }

    /**
     * Creates and returns a field descriptor instance with the given name and no annotation properties.
     *
     * @param name the field name.
     */
    @NonNull
    public static FieldDescriptor of(@NonNull String name) {
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
    }

    /**
     * Gets the field name.
     */
    @NonNull
    public String getName() {
        return name;
    }

    /**
     * Gets the {@link Annotation} corresponding to the {@code annotationType}.
     *
     * @param annotationType the {@code Annotation} type.
     * @param <T>  the annotation type.
     *
     * @return the {@link Annotation} instance, null if not found.
     */
    @SuppressWarnings("TypeParameterUnusedInFormals")
    @Nullable
    public <T extends Annotation> T getAnnotation(@NonNull Class<T> annotationType) {
        return (T) properties.get(annotationType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FieldDescriptor)) return false;
        FieldDescriptor that = (FieldDescriptor) o;
        return name.equals(that.name) && properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + properties.hashCode();
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "FieldDescriptor{"
                + "name=" + name
                + ", properties=" + properties.values()
                + "}";
    }

    public static final class Builder {

        private final String name;
        private Map<Class<?>, Object> properties = null;

        Builder(String name) {
            this.name = name;
        }

        @NonNull
        public FieldDescriptor build() {
            final Map<Class<?>, Object> props;
            if (properties == null) {
                props = Collections.emptyMap();
            } else {
                props = Collections.unmodifiableMap(new HashMap<Class<?>, Object>(properties));
            }

            return new FieldDescriptor(name, props);
        }

        /**
         * Adds the given {@link Annotation} to this field properties.
         */
        @SuppressWarnings("UnusedReturnValue")
        @NonNull
        public <T extends Annotation> Builder addProperty(@NonNull T property) {
            if (properties == null) {
                properties = new HashMap<>();
            }

            properties.put(property.annotationType(), property);
            return this;
        }
    }
}
