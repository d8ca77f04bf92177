package me.pridaria.smartcleaner.data;

import me.pridaria.smartcleaner.core.util.ObjectComparator;
import me.pridaria.smartcleaner.cache.flatbuffer.HeaderTable;

class BinaryCleanDatabase$6 implements ObjectComparator {
    final BinaryCleanDatabase this$0;

    BinaryCleanDatabase$6(BinaryCleanDatabase binaryCleanDatabase) {
        this.this$0 = binaryCleanDatabase;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compare((HeaderTable) obj, (Long) obj2);
    }

    /**
     * Compares a header's length with a Long key using explicit less/greater tests, avoiding
     * overflow; equal lengths yield zero.
     */
    public int compare(HeaderTable headerTable, Long l) {
        if (headerTable.getLength() < l.longValue()) {
            return -1;
        }
        return headerTable.getLength() > l.longValue() ? 1 : 0;
    }
}
