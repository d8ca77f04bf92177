package me.pridaria.smartcleaner.ui.event;

/**
 * Carries a time in milliseconds.
 */
public class MillisHolder {
	public MillisHolder(long millis) {
		this.millis = millis;
	}

	public long getMillis() {
		return this.millis;
	}

	private long millis;
}
