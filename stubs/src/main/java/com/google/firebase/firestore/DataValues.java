// Stand-in for Firebase Firestore (in-memory): stored value form, copying, ordering and field paths.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stored values are null, Boolean, Long, Double, String, Timestamp, DocumentReference, List and
 * Map (String keys), as the real store keeps them: ints become Long, floats Double, Dates
 * Timestamp, and other objects a map of their properties.
 */
final class DataValues {
    /** Stands for a field that a document doesn't have (a null field is present). */
    static final Object MISSING = new Object();

    private DataValues() {
    }

    /** The stored form of a caller's value; FieldValues are kept for the store to apply. */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long
                || value instanceof Double || value instanceof Timestamp || value instanceof DocumentReference
                || value instanceof FieldValue) {
            return value;
        }
        // Short and Byte are widened to Long here, whereas the real mapper rejects numbers of
        // those types with an exception.
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Date) {
            return new Timestamp((Date) value);
        }
        if (value instanceof Map) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Map keys must be Strings, found " + entry.getKey());
                }
                out.put((String) entry.getKey(), normalize(entry.getValue()));
            }
            return out;
        }
        if (value instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object element : (Collection<?>) value) {
                out.add(normalize(element));
            }
            return out;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return ClassMapper.toMap(value);
    }

    /** The stored form of a document's data. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> normalizeData(Object data) {
        Object value = normalize(data);
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Document data must be a map or an object, found " + data);
        }
        return (Map<String, Object>) value;
    }

    /** A deep copy, so that callers never share maps or lists with the store. */
    static Object copy(Object value) {
        if (value instanceof Map) {
            return copyMap((Map<?, ?>) value);
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object element : (List<?>) value) {
                out.add(copy(element));
            }
            return out;
        }
        return value;
    }

    static Map<String, Object> copyMap(Map<?, ?> map) {
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            out.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return out;
    }

    /** The value at a dotted field path ("a.b.c"), or MISSING. */
    static Object lookup(Map<String, Object> data, String fieldPath) {
        Object current = data;
        for (String segment : fieldPath.split("\\.", -1)) {
            if (!(current instanceof Map) || !((Map<?, ?>) current).containsKey(segment)) {
                return MISSING;
            }
            current = ((Map<?, ?>) current).get(segment);
        }
        return current;
    }

    /** Sets (or, for FieldValue.delete(), removes) the field at a dotted path, making maps on the way. */
    @SuppressWarnings("unchecked")
    static void updateField(Map<String, Object> data, String fieldPath, Object value) {
        String[] segments = fieldPath.split("\\.", -1);
        Map<String, Object> parent = data;
        for (int i = 0; i < segments.length - 1; i++) {
            Object child = parent.get(segments[i]);
            if (!(child instanceof Map)) {
                if (isDelete(value)) {
                    return;
                }
                child = new HashMap<String, Object>();
                parent.put(segments[i], child);
            }
            parent = (Map<String, Object>) child;
        }
        String last = segments[segments.length - 1];
        putResolved(parent, last, value);
    }

    /** set() with merge: maps merge field by field, anything else replaces. */
    @SuppressWarnings("unchecked")
    static void merge(Map<String, Object> target, Map<String, Object> data) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map && !((Map<?, ?>) value).isEmpty()) {
                Object existing = target.get(entry.getKey());
                Map<String, Object> child = existing instanceof Map
                        ? (Map<String, Object>) existing : new HashMap<>();
                merge(child, (Map<String, Object>) value);
                target.put(entry.getKey(), child);
            } else {
                putResolved(target, entry.getKey(), value);
            }
        }
    }

    /** set() without merge: the data itself, with its FieldValues applied to no earlier value. */
    static Map<String, Object> resolveNew(Map<String, Object> data) {
        Map<String, Object> out = new HashMap<>();
        merge(out, data);
        return out;
    }

    static boolean isDelete(Object value) {
        return value instanceof FieldValue && ((FieldValue) value).kind == FieldValue.Kind.DELETE;
    }

    @SuppressWarnings("unchecked")
    private static void putResolved(Map<String, Object> parent, String key, Object value) {
        if (isDelete(value)) {
            parent.remove(key);
        } else if (value instanceof FieldValue) {
            Object existing = parent.containsKey(key) ? parent.get(key) : MISSING;
            parent.put(key, apply((FieldValue) value, existing));
        } else if (value instanceof Map) {
            parent.put(key, resolveNew((Map<String, Object>) value));
        } else {
            parent.put(key, copy(value));
        }
    }

    /** The value that a FieldValue other than delete() leaves in place of an existing one. */
    @SuppressWarnings("unchecked")
    private static Object apply(FieldValue fieldValue, Object existing) {
        switch (fieldValue.kind) {
            case SERVER_TIMESTAMP:
                // This uses the device's own clock at commit time, whereas the real value comes
                // from the server's clock.
                return Timestamp.now();
            case INCREMENT: {
                Number amount = (Number) fieldValue.operand;
                if (existing instanceof Long && amount instanceof Long) {
                    // Long addition wraps on overflow here, whereas the real increment saturates
                    // at the largest or smallest long.
                    return (Long) existing + (Long) amount;
                }
                if (existing instanceof Number) {
                    return ((Number) existing).doubleValue() + amount.doubleValue();
                }
                return amount;
            }
            case ARRAY_UNION: {
                List<Object> out = existing instanceof List ? (List<Object>) copy(existing) : new ArrayList<>();
                for (Object element : (List<?>) fieldValue.operand) {
                    if (!containsValue(out, element)) {
                        out.add(copy(element));
                    }
                }
                return out;
            }
            case ARRAY_REMOVE: {
                List<Object> out = new ArrayList<>();
                if (existing instanceof List) {
                    for (Object element : (List<?>) existing) {
                        if (!containsValue((List<?>) fieldValue.operand, element)) {
                            out.add(copy(element));
                        }
                    }
                }
                return out;
            }
            default:
                throw new IllegalStateException("Unexpected " + fieldValue.kind);
        }
    }

    static boolean containsValue(List<?> list, Object value) {
        for (Object element : list) {
            if (equal(element, value)) {
                return true;
            }
        }
        return false;
    }

    static boolean equal(Object a, Object b) {
        return typeRank(a) == typeRank(b) && compare(a, b) == 0;
    }

    /** Firestore's order of types: null, booleans, numbers, timestamps, strings, references, arrays, maps. */
    static int typeRank(Object value) {
        // Real Firestore also ranks NaN before all other numbers, puts bytes between strings and
        // references, and puts geopoints between references and arrays; this stub has no rank for
        // bytes or geopoints.
        if (value == MISSING) {
            return -1;
        }
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        if (value instanceof Timestamp) {
            return 3;
        }
        if (value instanceof String) {
            return 4;
        }
        if (value instanceof DocumentReference) {
            return 5;
        }
        if (value instanceof List) {
            return 6;
        }
        return 7;
    }

    /** Orders any two stored values: by type first, then by value within a type. */
    static int compare(Object a, Object b) {
        int rankA = typeRank(a);
        int rankB = typeRank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        switch (rankA) {
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                if (a instanceof Long && b instanceof Long) {
                    return Long.compare((Long) a, (Long) b);
                }
                // Double.compare ranks NaN above every number, whereas Firestore ranks it below
                // all of them.
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                return ((Timestamp) a).compareTo((Timestamp) b);
            case 4:
                return ((String) a).compareTo((String) b);
            case 5:
                return comparePaths(((DocumentReference) a).getPath(), ((DocumentReference) b).getPath());
            case 6: {
                List<?> listA = (List<?>) a;
                List<?> listB = (List<?>) b;
                for (int i = 0; i < Math.min(listA.size(), listB.size()); i++) {
                    int c = compare(listA.get(i), listB.get(i));
                    if (c != 0) {
                        return c;
                    }
                }
                return Integer.compare(listA.size(), listB.size());
            }
            case 7: {
                Map<?, ?> mapA = (Map<?, ?>) a;
                Map<?, ?> mapB = (Map<?, ?>) b;
                List<Object> keysA = new ArrayList<>(new TreeSet<Object>(mapA.keySet()));
                List<Object> keysB = new ArrayList<>(new TreeSet<Object>(mapB.keySet()));
                for (int i = 0; i < Math.min(keysA.size(), keysB.size()); i++) {
                    int c = ((String) keysA.get(i)).compareTo((String) keysB.get(i));
                    if (c == 0) {
                        c = compare(mapA.get(keysA.get(i)), mapB.get(keysB.get(i)));
                    }
                    if (c != 0) {
                        return c;
                    }
                }
                return Integer.compare(keysA.size(), keysB.size());
            }
            default:
                return 0;
        }
    }

    /** Orders document paths segment by segment, as document keys are ordered. */
    static int comparePaths(String a, String b) {
        String[] segmentsA = a.split("/");
        String[] segmentsB = b.split("/");
        for (int i = 0; i < Math.min(segmentsA.length, segmentsB.length); i++) {
            int c = segmentsA[i].compareTo(segmentsB[i]);
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(segmentsA.length, segmentsB.length);
    }

    /** Checks that a slash-separated path names a document (even segments) or a collection (odd). */
    static String checkPath(String path, boolean document) {
        if (path == null || path.isEmpty() || path.startsWith("/") || path.endsWith("/") || path.contains("//")) {
            throw new IllegalArgumentException("Invalid path: " + path);
        }
        int segments = path.split("/").length;
        if (document != (segments % 2 == 0)) {
            throw new IllegalArgumentException("Invalid " + (document ? "document" : "collection")
                    + " reference. It must have an " + (document ? "even" : "odd") + " number of segments, but "
                    + path + " has " + segments);
        }
        return path;
    }
}
