/*
 * Mutable total and processed counts for an app scan; AppScanner changes them only while holding
 * its class lock.
 */
package me.pridaria.smartcleaner.apps;

class ProgressCounter {
    public int total = 0;
    public int processed = 0;

    public void reset() {
        total = 0;
        processed = 0;
    }

    public void add(int inc) {
        total += inc;
    }
}
