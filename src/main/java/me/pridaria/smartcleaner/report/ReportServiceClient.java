package me.pridaria.smartcleaner.report;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import me.pridaria.smartcleaner.ReportService;

/**
 * The scanners' way to ReportService. bind, called once at start-up, starts the service and binds
 * it; records (Message what=1, Bundle keys "db", "table", "record", "ext") and flushes (what=2)
 * then go to its ReportHandler through the Messenger it returns. Safe to call from any thread;
 * messages sent before the service is connected are dropped.
 */
public final class ReportServiceClient {

    private static final ReportServiceClient instance = new ReportServiceClient();

    /**
     * volatile because the connection callbacks run on the main thread while send may run on any
     * thread.
     */
    private volatile Messenger messenger;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A null binder leaves the messenger unset, so sends keep being dropped.
            messenger = service == null ? null : new Messenger(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Until the service connects again, records and flushes are dropped.
            messenger = null;
        }
    };

    public static ReportServiceClient getInstance() {
        return instance;
    }

    public void bind(Context context) {
        context.bindService(new Intent(context, ReportService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void sendRecord(String db, String table, String record, String ext) {
        Message msg = Message.obtain(null, 1);
        Bundle data = new Bundle();
        data.putString("db", db);
        data.putString("table", table);
        data.putString("record", record);
        data.putString("ext", ext);
        msg.setData(data);
        send(msg);
    }

    public void sendFlush() {
        send(Message.obtain(null, 2));
    }

    private void send(Message msg) {
        // Read once, so a disconnect between the null check and the send cannot leave target null.
        Messenger target = messenger;
        if (target == null)
            return;
        try {
            // Throws RemoteException when the service process has died. The message is then lost.
            target.send(msg);
        } catch (RemoteException e) {
        }
    }
}
