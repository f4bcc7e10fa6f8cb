// Stand-in for Firebase Firestore (in-memory): maps documents onto classes and objects onto fields.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * toObject(): makes the class with its no-argument constructor, then sets each field that the
 * document has through its setter or, failing that, the field of that name. Numbers convert to the
 * field's number type, Timestamps to Date where the field is a Date. Unknown fields are skipped.
 */
final class ClassMapper {
    private ClassMapper() {
    }

    /** A stored value converted to the given (possibly generic) type. */
    static Object convert(Object value, Type type) {
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            Type[] arguments = parameterized.getActualTypeArguments();
            if (value != null && Collection.class.isAssignableFrom(raw)) {
                List<Object> out = new ArrayList<>();
                List<?> list = expect(value, List.class, type);
                for (Object element : list) {
                    out.add(convert(element, arguments[0]));
                }
                return out;
            }
            if (value != null && Map.class.isAssignableFrom(raw)) {
                Map<String, Object> out = new HashMap<>();
                Map<?, ?> map = expect(value, Map.class, type);
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    out.put((String) entry.getKey(), convert(entry.getValue(), arguments[1]));
                }
                return out;
            }
            return convert(value, raw);
        }
        if (type instanceof WildcardType) {
            return convert(value, ((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable || value == null) {
            return value;
        }
        Class<?> target = (Class<?>) type;
        if (target == Object.class) {
            return DataValues.copy(value);
        }
        if (target == String.class) {
            return expect(value, String.class, type);
        }
        if (target == Boolean.class || target == boolean.class) {
            return expect(value, Boolean.class, type);
        }
        if (target == Long.class || target == long.class) {
            return expect(value, Number.class, type).longValue();
        }
        if (target == Integer.class || target == int.class) {
            // A Long outside the int range is silently truncated here, whereas the real mapper
            // throws for a number outside the 32-bit range.
            return expect(value, Number.class, type).intValue();
        }
        if (target == Double.class || target == double.class) {
            return expect(value, Number.class, type).doubleValue();
        }
        if (target == Float.class || target == float.class) {
            return expect(value, Number.class, type).floatValue();
        }
        if (target == Timestamp.class) {
            return expect(value, Timestamp.class, type);
        }
        if (target == Date.class) {
            return expect(value, Timestamp.class, type).toDate();
        }
        if (target.isInstance(value) && (value instanceof List || value instanceof Map)) {
            return DataValues.copy(value);
        }
        if (target.isInstance(value)) {
            return value;
        }
        return toObject(expect(value, Map.class, type), target);
    }

    static <T> T toObject(Map<?, ?> data, Class<T> type) {
        T object;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Class " + type.getName() + " does not define a no-argument constructor.", e);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not create " + type.getName(), e);
        }
        for (Map.Entry<?, ?> entry : data.entrySet()) {
            setProperty(object, (String) entry.getKey(), entry.getValue());
        }
        return object;
    }

    private static void setProperty(Object object, String name, Object value) {
        // Properties are matched by name alone: unlike the real mapper, annotations such as
        // @PropertyName and @Exclude are not read, and a document field with no matching setter or
        // field is skipped without the warning the real one logs.
        String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        try {
            for (Method method : object.getClass().getMethods()) {
                if (method.getName().equals(setterName) && method.getParameterCount() == 1
                        && !Modifier.isStatic(method.getModifiers())) {
                    Object converted = convert(value, method.getGenericParameterTypes()[0]);
                    if (converted != null || !method.getParameterTypes()[0].isPrimitive()) {
                        method.invoke(object, converted);
                    }
                    return;
                }
            }
            for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                        Object converted = convert(value, field.getGenericType());
                        if (converted != null || !field.getType().isPrimitive()) {
                            field.setAccessible(true);
                            field.set(object, converted);
                        }
                        return;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not set field " + name + " on " + object.getClass().getName(), e);
        }
    }

    /** An object's properties (public getters and fields) as a map of stored values. */
    static Map<String, Object> toMap(Object object) {
        Map<String, Object> out = new HashMap<>();
        try {
            for (Method method : object.getClass().getMethods()) {
                String name = method.getName();
                if (method.getParameterCount() != 0 || Modifier.isStatic(method.getModifiers())
                        || method.getDeclaringClass() == Object.class) {
                    continue;
                }
                String property = null;
                if (name.length() > 3 && name.startsWith("get") && Character.isUpperCase(name.charAt(3))) {
                    property = name.substring(3);
                } else if (name.length() > 2 && name.startsWith("is") && Character.isUpperCase(name.charAt(2))
                        && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                    property = name.substring(2);
                }
                if (property != null) {
                    property = Character.toLowerCase(property.charAt(0)) + property.substring(1);
                    // A getter marked @Exclude or renamed with @PropertyName is still written here
                    // under its plain name, where the real mapper would skip or rename it.
                    out.put(property, DataValues.normalize(method.invoke(object)));
                }
            }
            for (Field field : object.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !out.containsKey(field.getName())) {
                    out.put(field.getName(), DataValues.normalize(field.get(object)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not read the properties of " + object.getClass().getName(), e);
        }
        return out;
    }

    private static <T> T expect(Object value, Class<T> expected, Type target) {
        if (!expected.isInstance(value)) {
            throw new RuntimeException("Failed to convert value of type " + value.getClass().getName()
                    + " to " + target.getTypeName());
        }
        return expected.cast(value);
    }
}
