package me.pridaria.smartcleaner.cache.flatbuffer;

import java.nio.ByteBuffer;

public final class HeaderTable extends com.a.a.b {
	public long getLength() {
		final int offset = a(4);
		return offset != 0 ? b.getInt(offset + this.a) & 0xFFFFFFFFL : 0L;
	}

	public HeaderTable init(final int i, final ByteBuffer byteBuffer) {
		this.a = i;
		this.b = byteBuffer;
		return this;
	}

	public int getCount() {
		final int offset = a(6);
		return offset != 0 ? b.getInt(offset + this.a) : 0;
	}

	public int getFlags() {
		final int offset = a(8);
		return offset != 0 ? b.getInt(offset + this.a) : 0;
	}
}
