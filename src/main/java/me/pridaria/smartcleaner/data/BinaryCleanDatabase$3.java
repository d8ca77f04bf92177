package me.pridaria.smartcleaner.data;

import java.util.Comparator;

class BinaryCleanDatabase$3 implements Comparator {
    final BinaryCleanDatabase this$0;

    BinaryCleanDatabase$3(BinaryCleanDatabase binaryCleanDatabase) {
        this.this$0 = binaryCleanDatabase;
    }

    /**
     * Lexicographic String order via compareTo; keys differing only in case are distinct and
     * uppercase sorts first.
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
