/*
 * Immutable holder for one int temperature value, read back through getTemperature.
 */
package me.pridaria.smartcleaner.ui.event;

/**
 * Carries a single temperature value.
 */
public class CountHolder {
	public CountHolder(int temperature) {
		this.temperature = temperature;
	}
	
	public int getTemperature() {
		return this.temperature;
	}

	private int temperature;
}
