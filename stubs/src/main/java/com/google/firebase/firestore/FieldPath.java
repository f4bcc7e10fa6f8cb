// Stand-in for Firebase Firestore (in-memory): the document id as a query field.
package com.google.firebase.firestore;

public final class FieldPath {
    /** The name queries use for the document's own key. */
    static final String DOCUMENT_ID = "__name__";

    private static final FieldPath DOCUMENT_ID_PATH = new FieldPath();

    private FieldPath() {
    }

    public static FieldPath documentId() {
        return DOCUMENT_ID_PATH;
    }
}
