package me.pridaria.smartcleaner.ui.event;

/**
 * Carries the size in bytes of the apps chosen for a memory boost.
 */
public class MemorySizeHolder {
	public MemorySizeHolder(long bytes) {
		this.bytes = bytes;
	}
	
	public long getBytes() {
		return this.bytes;
	}

	private long bytes;
}
