package me.pridaria.smartcleaner.cache.flatbuffer;

import java.nio.ByteBuffer;

public final class ChunkTable extends com.a.a.b {
	public long getLength() {
		final int offset = a(4);
		return offset != 0 ? b.getInt(offset + this.a) & 0xFFFFFFFFL : 0L;
	}

	public ChunkTable init(final int i, final ByteBuffer byteBuffer) {
		this.a = i;
		this.b = byteBuffer;
		return this;
	}

	public String getName() {
		final int offset = a(6);
		return offset != 0 ? c(offset + this.a) : null;
	}
}
