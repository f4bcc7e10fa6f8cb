// Stand-in for Firebase Firestore (in-memory): filters, order, cursor and limit over a collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Immutable: each method returns a new query. Results are ordered by the orderBy fields (a
 * document without one of them is left out), then by document path; with no orderBy but an
 * inequality filter, by that field first.
 */
public class Query {
    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    private enum Operator {
        EQUAL,
        IN,
        GREATER_THAN,
        ARRAY_CONTAINS
    }

    private static final class Filter {
        final String field;
        final Operator operator;
        final Object value;

        Filter(String field, Operator operator, Object value) {
            this.field = field;
            this.operator = operator;
            this.value = value;
        }
    }

    private static final class Order {
        final String field;
        final boolean descending;

        Order(String field, boolean descending) {
            this.field = field;
            this.descending = descending;
        }
    }

    final FirebaseFirestore firestore;
    /** The collection queried, or null for a collection group. */
    final String collectionPath;
    /** The collection id of a collection group query, or null. */
    private final String groupId;
    private final List<Filter> filters;
    private final List<Order> orders;
    private final long limit;
    private final DocumentSnapshot startAfter;

    Query(FirebaseFirestore firestore, String collectionPath, String groupId) {
        this(firestore, collectionPath, groupId, Collections.emptyList(), Collections.emptyList(), -1, null);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, String groupId, List<Filter> filters,
            List<Order> orders, long limit, DocumentSnapshot startAfter) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.groupId = groupId;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
        this.startAfter = startAfter;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(new Filter(field, Operator.EQUAL, DataValues.normalize(value)));
    }

    /**
     * An empty list is accepted here; Firebase throws IllegalArgumentException when an in filter
     * gets an empty list.
     */
    public Query whereIn(String field, List<? extends Object> values) {
        return where(new Filter(field, Operator.IN, DataValues.normalize(values)));
    }

    /** With FieldPath.documentId(), the values are document ids (or paths, or references). */
    public Query whereIn(FieldPath fieldPath, List<? extends Object> values) {
        List<Object> refs = new ArrayList<>();
        for (Object value : values) {
            if (value instanceof DocumentReference) {
                refs.add(value);
            } else {
                // An id containing '/' is taken here as a full document path; in a collection
                // query Firebase rejects it and wants a plain document id.
                String id = (String) value;
                refs.add(new DocumentReference(firestore,
                        collectionPath == null || id.contains("/") ? id : collectionPath + "/" + id));
            }
        }
        return where(new Filter(FieldPath.DOCUMENT_ID, Operator.IN, refs));
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(new Filter(field, Operator.GREATER_THAN, DataValues.normalize(value)));
    }

    /**
     * A second array-contains filter is accepted here; Firebase throws IllegalArgumentException
     * for more than one in a query.
     */
    public Query whereArrayContains(String field, Object value) {
        return where(new Filter(field, Operator.ARRAY_CONTAINS, DataValues.normalize(value)));
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        List<Order> newOrders = new ArrayList<>(orders);
        newOrders.add(new Order(field, direction == Direction.DESCENDING));
        return new Query(firestore, collectionPath, groupId, filters, newOrders, limit, startAfter);
    }

    /**
     * Zero and negative limits are kept here: 0 gives no documents and any negative value means no
     * limit in evaluate. Firebase throws IllegalArgumentException unless the limit is positive.
     */
    public Query limit(long limit) {
        return new Query(firestore, collectionPath, groupId, filters, orders, limit, startAfter);
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        if (!snapshot.exists()) {
            throw new IllegalArgumentException("Can't use a DocumentSnapshot that doesn't exist for startAfter().");
        }
        return new Query(firestore, collectionPath, groupId, filters, orders, limit, snapshot);
    }

    public AggregateQuery count() {
        return new AggregateQuery(this);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(new QuerySnapshot(firestore.store.run(this)));
    }

    /**
     * The source is ignored and every read comes from the one store. In Firebase, CACHE reads only
     * the local cache and SERVER reads only the backend.
     */
    public Task<QuerySnapshot> get(Source source) {
        return get();
    }

    /** Also takes listeners typed for a supertype (the app has some for Any, or raw). */
    public ListenerRegistration addSnapshotListener(EventListener<? super QuerySnapshot> listener) {
        return firestore.store.listen(() -> new QuerySnapshot(firestore.store.run(this)), listener);
    }

    private Query where(Filter filter) {
        List<Filter> newFilters = new ArrayList<>(filters);
        newFilters.add(filter);
        return new Query(firestore, collectionPath, groupId, newFilters, orders, limit, startAfter);
    }

    /** The query's result over the store's documents (path to data); the caller holds the store's lock. */
    List<DocumentSnapshot> evaluate(Map<String, Map<String, Object>> documents) {
        List<Order> effectiveOrders = effectiveOrders();
        List<Map.Entry<String, Map<String, Object>>> rows = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            if (inScope(entry.getKey()) && matches(entry.getKey(), entry.getValue())
                    && hasFields(entry.getKey(), entry.getValue(), effectiveOrders)) {
                rows.add(entry);
            }
        }
        rows.sort((a, b) -> compare(a.getKey(), a.getValue(), b.getKey(), b.getValue(), effectiveOrders));
        List<DocumentSnapshot> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> row : rows) {
            if (startAfter != null && compare(row.getKey(), row.getValue(), startAfter.getReference().getPath(),
                    startAfter.data, effectiveOrders) <= 0) {
                continue;
            }
            if (limit >= 0 && out.size() >= limit) {
                break;
            }
            out.add(new DocumentSnapshot(firestore, row.getKey(), DataValues.copyMap(row.getValue())));
        }
        return out;
    }

    private List<Order> effectiveOrders() {
        if (orders.isEmpty()) {
            for (Filter filter : filters) {
                if (filter.operator == Operator.GREATER_THAN) {
                    return Collections.singletonList(new Order(filter.field, false));
                }
            }
        }
        return orders;
    }

    private boolean inScope(String documentPath) {
        String parent = documentPath.substring(0, documentPath.lastIndexOf('/'));
        if (collectionPath != null) {
            return parent.equals(collectionPath);
        }
        return parent.substring(parent.lastIndexOf('/') + 1).equals(groupId);
    }

    private Object fieldValue(String documentPath, Map<String, Object> data, String field) {
        if (field.equals(FieldPath.DOCUMENT_ID)) {
            return new DocumentReference(firestore, documentPath);
        }
        return DataValues.lookup(data, field);
    }

    private boolean matches(String documentPath, Map<String, Object> data) {
        for (Filter filter : filters) {
            Object value = fieldValue(documentPath, data, filter.field);
            if (value == DataValues.MISSING) {
                return false;
            }
            boolean match;
            switch (filter.operator) {
                case EQUAL:
                    match = DataValues.equal(value, filter.value);
                    break;
                case IN:
                    match = DataValues.containsValue((List<?>) filter.value, value);
                    break;
                case GREATER_THAN:
                    match = DataValues.typeRank(value) == DataValues.typeRank(filter.value)
                            && DataValues.compare(value, filter.value) > 0;
                    break;
                default:
                    match = value instanceof List && DataValues.containsValue((List<?>) value, filter.value);
                    break;
            }
            if (!match) {
                return false;
            }
        }
        return true;
    }

    private boolean hasFields(String documentPath, Map<String, Object> data, List<Order> effectiveOrders) {
        for (Order order : effectiveOrders) {
            if (fieldValue(documentPath, data, order.field) == DataValues.MISSING) {
                return false;
            }
        }
        return true;
    }

    private int compare(String pathA, Map<String, Object> dataA, String pathB, Map<String, Object> dataB,
            List<Order> effectiveOrders) {
        for (Order order : effectiveOrders) {
            int c = DataValues.compare(fieldValue(pathA, dataA, order.field), fieldValue(pathB, dataB, order.field));
            if (c != 0) {
                return order.descending ? -c : c;
            }
        }
        int c = DataValues.comparePaths(pathA, pathB);
        boolean lastDescending = !effectiveOrders.isEmpty() && effectiveOrders.get(effectiveOrders.size() - 1).descending;
        return lastDescending ? -c : c;
    }
}
