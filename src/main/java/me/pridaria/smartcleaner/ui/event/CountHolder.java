package me.pridaria.smartcleaner.ui.event;

/**
 * Carries a single count value.
 */
public class CountHolder {
	public CountHolder(int count) {
		this.count = count;
	}
	
	public int getCount() {
		return this.count;
	}

	private int count;
}
