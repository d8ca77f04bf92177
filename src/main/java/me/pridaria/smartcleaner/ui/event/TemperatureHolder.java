package me.pridaria.smartcleaner.ui.event;

/**
 * Carries a single temperature value.
 */
public class TemperatureHolder {
	public TemperatureHolder(int temperature) {
		this.temperature = temperature;
	}
	
	public int getTemperature() {
		return this.temperature;
	}

	private int temperature;
}
