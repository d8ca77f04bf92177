/*
 * Runs one component update round against a server and returns an int code, 0 on success. The
 * request's components are written to a manifest and sent base64-encoded with an MD5 suffix. The
 * server's reply is checked against its own checksum, saved and parsed into server components.
 * Each enabled task is then matched by id against them and handed to InstallDispatcher when the
 * server version compares greater.
 */
package me.pridaria.smartcleaner.update;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.pridaria.smartcleaner.report.DeviceInfo;
import me.pridaria.smartcleaner.report.HttpUtils;
import me.pridaria.smartcleaner.report.ReportUtils;

public class ConfigUpdater {
    
    private static String TAG = ConfigUpdater.class.getSimpleName();
    private static ConfigUpdater instance = null;

    private ConfigUpdater() { }

    /**
     * Installs using the temp and database files of the task at position index in req.tasks, and
     * returns InstallDispatcher's code unchanged.
     */
    private int processItem(Context context, int index, UpdateInfo upd, UpdateRequest req, ComponentInfo com) { 
        int ret;
        ret = InstallDispatcher.dispatch(context, index, com, req.tasks.get(index).tempFile, req.tasks.get(index).databaseFile);

        if (ret == 0) {
            ret = 0;
        }

        return ret; 
    }

    /**
     * Returns 0 with comps filled, or 5 when the outgoing manifest can't be written, 16 for an
     * invalid reply or "0", 21 for "1", 25 for a blank reply, 24 for 128 characters or fewer, 22
     * on checksum mismatch and 6 when the saved reply can't be parsed.
     */
    private int fetchConfig(Context context, String address, UpdateRequest req, List<ComponentInfo> comps) {
        int ret = 0;
        String data = "";
        
        File upcfg = new File(req.path, "upcfg.ini");
        upcfg.deleteOnExit();
        File dlcfg = new File(req.path, "dlcfg.ini");
        dlcfg.deleteOnExit();
        
        if (!ManifestIo.writeComponents(upcfg, req)) {
            return 5;
        }

        try {
            FileInputStream configStream = new FileInputStream(upcfg);
            // The buffer is sized by available() and filled in one read; if opening or reading
            // fails, data stays empty and an empty payload is still sent.
            byte[] configData = new byte[configStream.available()];
            configStream.read(configData);
            configStream.close();
            data = new String(configData);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        
        byte b64string[] = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP).getBytes();
        String md5string = ReportUtils.md5(data);
        String queryString = buildQuery(context);
        // The data parameter is the base64 text followed directly by the MD5 of the unencoded
        // manifest.
        String resp = HttpUtils.get(String.format("%s?%s&data=%s", address, queryString, new String(b64string) + md5string), 120, true);
        
        if (!HttpUtils.isValidResponse(resp)) {
            ret= 16;
        } else if (resp.trim().equals("0")) {
            ret = 16;
        } else if (resp.trim().equals("1")) {
            ret = 21;
        } else if (resp.trim().isEmpty()) { //response is empty;
            ret = 25;
        } else if (resp.length() <= 128) { //response is too short;
            ret = 24;
        } else {
            // the last 32 characters are the MD5 of the payload
            int pos = resp.length() - 32;
            // For a 200-character reply pos is 168, so characters 0 to 167 form the payload and
            // 168 to 199 are compared with a fresh MD5 of it.
            String data2 = resp.substring(0, pos);
            String md5string2 = resp.substring(pos);
            data = ReportUtils.md5(data2);
            
            if (!md5string2.trim().equals(data.trim())) { //check md5 failed;
                ret = 22;
            } else {
                try {
                    FileOutputStream ph = new FileOutputStream(dlcfg);
                    ph.write(data2.getBytes());
                    ph.flush();
                    ph.close();
                } catch (FileNotFoundException e1) {
                } catch (IOException e) {
                }
                // Write errors above are swallowed, so only readComponents decides between 6 and
                // 0.
                if (!ManifestIo.readComponents(dlcfg, comps))
                    ret = 6;
                else
                    ret= 0;
            }
        }
        
        return ret;
    }
    
    private String buildQuery(Context context) {
        
        String vs = "", nw = "";
        vs = DeviceInfo.getAppVersion(context);
        nw = DeviceInfo.getCountry();
        
        String queryString = "";
        String channel = DeviceInfo.getChannel(context).replace(" ", ""); 
        
        
        queryString = String.format("ptid=%s&sid=%s&n=%s&ln=%s&ver=%s&uid=%s&pid=%s&vipg=1", channel, "isafe", nw, DeviceInfo.getLanguage(), vs, DeviceInfo.getDeviceUuid(context), "isafe");
        
        return queryString;
    }

    public static ConfigUpdater getInstance() {
        if(instance == null){
            instance = new ConfigUpdater();
        }
        return instance;
	}


    /**
     * Only the first 99 positions of req.tasks are visited, and tasks with enabled == 0 are
     * skipped.
     */
    private int processAll(Context context, String address, UpdateInfo upd, UpdateRequest req) {
        int index;

        List <ComponentInfo> comps= new ArrayList<>();
        int ret = fetchConfig(context, address, req, comps);

        if (ret != 0) {
            return ret;
        } else {
            int total = 0;
            for(index = 0; index < 99; index++) {
                if (index >= req.tasks.size()||req.tasks.get(index).enabled == 0)
                    continue;
                for (int i = 0; i < comps.size(); i++) {
                    int cmp;
                    
                    if(req.tasks.get(index).index != comps.get(i).componentId)
                        continue;
                    // Task index 0 is forced equal and so never installs; otherwise versions
                    // compare as case-insensitive strings, e.g. server "2.1" against task "2.0"
                    // gives a positive cmp and an install.
                    if (req.tasks.get(index).index == 0)
                        cmp = 0;
                    else
                        cmp = comps.get(i).version.compareToIgnoreCase(
                                req.tasks.get(index).version);

                    // A server version that is not newer stops the scan at the first component
                    // with that id.
                    if (cmp < 0) {
                        break;
                    } else if (cmp == 0) {
                        break;
                    }
                    ret = processItem(context, req.tasks.get(index).index, upd, req, comps.get(i));
                    // A failure marks the task type_end and the loop continues; a success counts
                    // toward total, and a modflag_alone task returns 0 at once, ending the round.
                    if(ret != 0) 
                        req.tasks.get(index).stage = UpdateStage.type_end;
                    else {
                        if (req.tasks.get(index).enabled == ModFlag.modflag_alone.ordinal())
                            return ret;
                        total++;
                    }
                }
            }
            // With no successful install the result is 21, whatever failures occurred.
            if (total == 0)
                ret = 21;
            else
                ret = 0;
            
            return ret;
        }
    }

    public int update(Context context, String address, UpdateInfo upd, UpdateRequest req) {
        if(address == null)
            return 1;
        else
            return processAll(context, address, upd, req);
    }
}
