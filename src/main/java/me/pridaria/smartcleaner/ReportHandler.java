/*
 * Dispatches messages on the looper of the thread that builds the handler. A message with what 1
 * passes the db, table, record and ext strings from its bundle to ReportManager.recordStat. A
 * message with what 2 calls ReportManager.wake, and any other code goes to the base Handler.
 */
package me.pridaria.smartcleaner;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import me.pridaria.smartcleaner.report.ReportManager;

class ReportHandler extends Handler {

    final ReportService service;

    ReportHandler(ReportService service) {
        super();
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Bundle data = msg.getData();
                String db = data.getString("db"),
                    table = data.getString("table"),
                    record = data.getString("record"),
                    ext = data.getString("ext");
                ReportManager.getInstance().recordStat(db, table, record, ext);
                break;
            case 2:
                ReportManager.getInstance().wake();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
