// Stand-in for Firebase Firestore (in-memory): write-time field operations, applied by the store.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FieldValue {
    enum Kind {
        DELETE,
        SERVER_TIMESTAMP,
        INCREMENT,
        ARRAY_UNION,
        ARRAY_REMOVE
    }

    final Kind kind;
    /** The increment's amount, or the array operation's elements (a List), in stored form. */
    final Object operand;

    private FieldValue(Kind kind, Object operand) {
        this.kind = kind;
        this.operand = operand;
    }

    public static FieldValue delete() {
        return new FieldValue(Kind.DELETE, null);
    }

    public static FieldValue serverTimestamp() {
        return new FieldValue(Kind.SERVER_TIMESTAMP, null);
    }

    /**
     * Only the long form exists here; Firebase's FieldValue also has increment(double).
     */
    public static FieldValue increment(long l) {
        return new FieldValue(Kind.INCREMENT, l);
    }

    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue(Kind.ARRAY_UNION, elementList(elements));
    }

    public static FieldValue arrayRemove(Object... elements) {
        return new FieldValue(Kind.ARRAY_REMOVE, elementList(elements));
    }

    private static List<Object> elementList(Object[] elements) {
        return new ArrayList<>((List<?>) DataValues.normalize(Arrays.asList(elements)));
    }
}
