package me.pridaria.smartcleaner.ui.event;

/**
 * Carries the size in bytes of the apps chosen for a memory boost.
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
