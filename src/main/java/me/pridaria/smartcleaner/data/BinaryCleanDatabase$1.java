package me.pridaria.smartcleaner.data;

import java.util.Comparator;

class BinaryCleanDatabase$1 implements Comparator {
    final BinaryCleanDatabase this$0;

    BinaryCleanDatabase$1(BinaryCleanDatabase binaryCleanDatabase) {
        this.this$0 = binaryCleanDatabase;
    }

    /**
     * Plain lexicographic String order via compareTo, so uppercase letters sort before lowercase;
     * a null argument throws NullPointerException.
     */
    public int compare(String str, String str2) {
        return str.compareTo(str2);
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compare((String) obj, (String) obj2);
    }

    @Override
    public boolean equals(Object obj) {
        return false;
    }
}
