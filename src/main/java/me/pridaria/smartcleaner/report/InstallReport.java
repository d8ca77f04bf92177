/*
 * Holds one package record and renders it as comma-separated "ordinal":"value" pairs keyed by
 * InstallField. xaid, package name and app name always go through encodeByType with the inherited
 * config. The other three do so only when their ordinal is flagged 1 in the flag map, which must
 * hold an entry for each of those ordinals.
 */
package me.pridaria.smartcleaner.report;

import java.io.Serializable;

public final class InstallReport extends ReportBase implements Serializable, Cloneable {
    private String xaid;
    private String packageName;
    private String appName;
    private String preInstall;
    private String versionName;
    private String uptime;

    public InstallReport() {
    }

    public String getXaid() {
        return ReportUtils.encodeByType(getConfig(), xaid);
    }

    public void setXaid(String xaid) {
        this.xaid = xaid;
    }

    public String getPackageName() {
        return ReportUtils.encodeByType(getConfig(), packageName);
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return ReportUtils.encodeByType(getConfig(), appName);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPreInstall() {
        // isInstallEnabled reads the flag map keyed only by ordinal, so INSTALL_PRE looks up key
        // 3.
        if (isInstallEnabled(InstallField.INSTALL_PRE)) {
            return ReportUtils.encodeByType(getConfig(), preInstall);
        } else {
            return preInstall;
        }
    }

    public void setPreInstall(String preInstall) {
        this.preInstall = preInstall;
    }

    public String getVersionName() {
        if (isInstallEnabled(InstallField.INSTALL_VERSIONNAME)) {
            return ReportUtils.encodeByType(getConfig(), versionName);
        } else {
            return versionName;
        }
    }

    public void setVersionName(String applicationVersionName) {
        this.versionName = applicationVersionName;
    }

    public String getUptime() {
        if (isInstallEnabled(InstallField.INSTALL_UPTIME)) {
            return ReportUtils.encodeByType(getConfig(), uptime);
        } else {
            return uptime;
        }
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    @Override
    public String toString() {
        String installReport = String.format("\"%d\":\"%s\",", InstallField.INSTALL_XAID.ordinal(), getXaid());
        installReport += String.format("\"%d\":\"%s\",", InstallField.INSTALL_PN.ordinal(), getPackageName());
        installReport += String.format("\"%d\":\"%s\",", InstallField.INSTALL_AN.ordinal(), getAppName());
        installReport += String.format("\"%d\":\"%s\",", InstallField.INSTALL_PRE.ordinal(), getPreInstall());
        installReport += String.format("\"%d\":\"%s\",", InstallField.INSTALL_VERSIONNAME.ordinal(), getVersionName());
        installReport += String.format("\"%d\":\"%s\",", InstallField.INSTALL_UPTIME.ordinal(), getUptime());
        // Drops the final comma. Unlike BaseReport, no braces or report key are added, so the
        // result is a fragment such as "0":"a","1":"b",…,"5":"f".
        installReport = installReport.substring(0, installReport.length() - 1);
        return installReport;
    }

}
