/*
 * Returns a package-visible name string, null until code in the package assigns it.
 */
package me.pridaria.smartcleaner.ui.event;

public class NameHolder {
	public String getName() {
		return this.name;
	}
	
	String name;
}
