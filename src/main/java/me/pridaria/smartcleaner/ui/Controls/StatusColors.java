/*
 * Lazily created singleton that maps a size, or a pair of CPU and memory usage values, to one of
 * three colours: low, mid or high.
 */
package me.pridaria.smartcleaner.ui.Controls;

public class StatusColors {
    private int highColor = 0xFFBE3C3E;
    private int midColor = 0xFFE78A23;
    private int lowColor = 0xFF5099DD;

    public int colorForSize(double size){
        // Below 100*1024 the colour is low and below 300*1024 it is mid; for example, 153600 gives
        // mid, and anything from 307200 up gives high.
        return size< 100d * 1024d ? lowColor:size < 300d * 1024d ? midColor:highColor;
    }
    private static StatusColors instance = null;

    public static StatusColors getInstance() {
        if (instance == null) {
            synchronized (StatusColors.class) {
                if (instance == null) {
                    instance = new StatusColors();
                }
            }
        }
        return instance;
    }

    public int colorForLevel(int cpuUsage, int memUsage) {
        // CPU usage decides first: above 25 gives high and above 15 gives mid. Otherwise memory
        // decides, for example CPU 10 with memory 50 gives mid.
        return cpuUsage > 25 ? highColor : cpuUsage > 15 ? midColor : memUsage < 40 ? lowColor : memUsage < 65 ? midColor : highColor;
    }



}
