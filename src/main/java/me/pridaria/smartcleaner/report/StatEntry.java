/*
 * One aggregated statistic: four identifying strings, a running count and its creation time.
 */
package me.pridaria.smartcleaner.report;

final class StatEntry {

    final ReportManager owner;

    String db;
    String tab;
    String rec;
    String ext;
    long count;
    long time;

    StatEntry(ReportManager owner) {
        this.owner = owner;
    }
}
