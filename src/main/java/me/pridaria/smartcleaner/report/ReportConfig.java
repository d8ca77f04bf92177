package me.pridaria.smartcleaner.report;

/**
 * The settings a report takes (ReportBase.setConfig) for ReportUtils.encodeByType. Nothing sets
 * them, so a report sends its values as they are.
 */
public class ReportConfig {
}
