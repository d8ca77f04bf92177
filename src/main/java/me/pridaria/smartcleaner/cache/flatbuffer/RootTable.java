/*
 * Serves as the entry point for reading the cache buffer. getRootAs follows the root offset to a
 * table holding major, minor and build strings, an update stamp, and six vectors: items, headers,
 * chunks, records, slots and white-list strings. Each vector has a count method and an indexed
 * getter. The getXAt forms re-init an accessor the caller supplies, so a loop can reuse one
 * object, while getX(j) allocates a new one on every call. An absent vector reports count 0 and
 * its getters return null, and no getter checks j, so callers must keep j below the matching
 * count.
 */
package me.pridaria.smartcleaner.cache.flatbuffer;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RootTable extends Table {
	public static RootTable getRootAs(final ByteBuffer _bb) {
		return getRootAs(_bb, new RootTable());
	}

	public static RootTable getRootAs(final ByteBuffer _bb, final RootTable obj) {
		// This sets the byte order on the caller's own buffer, which stays little-endian
		// afterwards, because FlatBuffers data is little-endian.
		_bb.order(ByteOrder.LITTLE_ENDIAN);
		// The int at the current position is an offset relative to that position, so adding the
		// position gives an absolute index; for example, position 8 holding 12 puts the root table
		// at 20.
		return (obj.init(_bb.getInt(_bb.position()) + _bb.position(), _bb));
	}

	public static boolean hasIdentifier(final ByteBuffer _bb) {
		// Compares the four bytes that follow the root offset with this identifier; checking it
		// before getRootAs rejects buffers of another format.
		return __has_identifier(_bb, "SC01");
	}

	public String getMajor() {
		final int offset = __offset(4);
		return offset != 0 ? __string(offset + this.bb_pos) : null;
	}

	public final ChunkTable getChunkAt(final ChunkTable obj, final int j) {
		final int offset = __offset(16);
		// The vector holds 4-byte offsets to tables: element j sits at the vector start plus j*4,
		// and __indirect follows that offset to the table itself.
		return offset != 0 ? obj.init(__indirect(__vector(offset) + (j * 4)), this.bb) : null;
	}

	public final ItemTable getItemAt(final ItemTable obj, final int j) {
		final int offset = __offset(12);
		return offset != 0 ? obj.init(__indirect(__vector(offset) + (j * 4)), this.bb) : null;
	}

	public final HeaderTable getHeaderAt(final HeaderTable obj, final int j) {
		final int offset = __offset(14);
		return offset != 0 ? obj.init(__indirect(__vector(offset) + (j * 4)), this.bb) : null;
	}

	public final RecordTable getRecordAt(final RecordTable obj, final int j) {
		final int offset = __offset(18);
		return offset != 0 ? obj.init(__indirect(__vector(offset) + (j * 4)), this.bb) : null;
	}

	public final SlotTable getSlotAt(final SlotTable obj, final int j) {
		final int offset = __offset(20);
		return offset != 0 ? obj.init(__indirect(__vector(offset) + (j * 4)), this.bb) : null;
	}

	public RootTable init(final int i, final ByteBuffer byteBuffer) {
		__reset(i, byteBuffer);
		return this;
	}

	public String getMinor() {
		final int offset = __offset(6);
		return offset != 0 ? __string(offset + this.bb_pos) : null;
	}

	public String getBuild() {
		final int offset = __offset(8);
		return offset != 0 ? __string(offset + this.bb_pos) : null;
	}

	public long getUpdate() {
		final int offset = __offset(10);
		// The mask reads the stored 32 bits as unsigned, so values above 2^31 stay positive in the
		// long.
		return offset != 0 ? bb.getInt(offset + this.bb_pos) & 0xFFFFFFFFL : 0L;
	}

	public int getChunkCount() {
		final int offset = __offset(16);
		return offset != 0 ? __vector_len(offset) : 0;
	}

	public int getItemCount() {
		final int offset = __offset(12);
		return offset != 0 ? __vector_len(offset) : 0;
	}

	public ItemTable getItem(final int j) {
		// Allocates a new ItemTable on every call; loops over many items should call getItemAt
		// with one reused accessor.
		return getItemAt(new ItemTable(), j);
	}

	public int getHeaderCount() {
		final int offset = __offset(14);
		return offset != 0 ? __vector_len(offset) : 0;
	}

	public HeaderTable getHeader(final int j) {
		return getHeaderAt(new HeaderTable(), j);
	}

	public int getRecordCount() {
		final int offset = __offset(18);
		return offset != 0 ? __vector_len(offset) : 0;
	}

	public ChunkTable getChunk(final int j) {
		return getChunkAt(new ChunkTable(), j);
	}

	public int getSlotCount() {
		final int offset = __offset(20);
		return offset != 0 ? __vector_len(offset) : 0;
	}

	public RecordTable getRecord(final int j) {
		return getRecordAt(new RecordTable(), j);
	}

	public SlotTable getSlot(final int j) {
		return getSlotAt(new SlotTable(), j);
	}

	// The white-list packages, a vector of strings after the slots.
	public String getWhite(final int j) {
		final int offset = __offset(22);
		// Strings in this vector are also stored by offset, so __string follows the 4-byte offset
		// of element j to its length-prefixed UTF-8 text.
		return offset != 0 ? __string(__vector(offset) + (j * 4)) : null;
	}

	public int getWhiteCount() {
		final int offset = __offset(22);
		return offset != 0 ? __vector_len(offset) : 0;
	}
}
