package me.pridaria.smartcleaner.ui.event;

/**
 * Carries a URL to open.
 */
public class TitleHolder {
	public TitleHolder(String url) {
		this.url = url;
	}
	
	public String getUrl() {
		return this.url;
	}

	private String url;
}
