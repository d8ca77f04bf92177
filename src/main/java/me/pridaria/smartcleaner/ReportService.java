/*
 * Keeps a set of background pollers running for the life of the service and turns their bus posts
 * into report work. onCreate restarts ReportManager's uploader, then registers on EventBus before
 * it starts one named thread per ReportType, so the first posts already have a subscriber. Install
 * reports pass between threads through one volatile list: the geninstinfo run replaces the whole
 * list, and the rptinstinfo run takes it and clears it, so each list is sent at most once.
 * onDestroy flags every poller and the uploader to stop.
 */
package me.pridaria.smartcleaner;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import me.pridaria.smartcleaner.report.BaseField;
import me.pridaria.smartcleaner.report.BaseReport;
import me.pridaria.smartcleaner.report.DeviceInfo;
import me.pridaria.smartcleaner.report.InstallField;
import me.pridaria.smartcleaner.report.InstallReport;
import me.pridaria.smartcleaner.report.ReportManager;

/**
 * The usage-report service, bound at start-up. It runs ReportManager's uploader, hands its
 * ReportHandler to clients as a Messenger, and runs one ReportPoller per ReportType with that type's
 * cadence from ReportConfig. The pollers post the workers below on EventBus: geninstinfo builds an
 * InstallReport per installed package, rptinstinfo (and rptpfinfo) sends them, and rptbaseinfo
 * sends a BaseReport at most once per report interval. Reports go out as stats (db "sc", table
 * "baseinfo" or "instinfo", the report text as the record) through ReportManager.
 */
public class ReportService extends Service {

    /**
     * One event object for each type that onEvent acts on.
     */
    final Worker genInstWorker = new Worker(ReportType.geninstinfo);
    final Worker instInfoWorker = new Worker(ReportType.rptinstinfo);
    final Worker baseInfoWorker = new Worker(ReportType.rptbaseinfo);

    private ReportHandler handler;
    private ReportConfig config;
    private final List<ReportPoller> pollers = new ArrayList<ReportPoller>();
    /**
     * Written by the geninstinfo poller thread and read by the rptinstinfo one; null or empty
     * means there is nothing new to send.
     */
    private volatile List<InstallReport> installReports;

    /**
     * Carries only the ReportType that selects the work in onEvent.
     */
    static final class Worker {
        final ReportType type;

        Worker(ReportType type) {
            this.type = type;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ReportManager is a singleton that outlives the service, and onDestroy leaves it stopped,
        // so the flag is cleared before the uploader starts again.
        ReportManager.getInstance().setStopped(false);
        ReportManager.getInstance().startUploader(this);
        handler = new ReportHandler(this);
        config = new ReportConfig(this);
        config.setContext(this);
        EventBus.getDefault().register(this);
        // Each constant gets its own poller: genbaseinfo and geninstinfo take their own sleep and
        // timeout, genpfinfo takes the shared report sleep with its own timeout, and every other
        // type, such as rptinstinfo, takes the shared report sleep and timeout.
        for (ReportType type : ReportType.values()) {
            final ReportPoller poller = new ReportPoller(this);
            poller.setType(type);
            switch (type) {
                case genbaseinfo:
                    poller.setSleepTime(config.getBaseInfoSleepTime());
                    poller.setThreshold(config.getBaseInfoTimeout());
                    break;
                case geninstinfo:
                    poller.setSleepTime(config.getGenInstallInfoSleepTime());
                    poller.setThreshold(config.getGenInstallInfoTimeout());
                    break;
                case genpfinfo:
                    poller.setSleepTime(config.getReportSleepTime());
                    poller.setThreshold(config.getGenPfInfoTimeout());
                    break;
                default:
                    poller.setSleepTime(config.getReportSleepTime());
                    poller.setThreshold(config.getReportTimeout());
                    break;
            }
            pollers.add(poller);
            // Only the poller is kept, not the thread; the thread's name carries the type, e.g.
            // ReportPoller-geninstinfo.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    poller.pollLoop();
                }
            }, "ReportPoller-" + type).start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new Messenger over the same handler, so every client's messages reach
        // one ReportHandler.
        return new Messenger(handler).getBinder();
    }

    @Override
    public void onDestroy() {
        // The pollers are only flagged here; their threads are neither interrupted nor joined.
        for (ReportPoller poller : pollers) {
            poller.setStopped(true);
        }
        EventBus.getDefault().unregister(this);
        // wake follows setStopped so the uploader, once woken, already sees the stopped state.
        ReportManager.getInstance().setStopped(true);
        ReportManager.getInstance().wake();
        super.onDestroy();
    }

    /**
     * Runs on the posting poller's thread.
     */
    @Subscribe
    public void onEvent(Worker worker) {
        // Types without a case here, such as genbaseinfo, fall through and do no work.
        switch (worker.type) {
            case geninstinfo:
                genInstallInfo();
                break;
            case rptinstinfo:
                reportInstallInfo();
                break;
            case rptbaseinfo:
                reportBaseInfo();
                break;
        }
    }

    /**
     * Every field flag off: the values are sent as they are.
     */
    private static Map<Integer, Integer> noFlags(int count) {
        // One entry per field index; with a count of 3 the map is {0=0, 1=0, 2=0}.
        Map<Integer, Integer> flags = new HashMap<Integer, Integer>();
        for (int i = 0; i < count; i++) {
            flags.put(i, 0);
        }
        return flags;
    }

    private void genInstallInfo() {
        PackageManager pm = getPackageManager();
        List<InstallReport> reports = new ArrayList<InstallReport>();
        // Flags 0 asks getInstalledPackages for only the basic package details.
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            InstallReport report = new InstallReport();
            report.setFlags(noFlags(InstallField.values().length));
            report.setReportKey("0");
            report.setXaid(DeviceInfo.getAndroidId(this));
            report.setPackageName(info.packageName);
            report.setAppName(info.applicationInfo.loadLabel(pm).toString());
            // Preinstalled is "1" when the app carries FLAG_SYSTEM and "0" otherwise.
            report.setPreInstall((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? "1" : "0");
            report.setVersionName(info.versionName);
            report.setUptime(DeviceInfo.getTimestamp());
            reports.add(report);
        }
        // The list is published in one assignment once it is complete, so the reporting thread
        // never sees a half-built list.
        installReports = reports;
    }

    /**
     * Sends the install reports built since the last send, wrapped like a BaseReport:
     * {"key":K,"list":[{...},{...}]}.
     */
    private void reportInstallInfo() {
        List<InstallReport> reports = installReports;
        if (reports == null || reports.isEmpty())
            return;
        // Cleared before sending so the same list is not sent twice; the next geninstinfo run
        // builds a new one.
        installReports = null;
        String list = "";
        for (InstallReport report : reports) {
            // Each report's toString supplies the text inside its braces; for reports A and B the
            // list is {A},{B}.
            list += (list.isEmpty() ? "" : ",") + "{" + report + "}";
        }
        // The key comes from the first report; genInstallInfo sets "0" on every report.
        String text = String.format("{\"key\":\"%s\",\"list\":[%s]}", reports.get(0).getReportKey(), list);
        ReportManager.getInstance().recordStat("sc", "instinfo", text, "");
        // Woken after the record is stored so the uploader can pick it up.
        ReportManager.getInstance().wake();
    }

    private void reportBaseInfo() {
        // When config says no report is due, nothing is built or recorded.
        if (!config.shouldReport())
            return;
        BaseReport report = new BaseReport();
        report.setFlags(noFlags(BaseField.values().length));
        report.setReportKey("0");
        report.setXaid(DeviceInfo.getAndroidId(this));
        report.setUuid(DeviceInfo.getDeviceUuid(this));
        // Language "en" and country "US" give the locale "en_US".
        report.setLocale(DeviceInfo.getLanguage() + "_" + DeviceInfo.getCountry());
        report.setMobileCountryCode(DeviceInfo.getNetworkOperator(this));
        report.setAppVersion(DeviceInfo.getAppVersion(this));
        report.setRoot(DeviceInfo.getRootFlag());
        report.setCpuAbi(Build.CPU_ABI);
        report.setBrand(Build.BRAND);
        report.setModel(Build.MODEL);
        report.setChannel(DeviceInfo.getChannel(this));
        report.setUptime(DeviceInfo.getTimestamp());
        ReportManager.getInstance().recordStat("sc", "baseinfo", report.toString(), "");
        ReportManager.getInstance().wake();
    }
}
