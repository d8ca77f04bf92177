package me.pridaria.smartcleaner.ui.event;

/**
 * Carries a single int level.
 */
public class LevelHolder {
	public LevelHolder(int level) {
		this.level = level;
	}
	
	public int getLevel() {
		return this.level;
	}
	
	private int level;
}
