// Stand-in support: converts the app's model objects to plain maps and back, as the Firebase
// database SDKs do (getters/setters, public fields and the own field of a getter without setter; @Exclude, @PropertyName, @ServerTimestamp).
package stubs.support;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BeanMapper {

    /** Written in place of a null field marked @ServerTimestamp. */
    public interface ServerTimestampFactory {
        Object now();
    }

    private BeanMapper() {
    }

    private static Annotation find(Annotation[] annotations, String simpleName) {
        for (Annotation a : annotations) {
            if (a.annotationType().getSimpleName().equals(simpleName)) return a;
        }
        return null;
    }

    private static String propertyName(Annotation[] annotations, String fallback) {
        Annotation a = find(annotations, "PropertyName");
        if (a == null) return fallback;
        try {
            return (String) a.annotationType().getMethod("value").invoke(a);
        } catch (ReflectiveOperationException e) {
            return fallback;
        }
    }

    private static String decapitalize(String s) {
        if (s.isEmpty()) return s;
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    private static String getterProperty(Method m) {
        String n = m.getName();
        if (m.getParameterCount() != 0 || m.getReturnType() == void.class) return null;
        if (Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) return null;
        if (n.startsWith("get") && n.length() > 3) return decapitalize(n.substring(3));
        if (n.startsWith("is") && n.length() > 2
                && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            return decapitalize(n.substring(2));
        }
        return null;
    }

    /** A plain value (map, list, string, number, boolean, date) for any model object. */
    public static Object toPlain(Object value, ServerTimestampFactory timestamps) {
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean || value instanceof Date) {
            return value;
        }
        if (value instanceof Character) return value.toString();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.put(String.valueOf(e.getKey()), toPlain(e.getValue(), timestamps));
            }
            return out;
        }
        if (value instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object o : (Collection<?>) value) out.add(toPlain(o, timestamps));
            return out;
        }
        if (value.getClass().isArray()) {
            List<Object> out = new ArrayList<>();
            int n = Array.getLength(value);
            for (int i = 0; i < n; i++) out.add(toPlain(Array.get(value, i), timestamps));
            return out;
        }
        if (value.getClass().getName().startsWith("com.google.firebase.firestore.FieldValue")) {
            return value; // SDK sentinels such as FieldValue pass through to the store
        }
        return beanToMap(value, timestamps);
    }

    private static Map<String, Object> beanToMap(Object bean, ServerTimestampFactory timestamps) {
        Map<String, Object> out = new LinkedHashMap<>();
        Set<String> excluded = new HashSet<>();
        Class<?> c = bean.getClass();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (find(f.getAnnotations(), "Exclude") != null) excluded.add(f.getName());
            }
        }
        for (Method m : c.getMethods()) {
            String prop = getterProperty(m);
            if (prop == null || excluded.contains(prop)) continue;
            if (find(m.getAnnotations(), "Exclude") != null) continue;
            String key = propertyName(m.getAnnotations(), propertyNameOfField(c, prop));
            try {
                Object v = m.invoke(bean);
                if (v == null && timestamps != null && (find(m.getAnnotations(), "ServerTimestamp") != null
                        || fieldHas(c, prop, "ServerTimestamp"))) {
                    v = timestamps.now();
                }
                out.put(key, toPlain(v, timestamps));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not read property " + prop + " of " + c.getName(), e);
            }
        }
        for (Field f : c.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
            if (find(f.getAnnotations(), "Exclude") != null) continue;
            String key = propertyName(f.getAnnotations(), f.getName());
            if (out.containsKey(key)) continue;
            try {
                out.put(key, toPlain(f.get(bean), timestamps));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return out;
    }

    private static Field field(Class<?> c, String name) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            try {
                return k.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // look further up
            }
        }
        return null;
    }

    private static boolean fieldHas(Class<?> c, String prop, String annotation) {
        Field f = field(c, prop);
        return f != null && find(f.getAnnotations(), annotation) != null;
    }

    private static String propertyNameOfField(Class<?> c, String prop) {
        Field f = field(c, prop);
        return f == null ? prop : propertyName(f.getAnnotations(), prop);
    }

    /** Converts a plain value (as produced by toPlain) to the given type. */
    @SuppressWarnings("unchecked")
    public static <T> T fromPlain(Object value, Class<T> type) {
        return (T) convert(value, type);
    }

    public static Object convert(Object value, Type type) {
        if (value == null) return null;
        Class<?> raw = rawClass(type);
        if (raw == Object.class) return value;
        if (raw == String.class) return value instanceof String ? value : String.valueOf(value);
        if (raw == Boolean.class || raw == boolean.class) {
            if (value instanceof Boolean) return value;
            throw new IllegalArgumentException("Failed to convert value of type " + value.getClass().getName() + " to boolean");
        }
        if (Number.class.isAssignableFrom(boxed(raw))) return number(value, boxed(raw));
        if (raw == Date.class) {
            if (value instanceof Date) return value;
            if (value instanceof Number) return new Date(((Number) value).longValue());
            return timestampToDate(value);
        }
        if (raw.isEnum()) {
            for (Object constant : raw.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(String.valueOf(value))) return constant;
            }
            throw new IllegalArgumentException("Could not find enum value of " + raw.getName() + " for " + value);
        }
        if (List.class.isAssignableFrom(raw) || Collection.class.isAssignableFrom(raw)) {
            Type element = typeArgument(type, 0);
            List<Object> out = new ArrayList<>();
            if (value instanceof Collection) {
                for (Object o : (Collection<?>) value) out.add(convert(o, element));
            } else if (value instanceof Map) {
                for (Object o : ((Map<?, ?>) value).values()) out.add(convert(o, element));
            }
            if (Set.class.isAssignableFrom(raw)) return new HashSet<>(out);
            return out;
        }
        if (raw.isArray()) {
            List<?> list = (List<?>) convert(value, List.class);
            Object array = Array.newInstance(raw.getComponentType(), list.size());
            for (int i = 0; i < list.size(); i++) Array.set(array, i, convert(list.get(i), raw.getComponentType()));
            return array;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Type element = typeArgument(type, 1);
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.put(String.valueOf(e.getKey()), convert(e.getValue(), element));
            }
            return out;
        }
        if (raw.isInstance(value)) return value;
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Can't convert object of type " + value.getClass().getName() + " to type " + raw.getName());
        }
        return mapToBean((Map<?, ?>) value, raw);
    }

    private static Object timestampToDate(Object value) {
        try {
            Method toDate = value.getClass().getMethod("toDate");
            return toDate.invoke(value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't convert " + value.getClass().getName() + " to Date");
        }
    }

    private static Class<?> boxed(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        if (c == boolean.class) return Boolean.class;
        return Character.class;
    }

    private static Object number(Object value, Class<?> target) {
        if (!(value instanceof Number)) {
            throw new IllegalArgumentException("Failed to convert a value of type " + value.getClass().getName() + " to " + target.getSimpleName());
        }
        Number n = (Number) value;
        if (target == Integer.class) return n.intValue();
        if (target == Long.class) return n.longValue();
        if (target == Double.class) return n.doubleValue();
        if (target == Float.class) return n.floatValue();
        if (target == Short.class) return n.shortValue();
        if (target == Byte.class) return n.byteValue();
        return n;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
        if (type instanceof GenericArrayType) {
            return Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) {
                Type t = args[index];
                if (t instanceof java.lang.reflect.WildcardType) {
                    Type[] upper = ((java.lang.reflect.WildcardType) t).getUpperBounds();
                    return upper.length > 0 ? upper[0] : Object.class;
                }
                return t;
            }
        }
        return Object.class;
    }

    private static Object mapToBean(Map<?, ?> map, Class<?> type) {
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Class " + type.getName() + " does not define a no-argument constructor.", e);
        }
        Map<String, Method> setters = new HashMap<>();
        for (Method m : type.getMethods()) {
            String n = m.getName();
            if (m.getParameterCount() != 1 || Modifier.isStatic(m.getModifiers())) continue;
            if (!n.startsWith("set") || n.length() <= 3) continue;
            if (find(m.getAnnotations(), "Exclude") != null) continue;
            String prop = decapitalize(n.substring(3));
            String key = propertyName(m.getAnnotations(), propertyNameOfField(type, prop));
            if (fieldHas(type, prop, "Exclude")) continue;
            setters.put(key, m);
        }
        Map<String, Field> fields = new HashMap<>();
        for (Field f : type.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
            if (find(f.getAnnotations(), "Exclude") != null) continue;
            fields.put(propertyName(f.getAnnotations(), f.getName()), f);
        }
        // As the SDKs do: a property with a public getter and no setter is set through its own
        // field, private or final (a Kotlin val).
        for (Method m : type.getMethods()) {
            String prop = getterProperty(m);
            Field f = prop == null ? null : field(type, prop);
            if (f == null || Modifier.isStatic(f.getModifiers()) || find(m.getAnnotations(), "Exclude") != null) continue;
            String key = propertyName(m.getAnnotations(), propertyNameOfField(type, prop));
            if (setters.containsKey(key) || fields.containsKey(key)) continue;
            f.setAccessible(true);
            fields.put(key, f);
        }
        for (Map.Entry<?, ?> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            try {
                Method setter = setters.get(key);
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                Field field = fields.get(key);
                if (field != null) field.set(bean, convert(e.getValue(), field.getGenericType()));
            } catch (ReflectiveOperationException ex) {
                throw new IllegalArgumentException("Could not set property " + key + " of " + type.getName(), ex);
            }
        }
        return bean;
    }
}
