/*
 * Reads one chunk entry of the FlatBuffers cache in place: an unsigned 32-bit id widened to long,
 * which is 0 when absent, and a path string, which is null when absent.
 */
package me.pridaria.smartcleaner.cache.flatbuffer;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public final class ChunkTable extends Table {
	public long getId() {
		final int offset = __offset(4);
		return offset != 0 ? bb.getInt(offset + this.bb_pos) & 0xFFFFFFFFL : 0L;
	}

	/**
	 * Repoints this accessor at the table starting at index i and returns it, so one object can be
	 * reused across many entries.
	 */
	public ChunkTable init(final int i, final ByteBuffer byteBuffer) {
		__reset(i, byteBuffer);
		return this;
	}

	public String getPath() {
		final int offset = __offset(6);
		return offset != 0 ? __string(offset + this.bb_pos) : null;
	}
}
