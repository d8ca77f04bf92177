/*
 * Wraps a single CleanNode in a public, mutable field named key.
 */
package me.pridaria.smartcleaner.ui.event;

import me.pridaria.smartcleaner.ui.junk.CleanNode;

public class KeyHolder {
	public KeyHolder(CleanNode key) {
		this.key = key;
	}

	public CleanNode key;
}
