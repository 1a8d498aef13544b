/*
 * Static lookup tables between the nine primitive classes, void included, and their wrapper
 * classes. They are built once in the static initializer and frozen as unmodifiable maps.
 * isPrimitive checks membership in the primitive-to-wrapper table, and wrap maps a type to its
 * wrapper or returns it unchanged.
 */
package json.internal;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.internal.$Gson$Types;

/**
 * JSON에서 사용되는 primitive type에 대한 유틸리티 메소드를 제공한다.
 */
public final class Primitives {

  private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER;

  private static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE;

  static {
    // An initial capacity of 16 holds the nine entries below without a resize under the default
    // load factor.
    Map<Class<?>, Class<?>> primitiveToWrapper = new HashMap<Class<?>, Class<?>>(16);
    Map<Class<?>, Class<?>> wrapperToPrimitive = new HashMap<Class<?>, Class<?>>(16);

    register(primitiveToWrapper, wrapperToPrimitive, boolean.class, Boolean.class);
    register(primitiveToWrapper, wrapperToPrimitive, byte.class, Byte.class);
    register(primitiveToWrapper, wrapperToPrimitive, char.class, Character.class);
    register(primitiveToWrapper, wrapperToPrimitive, double.class, Double.class);
    register(primitiveToWrapper, wrapperToPrimitive, float.class, Float.class);
    register(primitiveToWrapper, wrapperToPrimitive, int.class, Integer.class);
    register(primitiveToWrapper, wrapperToPrimitive, long.class, Long.class);
    register(primitiveToWrapper, wrapperToPrimitive, short.class, Short.class);
    register(primitiveToWrapper, wrapperToPrimitive, void.class, Void.class);

    // Wrapping makes both tables read-only once class initialization finishes.
    PRIMITIVE_TO_WRAPPER = Collections.unmodifiableMap(primitiveToWrapper);
    WRAPPER_TO_PRIMITIVE = Collections.unmodifiableMap(wrapperToPrimitive);
  }

  /**
   * Primitive 타입과 기본 타입에 대한 Map 타입 데이터를 추가한다.
   */
  private static void register(Map<Class<?>, Class<?>> primitiveToWrapper, Map<Class<?>, Class<?>> wrapperToPrimitive,
      Class<?> hint, Class<?> value) {
    // Each pair is stored in both directions; for example, int.class maps to Integer.class and
    // Integer.class maps to int.class.
    primitiveToWrapper.put(hint, value);
    wrapperToPrimitive.put(value, hint);
  }

  /**
   * Type가 기본 타입인지를 판단한다.
   */
  public static boolean isPrimitive(Type type) {
    // Only primitive Class objects match, so Integer.class or a parameterized Type returns false.
    return PRIMITIVE_TO_WRAPPER.containsKey(type);
  }

  /**
   * 지정된 클래스타입과 맵에 등록된 래퍼 클래스 타입을 반환한다.
   */
  @SuppressWarnings("unchecked")
  public static <T> Class<T> wrap(Class<T> type) {
    // The raw type is looked up, so int.class yields Integer.class, while String.class has no
    // entry and is returned as it is.
    Class<T> wrapped = (Class<T>) PRIMITIVE_TO_WRAPPER.get($Gson$Types.getRawType(type));
    return (wrapped == null) ? type : wrapped;
  }
}
