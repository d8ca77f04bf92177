package me.pridaria.smartcleaner.cache.flatbuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RootTable extends com.a.a.b {
	public static RootTable getRootAs(final ByteBuffer _bb) {
		return getRootAs(_bb, new RootTable());
	}

	public static RootTable getRootAs(final ByteBuffer _bb, final RootTable obj) {
		_bb.order(ByteOrder.LITTLE_ENDIAN);
		return (obj.init(_bb.getInt(_bb.position()) + _bb.position(), _bb));
	}

	public static boolean hasIdentifier(final ByteBuffer _bb) {
		return a(_bb, "SC01");
	}

	public String getTitle() {
		final int offset = a(4);
		return offset != 0 ? c(offset + this.a) : null;
	}

	public final ChunkTable getChunkAt(final ChunkTable obj, final int j) {
		final int offset = a(16);
		return offset != 0 ? obj.init(b(e(offset) + (j * 4)), this.b) : null;
	}

	public final ItemTable getItemAt(final ItemTable obj, final int j) {
		final int offset = a(12);
		return offset != 0 ? obj.init(b(e(offset) + (j * 4)), this.b) : null;
	}

	public final HeaderTable getHeaderAt(final HeaderTable obj, final int j) {
		final int offset = a(14);
		return offset != 0 ? obj.init(b(e(offset) + (j * 4)), this.b) : null;
	}

	public final RecordTable getRecordAt(final RecordTable obj, final int j) {
		final int offset = a(18);
		return offset != 0 ? obj.init(b(e(offset) + (j * 4)), this.b) : null;
	}

	public final SlotTable getSlotAt(final SlotTable obj, final int j) {
		final int offset = a(20);
		return offset != 0 ? obj.init(b(e(offset) + (j * 4)), this.b) : null;
	}

	public RootTable init(final int i, final ByteBuffer byteBuffer) {
		this.a = i;
		this.b = byteBuffer;
		return this;
	}

	public String getName() {
		final int offset = a(6);
		return offset != 0 ? c(offset + this.a) : null;
	}

	public String getTag() {
		final int offset = a(8);
		return offset != 0 ? c(offset + this.a) : null;
	}

	public long getSize() {
		final int offset = a(10);
		return offset != 0 ? b.getInt(offset + this.a) & 0xFFFFFFFFL : 0L;
	}

	public int getChunkCount() {
		final int offset = a(12);
		return offset != 0 ? d(offset) : 0;
	}

	public int getItemCount() {
		final int offset = a(14);
		return offset != 0 ? d(offset) : 0;
	}

	public ItemTable getItem(final int j) {
		return getItemAt(new ItemTable(), j);
	}

	public int getHeaderCount() {
		final int offset = a(16);
		return offset != 0 ? d(offset) : 0;
	}

	public HeaderTable getHeader(final int j) {
		return getHeaderAt(new HeaderTable(), j);
	}

	public int getRecordCount() {
		final int offset = a(18);
		return offset != 0 ? d(offset) : 0;
	}

	public ChunkTable getChunk(final int j) {
		return getChunkAt(new ChunkTable(), j);
	}

	public int getSlotCount() {
		final int offset = a(20);
		return offset != 0 ? d(offset) : 0;
	}

	public RecordTable getRecord(final int j) {
		return getRecordAt(new RecordTable(), j);
	}

	public SlotTable getSlot(final int j) {
		return getSlotAt(new SlotTable(), j);
	}
}
