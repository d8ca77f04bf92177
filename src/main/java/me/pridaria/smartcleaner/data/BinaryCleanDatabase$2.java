package me.pridaria.smartcleaner.data;

import me.pridaria.smartcleaner.core.util.ObjectComparator;
import me.pridaria.smartcleaner.cache.flatbuffer.ItemTable;

class BinaryCleanDatabase$2 implements ObjectComparator {
    final BinaryCleanDatabase this$0;

    BinaryCleanDatabase$2(BinaryCleanDatabase binaryCleanDatabase) {
        this.this$0 = binaryCleanDatabase;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compare((ItemTable) obj, (String) obj2);
    }

    /**
     * Compares a table entry against a bare name key, for searching entries kept sorted by name; a
     * null name throws.
     */
    public int compare(ItemTable itemTable, String str) {
        return itemTable.getName().compareTo(str);
    }
}
