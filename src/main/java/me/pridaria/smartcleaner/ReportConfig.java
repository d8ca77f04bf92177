/*
 * Reads reporting timings from the "rtoc" preference store and decides whether a report is due.
 * Each getter reads one integer preference, keeps it when positive and otherwise falls back to a
 * fixed value. It caches that result in a field that is overwritten on every call. shouldReport
 * compares the stored last report time with the current time, using an interval that is also read
 * from preferences, and stamps the current time whenever it answers true. setContext must be
 * called before any getter or shouldReport, since every preference read and write goes through
 * that context.
 */
package me.pridaria.smartcleaner;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.pridaria.smartcleaner.report.ReportUtils;

class ReportConfig {

    final ReportService service;
    /**
     * Set only by setContext; every preference access in this class goes through it.
     */
    private Context context;
    private int reportTimeout;
    private int genInstallInfoSleepTime;
    private int genInstallInfoTimeout;
    private int baseInfoSleepTime;
    private int baseInfoTimeout;
    private int reportSleepTime;
    private int genPfInfoTimeout;

    ReportConfig(ReportService service) {
        this.service = service;
    }

    private String formatNow(SimpleDateFormat format) {
        Date d = new Date();
        return format.format(d);
    }

    /**
     * Gives the minimum gap in milliseconds between reports, because shouldReport compares it with
     * a difference of Date.getTime values. A blank stored value keeps the 86400000 ms (24 hour)
     * fallback; a non-numeric one makes Long.parseLong throw.
     */
    private long getLastReportInterval() {
        long lastInterval = Long.parseLong("86400000");
        String lastReportTimeInterval = ReportUtils.getStringPref(context, "rtoc", "lastreporttimeinterval");
        if (!lastReportTimeInterval.trim().isEmpty())
            lastInterval = Long.parseLong(lastReportTimeInterval);
        return lastInterval;
    }

    public int getBaseInfoSleepTime() {
        // A stored value of zero or below counts as unset and the fallback is used; every getter
        // in this class follows the same rule.
        final int sleepTime = ReportUtils.getIntPref(context, "rtoc", "BaseInfoSleeptime");
        if (sleepTime > 0) this.baseInfoSleepTime = sleepTime;
        else this.baseInfoSleepTime = 3600000;
        return this.baseInfoSleepTime;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getBaseInfoTimeout() {
        final int timeout = ReportUtils.getIntPref(context, "rtoc", "BaseInfoTimeout");
        if (timeout > 0) this.baseInfoTimeout = timeout;
        else this.baseInfoTimeout = 24;
        return this.baseInfoTimeout;
    }

    public int getGenInstallInfoSleepTime() {
        final int sleepTime = ReportUtils.getIntPref(context, "rtoc", "GenInstallInfoSleeptime");
        if (sleepTime > 0) this.genInstallInfoSleepTime = sleepTime;
        else this.genInstallInfoSleepTime = 3600000;
        return this.genInstallInfoSleepTime;
    }

    public int getGenInstallInfoTimeout() {
        final int timeout = ReportUtils.getIntPref(context, "rtoc", "GenInstallInfoTimeout");
        if (timeout > 0) this.genInstallInfoTimeout = timeout;
        else this.genInstallInfoTimeout = 24;
        return this.genInstallInfoTimeout;
    }

    public int getReportSleepTime() {
        final int sleepTime = ReportUtils.getIntPref(context, "rtoc", "ReportSleeptime");
        if (sleepTime > 0) this.reportSleepTime = sleepTime;
        else this.reportSleepTime = 600000;
        return this.reportSleepTime;
    }

    public int getReportTimeout() {
        final int timeout = ReportUtils.getIntPref(context, "rtoc", "ReportTimeout");
        if (timeout > 0) this.reportTimeout = timeout;
        else this.reportTimeout = 3;
        return this.reportTimeout;
    }

    public int getGenPfInfoTimeout() {
        final int timeout = ReportUtils.getIntPref(context, "rtoc", "GenPFinfoTimeout");
        if (timeout > 0) this.genPfInfoTimeout = timeout;
        else this.genPfInfoTimeout = 1800000;
        return this.genPfInfoTimeout;
    }

    public boolean shouldReport() {
        boolean due = false;
        // The pattern keeps whole seconds only, so the stored time and the current time are
        // compared at one-second resolution.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String lastReportTime = ReportUtils.getStringPref(context, "rtoc", "lastreporttime");
        // No stored time means no report has been made yet: the current time is stored and the
        // first call reports at once.
        if (lastReportTime.isEmpty()) {
            String time = format.format(new Date());
            ReportUtils.putStringPref(context, "rtoc", "lastreporttime", time);
            due = true;
        } else {
            // The current time is formatted and parsed back rather than used directly, so both
            // sides lose their milliseconds in the same way.
            String curTime = formatNow(format);
            Date now_date = null, last_date = null;
            try {
                last_date = format.parse(lastReportTime);
                now_date = format.parse(curTime);
            } catch (ParseException ex) {
                // DO NOTHING HERE
            }
            // The test is strictly greater. With the 24 hour interval, a last report 25 hours ago
            // is due and the stamp moves to now. One exactly 24 hours ago is not due and the stamp
            // stays.
            if ((now_date.getTime() - last_date.getTime()) > getLastReportInterval()) {
                String time = format.format(new Date());
                ReportUtils.putStringPref(context, "rtoc", "lastreporttime", time);
                due = true;
            }
        }
        return due;
    }
}
