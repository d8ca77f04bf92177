package me.pridaria.smartcleaner.ui.event;

/**
 * Carries a single label string.
 */
public class LabelHolder {
	public LabelHolder(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return this.label;
	}
	
	private String label;
}
