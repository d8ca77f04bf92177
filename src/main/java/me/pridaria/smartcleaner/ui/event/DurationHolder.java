package me.pridaria.smartcleaner.ui.event;

/**
 * Despite the class name, the stored value is named and read as bytes.
 */
public class DurationHolder {
	public DurationHolder(long bytes) {
		this.bytes = bytes;
	}
	
	public long getBytes() {
		return this.bytes;
	}

	private long bytes;
}
