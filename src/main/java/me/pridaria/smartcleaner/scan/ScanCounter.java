package me.pridaria.smartcleaner.scan;

/**
 * Holds a running item total and a count; reset zeroes both fields.
 */
class ScanCounter {
    public int total = 0;
    public int count = 0;

    public void reset() {
        this.total = 0;
        this.count = 0;
    }

    /**
     * Only total grows here; count is left unchanged.
     */
    public void add(int val) {
        this.total += val;
    }
}
