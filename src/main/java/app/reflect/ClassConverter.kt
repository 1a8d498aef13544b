package app.reflect

import kotlin.reflect.KClass

object ClassConverter {
    /**
     * Returns the class as-is, so Int::class yields the primitive int class, not
     * java.lang.Integer.
     */
    @JvmStatic
    fun <T : Any> toJavaClass(c: KClass<T>) = c.java

    // Primitive classes map to their wrapper types; any other class is returned unchanged.
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> toBoxedClass(c: KClass<T>): Class<T> =
        c.java.let { cls ->
            when {
                // Wrapper types and arrays are not primitive, so they pass through untouched.
                !cls.isPrimitive -> cls
                else -> {
                    // A primitive's getName is its keyword, e.g. Int::class gives "int", which
                    // maps to java.lang.Integer.
                    when (cls.name) {
                        "boolean" -> Boolean::class.javaObjectType
                        "byte" -> Byte::class.javaObjectType
                        "char" -> Char::class.javaObjectType
                        "short" -> Short::class.javaObjectType
                        "int" -> Int::class.javaObjectType
                        "float" -> Float::class.javaObjectType
                        "long" -> Long::class.javaObjectType
                        "double" -> Double::class.javaObjectType
                        "void" -> Void::class.java
                        else -> cls
                    }
                }
            }
        } as Class<T>
}
