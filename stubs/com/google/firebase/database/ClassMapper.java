// Part of the stand-in for the Firebase Realtime Database SDK (firebase-database 16), for this
// app's code under Robolectric: maps Java values to tree values and back. Objects of other classes
// go by their public getters (getX, isX) and public fields when written, and by their setters and
// fields when read; @PropertyName renames a property and @Exclude leaves it out. Integral numbers
// are stored as Long and fractional ones as Double.
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ClassMapper {

    private static final Map<Class<?>, Bean> beans = new HashMap<>();

    private ClassMapper() {
    }

    /** A Java value as a tree value: String, Long, Double, Boolean, Map or null (nothing). */
    static Object serialize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        // Short and Byte are stored here as Long, whereas the SDK refuses them with a
        // DatabaseException saying only int, long, float or double numbers are supported.
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15 ? (Object) (long) d : (Object) d;
        }
        // A Character becomes a one-character String in this stub, whereas the SDK throws instead
        // and asks for Strings.
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        Map<String, Object> node = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                putChild(node, (String) entry.getKey(), entry.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                putChild(node, String.valueOf(i), list.get(i));
            }
        } else if (value instanceof Collection) {
            throw new DatabaseException("Serializing Collections is not supported, please use Lists instead");
        } else if (value.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        } else {
            Bean bean = bean(value.getClass());
            for (Map.Entry<String, AccessibleObject> property : bean.readers.entrySet()) {
                putChild(node, property.getKey(), read(property.getValue(), value));
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(Map<String, Object> node, String key, Object value) {
        if (key.isEmpty() || key.contains("/")) {
            throw new DatabaseException("Invalid key: " + key + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
        }
        Object child = serialize(value);
        if (child != null) {
            node.put(FirebaseDatabase.checkKey(key, key), child);
        }
    }

    /** A tree value as the SDK hands it out: maps whose keys are array indices become lists. */
    @SuppressWarnings("unchecked")
    static Object plain(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> node = (Map<String, Object>) value;
        int max = -1;
        for (String key : node.keySet()) {
            if (!key.matches("0|[1-9][0-9]{0,8}")) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, Integer.parseInt(key));
        }
        if (max < 2 * node.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(plain(node.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : node.entrySet()) {
            map.put(entry.getKey(), plain(entry.getValue()));
        }
        return map;
    }

    /** A tree value as the given Java type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object deserialize(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof WildcardType) {
            // Every wildcard takes its first upper bound, so a lower-bounded one such as ? super
            // Foo reads as Object, whereas the SDK throws for lower-bounded wildcards.
            return deserialize(value, ((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType generic = (ParameterizedType) type;
            Class<?> raw = (Class<?>) generic.getRawType();
            if (Map.class.isAssignableFrom(raw)) {
                if (generic.getActualTypeArguments()[0] != String.class) {
                    throw new DatabaseException("Only Maps with string keys are supported, but found Map with key type "
                            + generic.getActualTypeArguments()[0]);
                }
                if (!(value instanceof Map)) {
                    throw new DatabaseException("Expected a Map while deserializing, but got a " + value.getClass());
                }
                Map<String, Object> map = new LinkedHashMap<>();
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                    map.put(entry.getKey(), deserialize(entry.getValue(), generic.getActualTypeArguments()[1]));
                }
                return map;
            }
            if (List.class.isAssignableFrom(raw)) {
                List<Object> list = new ArrayList<>();
                for (Object element : asList(value)) {
                    list.add(deserialize(element, generic.getActualTypeArguments()[0]));
                }
                return list;
            }
            return deserialize(value, raw);
        }
        if (!(type instanceof Class)) {
            throw new DatabaseException("Type " + type + " is not supported for deserialization");
        }
        Class<?> cls = (Class<?>) type;
        if (cls == Object.class) {
            return plain(value);
        }
        if (cls == String.class) {
            return expect(value, String.class, cls);
        }
        if (cls == Boolean.class || cls == boolean.class) {
            return expect(value, Boolean.class, cls);
        }
        if (cls.isPrimitive() || Number.class.isAssignableFrom(cls)) {
            return number((Number) expect(value, Number.class, cls), cls);
        }
        if (cls.isEnum()) {
            String name = (String) expect(value, String.class, cls);
            try {
                return Enum.valueOf((Class<? extends Enum>) cls, name);
            } catch (IllegalArgumentException e) {
                throw new DatabaseException("Could not find enum value of " + cls.getName() + " for value \"" + name + "\"");
            }
        }
        if (Map.class.isAssignableFrom(cls) || List.class.isAssignableFrom(cls)) {
            return plain(value);
        }
        if (cls.isArray()) {
            throw new DatabaseException("Converting to Arrays is not supported, please use Lists instead");
        }
        if (!(value instanceof Map)) {
            throw new DatabaseException("Can't convert object of type " + value.getClass().getName() + " to type " + cls.getName());
        }
        return toBean((Map<String, Object>) value, cls);
    }

    private static Object expect(Object value, Class<?> wanted, Class<?> target) {
        if (!wanted.isInstance(value)) {
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + target.getSimpleName());
        }
        return value;
    }

    private static Object number(Number n, Class<?> cls) {
        if (cls == Integer.class || cls == int.class) {
            if (n.doubleValue() < Integer.MIN_VALUE || n.doubleValue() > Integer.MAX_VALUE) {
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + n);
            }
            return n.intValue();
        }
        if (cls == Long.class || cls == long.class) {
            // Doubles beyond the long range clamp to Long.MIN_VALUE or Long.MAX_VALUE here,
            // whereas the SDK throws a numeric-range DatabaseException.
            return n.longValue();
        }
        if (cls == Double.class || cls == double.class) {
            return n.doubleValue();
        }
        if (cls == Float.class || cls == float.class) {
            return n.floatValue();
        }
        // Short and byte targets are filled by narrowing here, whereas the SDK refuses to
        // deserialize to shorts or bytes.
        if (cls == Short.class || cls == short.class) {
            return n.shortValue();
        }
        if (cls == Byte.class || cls == byte.class) {
            return n.byteValue();
        }
        throw new DatabaseException("Deserializing values to " + cls.getSimpleName() + " is not supported");
    }

    @SuppressWarnings("unchecked")
    private static List<Object> asList(Object value) {
        Object plain = plain(value);
        if (!(plain instanceof List)) {
            throw new DatabaseException("Expected a List while deserializing, but got a " + plain.getClass());
        }
        return (List<Object>) plain;
    }

    private static Object toBean(Map<String, Object> value, Class<?> cls) {
        Bean bean = bean(cls);
        if (bean.constructor == null) {
            throw new DatabaseException("Class " + cls.getName() + " does not define a no-argument constructor.");
        }
        try {
            Object object = bean.constructor.newInstance();
            for (Map.Entry<String, Object> entry : value.entrySet()) {
                AccessibleObject writer = bean.writers.get(entry.getKey());
                if (writer instanceof Method) {
                    Method setter = (Method) writer;
                    setter.invoke(object, deserialize(entry.getValue(), setter.getGenericParameterTypes()[0]));
                } else if (writer instanceof Field) {
                    Field field = (Field) writer;
                    field.set(object, deserialize(entry.getValue(), field.getGenericType()));
                } else {
                    Log.w("ClassMapper", "No setter/field for " + entry.getKey() + " found on class " + cls.getName());
                }
            }
            return object;
        } catch (InvocationTargetException e) {
            throw new DatabaseException("Failed to read " + cls.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Failed to read " + cls.getName(), e);
        }
    }

    private static Object read(AccessibleObject reader, Object object) {
        try {
            return reader instanceof Method ? ((Method) reader).invoke(object) : ((Field) reader).get(object);
        } catch (InvocationTargetException e) {
            throw new DatabaseException("Failed to write " + object.getClass().getName(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new DatabaseException("Failed to write " + object.getClass().getName(), e);
        }
    }

    private static synchronized Bean bean(Class<?> cls) {
        Bean bean = beans.get(cls);
        if (bean == null) {
            bean = new Bean(cls);
            beans.put(cls, bean);
        }
        return bean;
    }

    /** The properties of a class: read through public getters and fields, written through setters and fields. */
    private static final class Bean {
        final Map<String, AccessibleObject> readers = new LinkedHashMap<>();
        final Map<String, AccessibleObject> writers = new HashMap<>();
        Constructor<?> constructor;

        Bean(Class<?> cls) {
            for (Method method : cls.getMethods()) {
                String name = method.getName();
                boolean getterName = name.startsWith("get") && name.length() > 3 || name.startsWith("is") && name.length() > 2;
                // Platform methods are left out: on a device an app cannot see hidden ones such as
                // Parcelable.getStability(), which Robolectric's android-all shows.
                if (getterName && method.getParameterTypes().length == 0 && method.getReturnType() != void.class
                        && !method.getDeclaringClass().getName().matches("(android|java)\\..*") && included(method)) {
                    method.setAccessible(true);
                    // A second getter for the same property, such as getName beside isName,
                    // silently replaces the first here, whereas the SDK throws for conflicting
                    // getters.
                    readers.put(propertyName(method, name.substring(name.startsWith("is") ? 2 : 3)), method);
                }
            }
            for (Field field : cls.getFields()) {
                String name = propertyName(field, field.getName());
                if (included(field) && !readers.containsKey(name)) {
                    field.setAccessible(true);
                    readers.put(name, field);
                }
            }
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    String name = method.getName();
                    if (name.startsWith("set") && name.length() > 3 && method.getParameterTypes().length == 1 && included(method)) {
                        addWriter(propertyName(method, name.substring(3)), method);
                    }
                }
                for (Field field : c.getDeclaredFields()) {
                    String name = propertyName(field, field.getName());
                    if (included(field) && (Modifier.isPublic(field.getModifiers()) || readers.containsKey(name))) {
                        addWriter(name, field);
                    }
                }
            }
            try {
                constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                constructor = null;
            }
        }

        private void addWriter(String name, AccessibleObject writer) {
            if (!writers.containsKey(name) || writers.get(name) instanceof Field && writer instanceof Method) {
                writer.setAccessible(true);
                writers.put(name, writer);
            }
        }

        private static boolean included(Method method) {
            return !Modifier.isStatic(method.getModifiers()) && !method.isBridge() && !method.isSynthetic()
                    && !method.isAnnotationPresent(Exclude.class);
        }

        private static boolean included(Field field) {
            int modifiers = field.getModifiers();
            return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                    && !field.isAnnotationPresent(Exclude.class);
        }

        /**
         * The @PropertyName value, else a field's name, else the rest of a getter's or setter's name
         * with its leading capitals in lower case ("CSVcontact" -> "csvcontact").
         */
        private static String propertyName(AccessibleObject member, String name) {
            PropertyName annotation = member.getAnnotation(PropertyName.class);
            if (annotation != null) {
                return annotation.value();
            }
            if (member instanceof Field) {
                return name;
            }
            char[] chars = name.toCharArray();
            for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
                chars[i] = Character.toLowerCase(chars[i]);
            }
            return new String(chars);
        }
    }
}
