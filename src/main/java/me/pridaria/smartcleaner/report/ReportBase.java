/*
 * Shared state for the report classes: the ReportConfig handed to encodeByType, the flag map
 * consulted by the three enabled checks, and the report key.
 */
package me.pridaria.smartcleaner.report;

import java.util.Map;

public class ReportBase {
    private ReportConfig config;
    private Map flags;
    private String reportKey;

    public void setFlags(Map flags) {
        this.flags = flags;
    }

    public void setConfig(ReportConfig config) {
        this.config = config;
    }

    public boolean isBaseEnabled(BaseField field) {
        // The flag map is looked up by ordinal alone, so it must hold Integer keys and Integer
        // values; a missing key makes the unboxing throw.
        return (int) getFlags().get(field.ordinal()) == 1;
    }

    public boolean isInstallEnabled(InstallField field) {
        return (int) getFlags().get(field.ordinal()) == 1;
    }

    public boolean isPathEnabled(PathField field) {
        return (int) getFlags().get(field.ordinal()) == 1;
    }

    public String getReportKey() {
        return reportKey;
    }

    public void setReportKey(String reportKey) {
        this.reportKey = reportKey;
    }

    public ReportConfig getConfig() {
        return config;
    }

    public Map getFlags() {
        return flags;
    }
}
