/*
 * Collects counted statistics in memory and uploads them from a background thread. recordStat adds
 * to the shared stats map under that map's monitor, and wake notifies the uploader. The uploader
 * drains entries with takeStats and posts them when ReportUtils.isWifiConnected is true; otherwise
 * it stores them as files listed in a preference. After a successful post, stored files are
 * retried, and any that fail again are listed once more. Nothing is sent unless startUploader's
 * thread is waiting when wake is called.
 */
package me.pridaria.smartcleaner.report;

import android.content.Context;
import android.util.Base64;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.pridaria.smartcleaner.core.storage.FileUtils;

public final class ReportManager {

    private static ReportManager instance = null;

    private String tag = getClass().getSimpleName();
    private volatile boolean stopped = false;

    /**
     * Maps db_tab_rec_ext text to its StatEntry and is guarded by synchronizing on the map itself.
     */
    Map stats = new HashMap();
    /**
     * The uploader thread waits on this monitor and wake notifies it.
     */
    Object lock = new Object();

    private String base64Encode(String srcStr) {
        return Base64.encodeToString(srcStr.getBytes(), Base64.NO_WRAP);
    }

    private ReportManager() {

    }

    public static ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    private void addStat(String db, String tab, String rec, String ext, long count) {
        // Records with the same four strings share one entry; recording ("d","t","r","e") twice
        // gives key d_t_r_e with count 2.
        String key = db + "_" + tab + "_" + rec + "_" + ext;
        if (key.length() > 0) {
            if (stats.containsKey(key)) {
                StatEntry e = (StatEntry) this.stats.get(key);
                e.count += count;
            } else {
                StatEntry e = new StatEntry(this);
                e.db = db;
                e.tab = tab;
                e.rec = rec;
                e.ext = ext;
                e.count = count;
                // The time is set only when the entry is first created and is not updated on later
                // additions.
                e.time = System.currentTimeMillis();
                this.stats.put(key, e);
            }
        }
    }

    /**
     * Drains entries into JSON-like array text, removing each one as it is written so no entry is
     * taken twice. An empty map gives "" rather than "[]".
     */
    public String takeStats(long size) {
        String str = "";
        synchronized (stats) {
            if (size() > 0) {
                str += "[";
                boolean first = true;
                Iterator it = stats.keySet().iterator();
                while (it.hasNext()) {
                    String sep = first ? "" : ",";
                    String key = it.next().toString();
                    Object value = null;
                    if (key.length() > 0 && (value = stats.get(key)) != null) {
                        StatEntry ev = (StatEntry) value;

                        // db and tab are written as they are, while rec and ext are Base64-encoded
                        // without line wrapping.
                        str += sep + String.format("{\"db\":\"%s\",\"tab\":\"%s\",\"rec\":\"%s\",\"ext\":\"%s\",\"count\":\"%d\"}",
                                ev.db, ev.tab, base64Encode(ev.rec), base64Encode(ev.ext), ev.count);
                        it.remove();
                        // the limit is checked before it is decremented
                        if (size-- == 0)
                            break;
                        first = false;
                    }
                }

                str += "]";
            }
        }
        return str;
    }

    public List getPendingFiles(Context context) {
        // Reads and then clears the pending list, so a caller must re-append any file that fails
        // again. Splitting an empty list yields one empty name.
        String files = ReportUtils.getStringPref(context, "mrc", "mrcfiles");
        ReportUtils.putStringPref(context, "mrc", "mrcfiles", "");
        return Arrays.asList(files.split(","));
    }

    public void saveToFile(Context context, String data) {
        // The file name is mrc_ followed by the current time in milliseconds. It is added to the
        // comma-separated pending list before the file is written.
        String fileName = "mrc_" + System.currentTimeMillis();
        String pending = ReportUtils.getStringPref(context, "mrc", "mrcfiles");
        String newFiles = pending.trim().isEmpty() ? fileName : pending + "," + fileName;
        ReportUtils.putStringPref(context, "mrc", "mrcfiles", newFiles);
        FileUtils.writeFile(context, fileName, data);
    }

    public void recordStat(String db, String tab, String rec, String ext) {
        synchronized (stats) {
            addStat(db, tab, rec, ext, 1);
        }
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public Map buildParams(Context context, String data) {
        String currVer = DeviceInfo.getAppVersion(context);
        String currNation = DeviceInfo.getCountry();
        String currLang = DeviceInfo.getLanguage();
        String currChannel = DeviceInfo.getChannel(context);
        String currUid = DeviceInfo.getDeviceUuid(context);

        Map<String, String> params = new HashMap<String, String>();
        params.put("ver", currVer);
        params.put("lang", currLang);
        params.put("nation", currNation);
        params.put("ptid", "");
        params.put("channel", currChannel);
        params.put("pid", "smartCleaner");
        params.put("uid", currUid);
        params.put("value", data);
        return params;
    }

    /**
     * Starts a new thread on each call. Each pass blocks until wake is called, so stats recorded
     * between wakes wait in memory, and a notify sent while no thread is waiting has no effect.
     * setStopped(true) is seen only after the next wake lets the loop reach its check.
     */
    public void startUploader(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isStopped()) {
                    try {
                        synchronized (lock) {
                            lock.wait();
                        }
                    } catch (InterruptedException e) {
                    }
                    String statsStr = "";
                    synchronized (stats) {
                        // The limit of 2000 bounds how many entries one pass sends; the rest stay
                        // in the map for the next wake.
                        statsStr = takeStats(2000);
                    }
                    if (!statsStr.trim().isEmpty()) {
                        // Without Wi-Fi the batch is stored, and pending files are left untouched
                        // until a later online pass.
                        if (!ReportUtils.isWifiConnected(context)) {
                            saveToFile(context, statsStr);
                            continue;
                        }
                        Map params = buildParams(context, statsStr);
                        // A batch that fails to post is stored like an offline one.
                        if (!HttpUtils.isValidResponse(HttpUtils.post("http://op.stats-service.example/report/result", params, "", 120))) {
                            saveToFile(context, statsStr);
                            continue;
                        }
                        // Stored files are retried only after a fresh batch has posted
                        // successfully in the same pass.
                        List fileList = getPendingFiles(context);
                        for (int i = 0; i < fileList.size(); i++) {
                            String filename = (String) fileList.get(i);
                            String data = FileUtils.readFile(context, filename);
                            if (data.length() > 0) {
                                params = buildParams(context, data);
                                // A file that fails to post is listed again for the next upload.
                                if (!HttpUtils.isValidResponse(HttpUtils.post("http://op.stats-service.example/report/result", params, "", 120))) {
                                    String pending = ReportUtils.getStringPref(context, "mrc", "mrcfiles");
                                    ReportUtils.putStringPref(context, "mrc", "mrcfiles", pending.trim().isEmpty() ? filename : pending + "," + filename);
                                    continue;
                                }
                            }
                            // Each pending file is deleted once posted, including empty ones.
                            context.deleteFile(filename);
                        }

                    }
                }
            }
        }).start();
    }

    public boolean isStopped() {
        return this.stopped;
    }

    int size() {
        return this.stats.size();
    }

    public void wake() {
        synchronized (lock) {
            lock.notify();
        }
    }
}
