package me.pridaria.smartcleaner.ui.event;

/**
 * Carries a single title string.
 */
public class TitleHolder {
	public TitleHolder(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return this.title;
	}

	private String title;
}
