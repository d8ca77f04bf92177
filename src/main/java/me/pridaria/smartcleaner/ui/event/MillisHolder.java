package me.pridaria.smartcleaner.ui.event;

/**
 * Carries the size in bytes of the junk chosen for cleaning.
 */
public class MillisHolder {
	public MillisHolder(long bytes) {
		this.bytes = bytes;
	}

	public long getBytes() {
		return this.bytes;
	}

	private long bytes;
}
