// Part of the in-memory stand-in for Realm's Java API written for this app (see package-info).
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * A query over a table (Realm.where) or over the elements of a managed list or of results.
 * Fields are named by their Java field names and read by reflection.
 */
public class RealmQuery<E> {
    private final Store store;
    private final Class<?> table;
    private final List<E> source;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Comparator<Object> order;

    /** Over the table when source is null, else over the source's elements. */
    RealmQuery(Store store, Class<?> table, List<E> source) {
        this.store = store;
        this.table = table;
        this.source = source;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return where(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return where(field, v -> value == null ? v == null : v != null && ((Number) v).longValue() == value);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return where(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> lessThan(String field, long value) {
        return where(field, v -> v != null && ((Number) v).longValue() < value);
    }

    public RealmQuery<E> greaterThan(String field, long value) {
        return where(field, v -> v != null && ((Number) v).longValue() > value);
    }

    private RealmQuery<E> where(String field, Predicate<Object> test) {
        // The field name is checked only when a row is tested, so an unknown name over no rows
        // gives no error; Realm throws IllegalArgumentException as the condition is added.
        conditions.add(obj -> test.test(Store.get(obj, field)));
        return this;
    }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    /** A stable sort; nulls come first in ascending order, strings ignore case first. */
    public RealmQuery<E> sort(String field, Sort sortOrder) {
        Comparator<Object> byField = (a, b) -> compare(Store.get(a, field), Store.get(b, field));
        order = sortOrder == Sort.DESCENDING ? byField.reversed() : byField;
        return this;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String) {
            int c = ((String) a).compareToIgnoreCase((String) b);
            return c != 0 ? c : ((String) a).compareTo((String) b);
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    /** Live results: they show the current matches whenever the store has changed. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(store, this);
    }

    /** The first match, or null when there is none. */
    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The largest value of a numeric field among the matches, or null when there are none. */
    public Number max(String field) {
        Number max = null;
        for (E row : run()) {
            Number value = (Number) Store.get(row, field);
            if (value != null && (max == null || value.doubleValue() > max.doubleValue())) {
                max = value;
            }
        }
        if (max instanceof Float || max instanceof Double) {
            return max.doubleValue();
        }
        return max == null ? null : max.longValue();
    }

    /** The current matches, in order. */
    @SuppressWarnings("unchecked")
    List<E> run() {
        List<E> rows = new ArrayList<>(source != null ? source : (List<E>) store.table(table));
        rows.removeIf(row -> {
            for (Predicate<Object> condition : conditions) {
                if (!condition.test(row)) {
                    return true;
                }
            }
            return false;
        });
        if (order != null) {
            rows.sort(order);
        }
        return rows;
    }
}
