// Stand-in for Firebase Realtime Database's snapshot: a copy of the data at a path of the
// in-memory tree, read back with the conversions the real one makes (numbers to int/long/double,
// objects to their bean properties).
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference mRef;
    private final Object mValue;

    DataSnapshot(DatabaseReference ref, Object value) {
        mRef = ref;
        mValue = value;
    }

    public boolean exists() {
        return mValue != null;
    }

    public String getKey() {
        List<String> keys = DatabaseReference.keys(mRef.getPath());
        return keys.isEmpty() ? null : keys.get(keys.size() - 1);
    }

    /** The direct children, in key order as the real one gives them by default. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mValue instanceof Map) {
            // A TreeMap sorts keys as plain strings, so "10" comes before "9"; the real database
            // orders keys that parse as integers numerically, ahead of the other keys.
            for (Object key : new java.util.TreeMap<>((Map<?, ?>) mValue).keySet()) {
                children.add(child((String) key));
            }
        }
        return children;
    }

    public DataSnapshot child(String path) {
        Object node = mValue;
        for (String key : DatabaseReference.keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(mRef.child(path), node);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (mValue == null) return null;
        if (valueType == int.class || valueType == Integer.class) return (T) Integer.valueOf(number().intValue());
        if (valueType == long.class || valueType == Long.class) return (T) Long.valueOf(number().longValue());
        if (valueType == double.class || valueType == Double.class) return (T) Double.valueOf(number().doubleValue());
        if (valueType == String.class) {
            if (!(mValue instanceof String)) throw new DatabaseException("Failed to convert value of type " + mValue.getClass().getName() + " to String");
            return (T) mValue;
        }
        // A node is returned only when it is already an instance of valueType (a Map, Long,
        // Double, String or Boolean); a bean class throws here, whereas the real one fills a new
        // bean from the node's children.
        if (valueType.isInstance(mValue)) return (T) toStored(mValue);
        throw new DatabaseException("Can't convert value of type " + mValue.getClass().getName() + " to " + valueType.getName());
    }

    private Number number() {
        if (!(mValue instanceof Number)) throw new DatabaseException("Failed to convert value of type " + mValue.getClass().getName() + " to a number");
        return (Number) mValue;
    }

    /** A deep copy in stored form: Map nodes, Long/Double/String/Boolean leaves, beans as maps. */
    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            if (value instanceof Double || value instanceof Float) {
                double d = ((Number) value).doubleValue();
                return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
            }
            return ((Number) value).longValue();
        }
        Map<String, Object> map = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object v = toStored(e.getValue());
                if (v != null) map.put(String.valueOf(e.getKey()), v);
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object v = toStored(list.get(i));
                if (v != null) map.put(Integer.toString(i), v);
            }
        } else {
            // Only public getX and isX getters are read; unlike the real mapper, public fields and
            // the @PropertyName and @Exclude annotations are ignored.
            for (Method m : value.getClass().getMethods()) {
                String name = m.getName();
                if (m.getParameterCount() != 0 || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) continue;
                String prop = name.startsWith("get") && name.length() > 3 ? name.substring(3)
                        : name.startsWith("is") && name.length() > 2 && m.getReturnType() == boolean.class ? name.substring(2) : null;
                if (prop == null) continue;
                try {
                    Object v = toStored(m.invoke(value));
                    if (v != null) map.put(Character.toLowerCase(prop.charAt(0)) + prop.substring(1), v);
                } catch (ReflectiveOperationException e) {
                    throw new DatabaseException("Failed to read property " + prop + ": " + e);
                }
            }
        }
        return map.isEmpty() ? null : map;
    }
}
