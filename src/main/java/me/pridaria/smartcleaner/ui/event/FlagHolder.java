/*
 * Carries one boolean flag, readable through isEnabled or package-privately.
 */
package me.pridaria.smartcleaner.ui.event;

public class FlagHolder {
	public FlagHolder(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
	
	boolean enabled;
}
