package me.pridaria.smartcleaner.cache.flatbuffer;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * One package of the library: its name (the items are sorted by it) and the ids of its rules,
 * which are the timestamps of the records that hold them.
 */
public final class ItemTable extends Table {
	public ItemTable init(final int i, final ByteBuffer byteBuffer) {
		__reset(i, byteBuffer);
		return this;
	}

	public String getName() {
		// Field 0 (vtable slot 4). An absent name gives null, and the name comparators then throw
		// NullPointerException.
		final int offset = __offset(4);
		return offset != 0 ? __string(offset + this.bb_pos) : null;
	}

	public long getRule(final int j) {
		final int offset = __offset(6);
		// Each id is an 8-byte long, so element j is at vector start + j*8. j is not checked
		// against getRuleCount.
		return offset != 0 ? bb.getLong(__vector(offset) + (j * 8)) : 0L;
	}

	public int getRuleCount() {
		final int offset = __offset(6);
		return offset != 0 ? __vector_len(offset) : 0;
	}
}
