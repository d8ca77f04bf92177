/*
 * Pairs one CleanNode key with a raw List of values, both held in public fields.
 */
package me.pridaria.smartcleaner.ui.event;

import java.util.List;

import me.pridaria.smartcleaner.ui.junk.CleanNode;

public class KeyValuesHolder {
	public KeyValuesHolder(CleanNode key, List values) {
		this.key = key;
		this.values = values;
	}

	public CleanNode key;
	public List values;
}
