// Small replacement for support-v4's SparseArrayCompat (not served), referenced by
// material-calendarview 1.4.3; it is AndroidX collection's SparseArrayCompat (served) under the
// old name.
package android.support.v4.util;

public class SparseArrayCompat<E> extends androidx.collection.SparseArrayCompat<E> {
}
