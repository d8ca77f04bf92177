package me.pridaria.smartcleaner.cache.flatbuffer;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * One rule of the library, keyed by its id (the timestamp; the records are sorted by it): its
 * path segments (path1..path8 in order), cleantype, suggesttype, source_type, daybefore and regex.
 */
public final class RecordTable extends Table {
	public RecordTable init(final int i, final ByteBuffer byteBuffer) {
		__reset(i, byteBuffer);
		return this;
	}

	public long getTimestamp() {
		final int offset = __offset(4);
		// An absent timestamp reads as 0.
		return offset != 0 ? bb.getLong(offset + this.bb_pos) : 0L;
	}

	public String getPath(final int j) {
		final int offset = __offset(6);
		// The vector holds 4-byte string offsets, so element j is at j*4. An absent vector gives
		// null for every j.
		return offset != 0 ? __string(__vector(offset) + (j * 4)) : null;
	}

	public int getPathCount() {
		final int offset = __offset(6);
		return offset != 0 ? __vector_len(offset) : 0;
	}

	public int getCleanType() {
		final int offset = __offset(8);
		// Fields at vtable slots 8 to 16 read as 0 when absent. A cleantype of 0 matches neither
		// the bit 1 nor the bit 2 test in BinaryCleanDatabase.
		return offset != 0 ? bb.getInt(offset + this.bb_pos) : 0;
	}

	public int getSuggestType() {
		final int offset = __offset(10);
		return offset != 0 ? bb.getInt(offset + this.bb_pos) : 0;
	}

	public int getSourceType() {
		final int offset = __offset(12);
		return offset != 0 ? bb.getInt(offset + this.bb_pos) : 0;
	}

	public int getDayBefore() {
		final int offset = __offset(14);
		return offset != 0 ? bb.getInt(offset + this.bb_pos) : 0;
	}

	public int getRegex() {
		final int offset = __offset(16);
		return offset != 0 ? bb.getInt(offset + this.bb_pos) : 0;
	}
}
