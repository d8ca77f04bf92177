/*
 * Holds one named INI section with its key/value pairs in insertion order; IniFile creates these,
 * fills them and writes them out.
 */
package me.pridaria.smartcleaner.update;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class IniSection {
	/** Section name */
	String name;

	/** Section key values */
	@SuppressWarnings("rawtypes")
	private Map values;

	final IniFile owner;

	@SuppressWarnings("rawtypes")
	public IniSection(IniFile owner) {
		this.owner = owner;
		this.values = new LinkedHashMap();
	}

	public Object get(String key) {
		return this.values.get(key);
	}

	public String getName() {
		return this.name;
	}

	@SuppressWarnings("unchecked")
	public void put(String key, Object value) {
		this.values.put(key, value);
	}

	@SuppressWarnings("rawtypes")
	public Map getValues() {
		// Returns the map this section uses itself, so changes made through it alter what
		// IniFile.save writes.
		return this.values;
	}
}
