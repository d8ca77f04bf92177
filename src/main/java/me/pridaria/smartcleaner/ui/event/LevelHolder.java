package me.pridaria.smartcleaner.ui.event;

/**
 * Carries a single color value.
 */
public class LevelHolder {
	public LevelHolder(int color) {
		this.color = color;
	}
	
	public int getColor() {
		return this.color;
	}
	
	private int color;
}
