package me.pridaria.smartcleaner.cache.flatbuffer;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * One text of the library: its type, title and description. The header with the text's id gives
 * where its texts start in the slots (firstSlot) and how many there are (count).
 */
public final class SlotTable extends Table {
	public SlotTable init(final int i, final ByteBuffer byteBuffer) {
		__reset(i, byteBuffer);
		return this;
	}

	public int getType() {
		// An absent type reads as 0.
		final int offset = __offset(4);
		return offset != 0 ? bb.getInt(offset + this.bb_pos) : 0;
	}

	public String getTitle() {
		final int offset = __offset(6);
		// An absent title or description gives null, and getTexts passes that on into
		// ComponentVersion.
		return offset != 0 ? __string(offset + this.bb_pos) : null;
	}

	public String getDesc() {
		final int offset = __offset(8);
		return offset != 0 ? __string(offset + this.bb_pos) : null;
	}
}
