// Stand-in for Firebase Realtime Database's server values: placeholders that the in-memory
// FirebaseDatabase stand-in resolves on write (the current time; the stored number plus a delta).
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    private static final String SV = ".sv";
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(SV, "timestamp");

    public static Object increment(long delta) {
        return Collections.singletonMap(SV, Collections.singletonMap("increment", delta));
    }

    /** value in stored form with each placeholder replaced; current is the value it overwrites. */
    static Object resolve(Object value, Object current) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> map = FirebaseDatabase.castMap(value);
        Object sv = map.get(SV);
        if ("timestamp".equals(sv)) return System.currentTimeMillis();
        if (sv instanceof Map && ((Map<?, ?>) sv).get("increment") instanceof Number) {
            long delta = ((Number) ((Map<?, ?>) sv).get("increment")).longValue();
            return (current instanceof Number ? ((Number) current).longValue() : 0L) + delta;
        }
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object child = current instanceof Map ? ((Map<?, ?>) current).get(e.getKey()) : null;
            e.setValue(resolve(e.getValue(), child));
        }
        return map;
    }
}
