/*
 * Reads one header entry of the cache in place: an unsigned text id plus signed count and
 * first-slot ints, each 0 when the field is absent.
 */
package me.pridaria.smartcleaner.cache.flatbuffer;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public final class HeaderTable extends Table {
	public long getTextId() {
		final int offset = __offset(4);
		// The 0xFFFFFFFFL mask keeps the value unsigned, so stored bits 0xFFFFFFFF read as
		// 4294967295 rather than -1.
		return offset != 0 ? bb.getInt(offset + this.bb_pos) & 0xFFFFFFFFL : 0L;
	}

	public HeaderTable init(final int i, final ByteBuffer byteBuffer) {
		__reset(i, byteBuffer);
		return this;
	}

	public int getCount() {
		final int offset = __offset(6);
		return offset != 0 ? bb.getInt(offset + this.bb_pos) : 0;
	}

	public int getFirstSlot() {
		final int offset = __offset(8);
		return offset != 0 ? bb.getInt(offset + this.bb_pos) : 0;
	}
}
