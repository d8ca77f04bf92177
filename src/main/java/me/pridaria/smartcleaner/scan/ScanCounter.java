package me.pridaria.smartcleaner.scan;

/**
 * Holds a running size total and a count; reset zeroes both fields.
 */
class ScanCounter {
    public int size = 0;
    public int count = 0;

    public void reset() {
        this.size = 0;
        this.count = 0;
    }

    /**
     * Only size grows here; count is left unchanged.
     */
    public void add(int val) {
        this.size += val;
    }
}
