/*
 * Collects packages, rules, texts and ad entries in memory, then write() serializes them with
 * FlatBufferBuilder into one root table of nine fields. FlatBuffers needs every string and child
 * table to be finished before the vector or table that refers to it is started. For that reason
 * each section first builds its own tables, and the five vectors and the root come last. Vectors
 * are filled from the last element to the first because the builder writes backwards, so readers
 * see them in insertion order. Texts are flattened into one slot vector, and each header points
 * into it by a first index and a count.
 */
package me.pridaria.smartcleaner.data;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Test helper: writes a binary rule library (file identifier "SC01") in the layout
 * BinaryCleanDatabase reads. Rules are written with source_type, daybefore and regex 0.
 */
public final class LibraryFileBuilder {
    /**
     * Maps a package name to its rule ids. The TreeMap writes packages sorted by name, not in the
     * order they were added.
     */
    private final TreeMap<String, List<Long>> packages = new TreeMap<>();
    /**
     * Maps a rule id to {cleantype, suggesttype, paths}, sorted by id.
     */
    private final TreeMap<Long, Object[]> rules = new TreeMap<>();
    /**
     * Maps a text id to its {type, title} entries in the order they were added.
     */
    private final TreeMap<Long, List<Object[]>> texts = new TreeMap<>();
    private final List<Object[]> ads = new ArrayList<>();

    /**
     * One package can own several rules. Reusing a rule id replaces that rule, but the id is added
     * to the package's list a second time.
     */
    public LibraryFileBuilder rule(long id, String pkg, int cleantype, int suggesttype, String... paths) {
        packages.computeIfAbsent(pkg, k -> new ArrayList<>()).add(id);
        rules.put(id, new Object[]{cleantype, suggesttype, paths});
        return this;
    }

    /**
     * Ads keep their insertion order and are never deduplicated.
     */
    LibraryFileBuilder ad(long id, String path) {
        ads.add(new Object[]{id, path});
        return this;
    }

    /**
     * Several texts may share an id, for example one per type. They end up as consecutive slots
     * under a single header.
     */
    public LibraryFileBuilder text(long id, int type, String title) {
        texts.computeIfAbsent(id, k -> new ArrayList<>()).add(new Object[]{type, title});
        return this;
    }

    /**
     * The strings major, minor and build become root fields 0 to 2. The value update is narrowed
     * to int, so anything above Integer.MAX_VALUE wraps.
     */
    public void write(File file, String major, String minor, String build, long update) throws IOException {
        FlatBufferBuilder b = new FlatBufferBuilder();
        List<Integer> items = new ArrayList<>();
        for (Map.Entry<String, List<Long>> e : packages.entrySet()) {
            int name = b.createString(e.getKey());
            // The vector holds 8-byte longs with 8-byte alignment, one per rule id of the package.
            b.startVector(8, e.getValue().size(), 8);
            // The loop runs in reverse because the builder prepends, so the ids read back in list
            // order.
            for (int i = e.getValue().size() - 1; i >= 0; i--) {
                b.addLong(e.getValue().get(i));
            }
            int ids = b.endVector();
            b.startTable(2);
            b.addOffset(0, name, 0);
            b.addOffset(1, ids, 0);
            items.add(b.endTable());
        }
        List<Integer> records = new ArrayList<>();
        for (Map.Entry<Long, Object[]> e : rules.entrySet()) {
            String[] paths = (String[]) e.getValue()[2];
            int[] strings = new int[paths.length];
            for (int i = 0; i < paths.length; i++) {
                strings[i] = b.createString(paths[i]);
            }
            int pathVector = vector(b, strings);
            // The table reserves seven fields, but only fields 0 to 3 are set here. The remaining
            // three are never added, so a reader gets their default.
            b.startTable(7);
            b.addLong(0, e.getKey(), 0);
            b.addOffset(1, pathVector, 0);
            b.addInt(2, (Integer) e.getValue()[0], 0);
            b.addInt(3, (Integer) e.getValue()[1], 0);
            records.add(b.endTable());
        }
        List<Integer> headers = new ArrayList<>();
        List<Integer> slots = new ArrayList<>();
        for (Map.Entry<Long, List<Object[]>> e : texts.entrySet()) {
            // first is the index of this id's first entry in the shared slot vector. For example,
            // id 1 with two texts takes slots 0 and 1 with first=0, and id 2 with one text then
            // gets first=2 and count 1.
            int first = slots.size();
            for (Object[] t : e.getValue()) {
                int title = b.createString((String) t[1]);
                b.startTable(3);
                b.addInt(0, (Integer) t[0], 0);
                b.addOffset(1, title, 0);
                slots.add(b.endTable());
            }
            b.startTable(3);
            // The id, the entry count and the first slot index form the header. The long key is
            // narrowed to int.
            b.addInt(0, e.getKey().intValue(), 0);
            b.addInt(1, e.getValue().size(), 0);
            b.addInt(2, first, 0);
            headers.add(b.endTable());
        }
        List<Integer> chunks = new ArrayList<>();
        for (Object[] a : ads) {
            int path = b.createString((String) a[1]);
            b.startTable(2);
            // The ad id is narrowed to int like the text ids.
            b.addInt(0, ((Long) a[0]).intValue(), 0);
            b.addOffset(1, path, 0);
            chunks.add(b.endTable());
        }
        int title = b.createString(major);
        int name = b.createString(minor);
        int tag = b.createString(build);
        // Every vector is made only now, after all tables are closed, because a vector cannot be
        // started while a table is open.
        int itemVector = vector(b, items.stream().mapToInt(Integer::intValue).toArray());
        int headerVector = vector(b, headers.stream().mapToInt(Integer::intValue).toArray());
        int chunkVector = vector(b, chunks.stream().mapToInt(Integer::intValue).toArray());
        int recordVector = vector(b, records.stream().mapToInt(Integer::intValue).toArray());
        int slotVector = vector(b, slots.stream().mapToInt(Integer::intValue).toArray());
        b.startTable(9);
        b.addOffset(0, title, 0);
        b.addOffset(1, name, 0);
        b.addOffset(2, tag, 0);
        b.addInt(3, (int) update, 0);
        b.addOffset(4, itemVector, 0);
        b.addOffset(5, headerVector, 0);
        b.addOffset(6, chunkVector, 0);
        b.addOffset(7, recordVector, 0);
        b.addOffset(8, slotVector, 0);
        // The root table is finished with the four-character file identifier.
        b.finish(b.endTable(), "SC01");
        try (OutputStream out = new FileOutputStream(file)) {
            // sizedByteArray returns only the used part of the builder's buffer, so the file holds
            // exactly the library bytes.
            out.write(b.sizedByteArray());
        }
    }

    /**
     * Builds a vector of 4-byte table offsets, added last to first so they are read in array
     * order.
     */
    private static int vector(FlatBufferBuilder b, int[] offsets) {
        b.startVector(4, offsets.length, 4);
        for (int i = offsets.length - 1; i >= 0; i--) {
            b.addOffset(offsets[i]);
        }
        return b.endVector();
    }
}
