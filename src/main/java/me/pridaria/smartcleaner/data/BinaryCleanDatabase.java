/*
 * Answers the clean-library queries from one memory-mapped file. open maps the file read-only,
 * checks its identifier, and copies the package, text-index and rule views into Object arrays so
 * that ArraySearch can binary-search them. close drops those references, and every query reads
 * them, so each query needs open to have run first. getRulesExcluding and getTargetsFor walk the
 * sorted package names against the sorted items, look up each rule id in the records by binary
 * search, and keep only the rules whose cleantype has the wanted bit. The text lookups find one
 * header and read its run of slots.
 */
package me.pridaria.smartcleaner.data;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.pridaria.smartcleaner.cache.flatbuffer.ChunkTable;
import me.pridaria.smartcleaner.cache.flatbuffer.HeaderTable;
import me.pridaria.smartcleaner.cache.flatbuffer.ItemTable;
import me.pridaria.smartcleaner.cache.flatbuffer.RecordTable;
import me.pridaria.smartcleaner.cache.flatbuffer.RootTable;
import me.pridaria.smartcleaner.cache.flatbuffer.SlotTable;
import me.pridaria.smartcleaner.cache.model.CacheRule;
import me.pridaria.smartcleaner.cache.model.CleanGroup;
import me.pridaria.smartcleaner.cache.model.ComponentVersion;
import me.pridaria.smartcleaner.cache.model.PackageInfo2;
import me.pridaria.smartcleaner.cache.model.ResourceKey;
import me.pridaria.smartcleaner.cache.model.Token;
import me.pridaria.smartcleaner.core.util.ArraySearch;
import me.pridaria.smartcleaner.core.util.ObjectComparator;

/**
 * FlatBuffers-backed implementation (file identifier "SC01"), with the same answers as
 * SqliteCleanDatabase. The root holds the version (major, minor, build, update), the packages (items,
 * sorted by name, each with the ids of its rules), the text index (headers, sorted by text id:
 * count texts from the first slot on), the ad folders (chunks: id, path), the rules (records, sorted
 * by id), the texts (slots) and the white list. Call open before any query.
 */
final class BinaryCleanDatabase extends CleanDatabase {
    /**
     * Set by open and cleared by close; items, headers and records hold the root's table views,
     * made once so the searches don't rebuild them.
     */
    private RootTable root = null;
    private Object[] items = null;
    private Object[] headers = null;
    private Object[] records = null;

    public BinaryCleanDatabase(File file) {
        super(file);
    }

    // Path segments path1..path8 of a rule; null when path1 is empty, like CursorMapper.
    private static String[] toPaths(RecordTable recordTable) {
        // Up to eight segments are read and any extra ones are ignored; empty segments become
        // null, so segments "a", "", "c" give a, null, c and five more nulls.
        String[] paths = new String[8];
        for (int i = 0; i < paths.length && i < recordTable.getPathCount(); i++) {
            String path = recordTable.getPath(i);
            paths[i] = TextUtils.isEmpty(path) ? null : path;
        }
        // A rule with no first segment gives null, and the callers skip it.
        return paths[0] == null ? null : paths;
    }

    @Override
    public Map getAdEntries() {
        // Keyed by chunk id; a chunk with an empty path is left out, and a later chunk with the
        // same id replaces an earlier one.
        HashMap hashMap = new HashMap();
        for (int i = 0; i < this.root.getChunkCount(); i++) {
            ChunkTable chunk = this.root.getChunk(i);
            if (!TextUtils.isEmpty(chunk.getPath())) {
                long j = chunk.getId();
                hashMap.put(j, new ResourceKey(j, chunk.getPath()));
            }
        }
        return hashMap;
    }

    @Override
    public Map getRulesExcluding(String[] strArr) {
        // Rejects a null or empty list rather than treating every library package as missing.
        if (strArr == null || strArr.length == 0) {
            throw new IllegalArgumentException("packages name is null");
        }
        // The installed packages are sorted in the items' order, so each search starts where the
        // previous one ended; the items found are the installed ones.
        String[] sorted = strArr.clone();
        // Natural String order, the same compareTo that the item comparator uses, which the
        // forward-moving search relies on.
        Arrays.sort(sorted, new Comparator() {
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
        });
        // Compares an item's name with a package name, so the item array can be searched by name.
        ObjectComparator comparator = new ObjectComparator() {
            @Override
            public int compare(Object obj, Object obj2) {
                return compare((ItemTable) obj, (String) obj2);
            }

            public int compare(ItemTable itemTable, String str) {
                return itemTable.getName().compareTo(str);
            }
        };
        // Index-parallel to items: true for each library package found in the given list. Example:
        // with items a, b, c and packages b, z, only b is marked; the search for z starts after b
        // and misses, so the rules of a and c are returned.
        boolean[] installed = new boolean[this.items.length];
        int from = 0;
        for (String packageName : sorted) {
            // A hit moves the start past it; a miss is read as the bitwise complement of the
            // insertion point, which becomes the new start.
            int index = ArraySearch.binarySearch(this.items, from, this.items.length, packageName, comparator);
            if (index >= 0) {
                installed[index] = true;
                from = index + 1;
            } else {
                from = ~index;
            }
        }
        HashMap hashMap = new HashMap();
        for (int i = 0; i < this.items.length; i++) {
            if (installed[i]) {
                continue;
            }
            ItemTable item = (ItemTable) this.items[i];
            for (int j = 0; j < item.getRuleCount(); j++) {
                // Rule ids with no record are skipped.
                RecordTable record = findRecord(item.getRule(j));
                // Only rules with cleantype bit 1 count as leftovers here; cleantype 3 has both
                // bits, so it is returned by this method and by getTargetsFor alike.
                if (record == null || (record.getCleanType() & 1) != 1) {
                    continue;
                }
                String[] p = toPaths(record);
                if (p != null) {
                    CleanGroup toCleanRule = new CleanGroup(record.getTimestamp(), item.getName(), p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], record.getCleanType(), record.getSuggestType(), record.getSourceType(), record.getDayBefore(), record.getRegex());
                    // Rules of different packages under the same folder share one list.
                    String folder = toCleanRule.getFolder();
                    if (hashMap.containsKey(folder)) {
                        ((List) hashMap.get(folder)).add(toCleanRule);
                    } else {
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(toCleanRule);
                        hashMap.put(folder, arrayList);
                    }
                }
            }
        }
        return hashMap;
    }

    /**
     * For each given package found in the library, returns its rules with cleantype bit 2, keyed
     * by the given package name; a package missing from the library, or with no such rule, gets no
     * key.
     */
    @Override
    public Map getTargetsFor(String[] strArr) {
        if (strArr == null || strArr.length == 0) {
            throw new IllegalArgumentException("packages name is null");
        }
        // Sorted like the items, so each search starts where the previous one ended.
        String[] sorted = strArr.clone();
        Arrays.sort(sorted, new Comparator() {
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
        });
        ObjectComparator comparator = new ObjectComparator() {
            @Override
            public int compare(Object obj, Object obj2) {
                return compare((ItemTable) obj, (String) obj2);
            }

            public int compare(ItemTable itemTable, String str) {
                return itemTable.getName().compareTo(str);
            }
        };
        HashMap hashMap = new HashMap();
        int from = 0;
        for (String packageName : sorted) {
            int index = ArraySearch.binarySearch(this.items, from, this.items.length, packageName, comparator);
            // Not in the library: the search restarts at the insertion point and the package is
            // skipped.
            if (index < 0) {
                from = ~index;
                continue;
            }
            from = index + 1;
            ItemTable item = (ItemTable) this.items[index];
            for (int j = 0; j < item.getRuleCount(); j++) {
                RecordTable record = findRecord(item.getRule(j));
                if (record == null || (record.getCleanType() & 2) != 2) {
                    continue;
                }
                String[] p = toPaths(record);
                if (p != null) {
                    // The key and the rule name are the given name, which equals the item's name
                    // on a hit.
                    CacheRule cleanTarget = new CacheRule(record.getTimestamp(), packageName, p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], record.getCleanType(), record.getSuggestType(), record.getSourceType(), record.getDayBefore(), record.getRegex());
                    if (hashMap.containsKey(packageName)) {
                        ((List) hashMap.get(packageName)).add(cleanTarget);
                    } else {
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(cleanTarget);
                        hashMap.put(packageName, arrayList);
                    }
                }
            }
        }
        return hashMap;
    }

    // The rule with this id, or null.
    private RecordTable findRecord(long j) {
        // Records are sorted by id, so one binary search finds the rule; the comparator uses < and
        // > rather than subtracting the longs.
        int index = ArraySearch.binarySearch(this.records, 0, this.records.length, Long.valueOf(j), new ObjectComparator() {
            @Override
            public int compare(Object obj, Object obj2) {
                return compare((RecordTable) obj, (Long) obj2);
            }

            public int compare(RecordTable recordTable, Long l) {
                if (recordTable.getTimestamp() < l.longValue()) {
                    return -1;
                }
                return recordTable.getTimestamp() > l.longValue() ? 1 : 0;
            }
        });
        return index >= 0 ? (RecordTable) this.records[index] : null;
    }

    @Override
    public PackageInfo2 getVersion() {
        // The four version numbers come straight from the root, in the order major, minor, build,
        // update.
        return new PackageInfo2(this.root.getMajor(), this.root.getMinor(), this.root.getBuild(), this.root.getUpdate());
    }

    @Override
    public Map getWhiteList() {
        HashMap hashMap = new HashMap();
        // Keys count from 1 over the non-empty entries only, so entries "x", "", "y" give {1=x,
        // 2=y}.
        long j = 1;
        for (int i = 0; i < this.root.getWhiteCount(); i++) {
            String string = this.root.getWhite(i);
            if (!TextUtils.isEmpty(string)) {
                hashMap.put(j, new Token(string));
                j++;
            }
        }
        return hashMap;
    }

    @Override
    public Map getTexts(long j) {
        HashMap hashMap = new HashMap();
        int index = ArraySearch.binarySearch(this.headers, 0, this.headers.length, Long.valueOf(j), new ObjectComparator() {
            @Override
            public int compare(Object obj, Object obj2) {
                return compare((HeaderTable) obj, (Long) obj2);
            }

            /**
             * Compares a header's text id with a Long key using explicit less/greater tests, avoiding
             * overflow; equal ids yield zero.
             */
            public int compare(HeaderTable headerTable, Long l) {
                if (headerTable.getTextId() < l.longValue()) {
                    return -1;
                }
                return headerTable.getTextId() > l.longValue() ? 1 : 0;
            }
        });
        // An unknown text id gives an empty map.
        if (index >= 0) {
            HeaderTable header = (HeaderTable) this.headers[index];
            long j2 = 1;
            // Slots are read in place from firstSlot; with firstSlot 10 and count 3, slots 10, 11
            // and 12 come back under keys 1, 2 and 3.
            for (int i = 0; i < header.getCount(); i++) {
                SlotTable slot = this.root.getSlot(header.getFirstSlot() + i);
                hashMap.put(j2, new ComponentVersion(j, slot.getType(), slot.getTitle(), slot.getDesc()));
                j2++;
            }
        }
        return hashMap;
    }

    @Override
    public Map getTextsByType(long j, int i) {
        HashMap hashMap = new HashMap();
        int index = ArraySearch.binarySearch(this.headers, 0, this.headers.length, Long.valueOf(j), new ObjectComparator() {
            @Override
            public int compare(Object obj, Object obj2) {
                return compare((HeaderTable) obj, (Long) obj2);
            }

            /**
             * Same text id ordering as the sibling comparator: negative when smaller, positive when larger,
             * zero when equal; null key throws.
             */
            public int compare(HeaderTable headerTable, Long l) {
                if (headerTable.getTextId() < l.longValue()) {
                    return -1;
                }
                return headerTable.getTextId() > l.longValue() ? 1 : 0;
            }
        });
        if (index >= 0) {
            HeaderTable header = (HeaderTable) this.headers[index];
            // Keys number only the slots of the requested type, so slots of types 1, 2, 1 asked
            // for type 1 give keys 1 and 2 for the first and third slots.
            long j2 = 1;
            for (int k = 0; k < header.getCount(); k++) {
                SlotTable slot = this.root.getSlot(header.getFirstSlot() + k);
                if (slot.getType() == i) {
                    hashMap.put(j2, new ComponentVersion(j, slot.getType(), slot.getTitle(), slot.getDesc()));
                    j2++;
                }
            }
        }
        return hashMap;
    }

    @Override
    public void open() {
        ByteBuffer byteBuffer;
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(this.file, "r");
            try {
                // The whole file is mapped, from offset 0.
                byteBuffer = randomAccessFile.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, randomAccessFile.length());
            } finally {
                // Closing the file does not end the mapping; the buffer stays readable after the
                // channel is closed.
                randomAccessFile.close();
            }
        } catch (IOException e) {
            // I/O failures surface as LibraryException, like the identifier check below.
            throw new LibraryException(e);
        }
        // The identifier is checked before the root is read, so a file of another format is
        // refused instead of misread.
        if (!RootTable.hasIdentifier(byteBuffer)) {
            throw new LibraryException("Library Open Failed, Because Not A Binary Library");
        }
        this.root = RootTable.getRootAs(byteBuffer);
        this.items = new Object[this.root.getItemCount()];
        for (int i = 0; i < this.items.length; i++) {
            this.items[i] = this.root.getItem(i);
        }
        this.headers = new Object[this.root.getHeaderCount()];
        for (int i = 0; i < this.headers.length; i++) {
            this.headers[i] = this.root.getHeader(i);
        }
        this.records = new Object[this.root.getRecordCount()];
        for (int i = 0; i < this.records.length; i++) {
            this.records[i] = this.root.getRecord(i);
        }
    }

    @Override
    public void close() {
        // The mapping itself is released only when the buffer is garbage-collected.
        this.root = null;
        this.items = null;
        this.headers = null;
        this.records = null;
    }
}
