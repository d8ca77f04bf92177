/*
 * A thread-safe list of strings to skip, backed by a synchronized ArrayList. Each method also
 * holds the list's own lock; contains is a linear scan and duplicates are kept.
 */
package me.pridaria.smartcleaner.scan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class IgnoreList {
    private List items = null;

    public IgnoreList() {
        this.items = Collections.synchronizedList( new ArrayList() );
    }

    public void clear() {
        synchronized ( items ) {
            items.clear();
        }
    }

    public void add( String item ) {
        synchronized ( items ) {
            items.add( item );
        }
    }

    public boolean contains( String item ) {
        synchronized ( items ) {
            return items.contains( item );
        }
    }
}
