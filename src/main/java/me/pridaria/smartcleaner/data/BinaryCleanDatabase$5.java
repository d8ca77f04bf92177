package me.pridaria.smartcleaner.data;

import me.pridaria.smartcleaner.core.util.ObjectComparator;
import me.pridaria.smartcleaner.cache.flatbuffer.RecordTable;

class BinaryCleanDatabase$5 implements ObjectComparator {
    final BinaryCleanDatabase this$0;

    BinaryCleanDatabase$5(BinaryCleanDatabase binaryCleanDatabase) {
        this.this$0 = binaryCleanDatabase;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compare((RecordTable) obj, (Long) obj2);
    }

    /**
     * Explicit comparison instead of subtraction, so timestamps far apart cannot overflow into a
     * wrong sign. A null key throws on unboxing.
     */
    public int compare(RecordTable recordTable, Long l) {
        if (recordTable.getTimestamp() < l.longValue()) {
            return -1;
        }
        return recordTable.getTimestamp() > l.longValue() ? 1 : 0;
    }
}
