/*
 * Binary search over a sorted range of an object array, ordered by a caller-supplied
 * ObjectComparator.
 */
package me.pridaria.smartcleaner.core.util;

/**
 * 数组操作
 */
public class ArraySearch {

    /**
     * 二分法查找
     */
    public static int binarySearch(Object[] array, int fromIndex, int toIndex, Object key, ObjectComparator cmp) {
        // fromIndex equal to toIndex is an empty range: the loop is skipped and ~fromIndex is
        // returned.
        if (fromIndex > toIndex) throw new IllegalArgumentException();
        if ((fromIndex < 0) || (toIndex > array.length)) throw new ArrayIndexOutOfBoundsException();
        int low = fromIndex;
        int high = toIndex - 1;
        while (low <= high) {
            // The unsigned shift keeps the midpoint correct even when low + high overflows int.
            int mid = (low + high) >>> 1;
            int c = cmp.compare(array[mid], key);
            if (c < 0) {
                low = mid + 1;
            } else if (c > 0) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        // A miss returns the bitwise complement of the insertion point, for example low 2 gives
        // -3, so the result is negative and ~result recovers the index.
        return ~low;
    }
}
