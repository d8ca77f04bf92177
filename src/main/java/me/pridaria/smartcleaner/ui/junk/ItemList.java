/*
 * Keeps an ordered LinkedList of AppEntry objects, filled either from apps-package AppInfo records
 * or with entries directly, and sorted in place by name or by size. Both sorts cast every element
 * to AppEntryInfo. They therefore work only when each item is one; any other AppEntry makes them
 * throw ClassCastException.
 */
package me.pridaria.smartcleaner.ui.junk;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import me.pridaria.smartcleaner.apps.AppInfo;

public final class ItemList {
    List items = new LinkedList();

    public ItemList() {
        super();
    }

    public List getItems() {
        return items;
    }

    public AppEntry getItem(int i) {
        return (AppEntry) items.get(i);
    }

    public void addInfo(AppInfo appInfo) {
        // Wraps the apps-package AppInfo, not the junk-package one, in an AppEntryInfo before
        // storing it.
        AppEntryInfo appEntryInfo = new AppEntryInfo(appInfo);
        items.add(appEntryInfo);
    }

    public void add(AppEntry appEntry) {
        items.add(appEntry);
    }

    public void clear() {
        items.clear();
    }

    public void remove(AppEntry appEntry) {
        items.remove(appEntry);
    }

    public long size() {
        return items.size();
    }

    public void sortByName() {
        Collections.sort(items, new Comparator() {

            public int compare(Object arg0, Object arg1) {
                return compareByName((AppEntry) arg0, (AppEntry) arg1);
            }

            private int compareByName(AppEntry arg0, AppEntry arg1) {
                AppEntryInfo appEntryInfo0 = (AppEntryInfo) arg0;
                AppEntryInfo appEntryInfo1 = (AppEntryInfo) arg1;
                // Plain String.compareTo, so ordering is case-sensitive and ASCII uppercase names
                // sort before lowercase ones; a null name throws.
                return appEntryInfo0.getAppName().compareTo(appEntryInfo1.getAppName());
            }
        });
    }

    /**
     * Largest size first.
     */
    public void sortBySizeDesc() {
        Collections.sort(items, new Comparator() {
            public int compare(Object arg0, Object arg1) {
                return compareBySizeDesc((AppEntry) arg0, (AppEntry) arg1);
            }

            private int compareBySizeDesc(AppEntry arg0, AppEntry arg1) {
                AppEntryInfo appEntryInfo0 = (AppEntryInfo) arg0;
                AppEntryInfo appEntryInfo1 = (AppEntryInfo) arg1;
                // Arguments are swapped so the larger size comes first: sizes 10 and 40 compare as
                // Long.compare(40, 10) = 1, putting 40 ahead.
                return Long.compare(appEntryInfo1.getAppSize(), appEntryInfo0.getAppSize());
            }
        });
    }
}
