/*
 * Pairs two CleanNode values in public, mutable fields first and second.
 */
package me.pridaria.smartcleaner.ui.event;

import me.pridaria.smartcleaner.ui.junk.CleanNode;

public class KeyPair {
    public KeyPair(CleanNode first, CleanNode second) {
        this.first = first;
        this.second = second;
    }

    public CleanNode first;
    public CleanNode second;
}
