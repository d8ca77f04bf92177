package me.pridaria.smartcleaner.data;

import me.pridaria.smartcleaner.core.util.ObjectComparator;
import me.pridaria.smartcleaner.cache.flatbuffer.ItemTable;

class BinaryCleanDatabase$4 implements ObjectComparator {
    final BinaryCleanDatabase this$0;

    BinaryCleanDatabase$4(BinaryCleanDatabase binaryCleanDatabase) {
        this.this$0 = binaryCleanDatabase;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compare((ItemTable) obj, (String) obj2);
    }

    /**
     * Orders a table entry against a name key by String.compareTo; entries must be sorted by name
     * the same way.
     */
    public int compare(ItemTable itemTable, String str) {
        return itemTable.getName().compareTo(str);
    }
}
