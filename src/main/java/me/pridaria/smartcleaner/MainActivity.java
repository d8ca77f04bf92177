package me.pridaria.smartcleaner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import me.pridaria.smartcleaner.core.util2.OutputListener;
import me.pridaria.smartcleaner.ui.UI.RootLayout;
import me.pridaria.smartcleaner.ui.event.ArgsHolder;
import me.pridaria.smartcleaner.ui.event.EmptyMarker;
import me.pridaria.smartcleaner.ui.event.LabelHolder;
import me.pridaria.smartcleaner.ui.event.TitleHolder;
import me.pridaria.smartcleaner.ui.junk.AppInfoLoader;
import me.pridaria.smartcleaner.ui.junk.JunkDeleteModel;
import me.pridaria.smartcleaner.ui.junk.JunkScanner;
import me.pridaria.smartcleaner.ui.junk.ScanController;
import me.pridaria.smartcleaner.ui.junk.ScanManager;
import me.pridaria.smartcleaner.utils.ConfigManager;
import me.pridaria.smartcleaner.utils.ResourceHelper;

/**
 * Launcher activity: its content is RootLayout (the screen stack with the home view, and the
 * menu); it answers the bus events the screens post for the system (permissions, links, store
 * page) and tells the screens when a package is removed.
 */
public class MainActivity extends Activity {

    /**
     * Answer of the last permission request posted by a screen.
     */
    private OutputListener permissionListener;

    /**
     * Registered in onCreate and unregistered in onDestroy, so removals are only passed on while
     * this activity exists.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "package:<name>", the form the app list matches on.
            EventBus.getDefault().post(new LabelHolder(intent.getDataString()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The singletons get their context before any view is built: the content views read the
        // screen width from ConfigManager while they are constructed.
        ResourceHelper.getInstance().init(this);
        ConfigManager.getInstance().init(this);
        JunkScanner.getInstance().setContext(this);
        ScanController.getInstance().setContext(this);
        JunkDeleteModel.getInstance().setContext(this);
        ScanManager.getInstance().initialize(this);
        AppInfoLoader.getInstance().init(this);

        setContentView(new RootLayout(this));

        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        // ACTION_PACKAGE_REMOVED carries a package: URI, so a filter without the "package" data
        // scheme would never match it.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Undone in the reverse order of onCreate. The receiver must be unregistered here, or the
        // activity leaks it.
        unregisterReceiver(packageReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Off home, back takes one step back inside the app; on home the activity handles it.
        if (UiDispatcher.getInstance().goBackUnlessHome()) {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(ArgsHolder args) {
        // Only one listener is held. A new request replaces it, and the next result goes to
        // whichever listener is current, whatever the request code.
        permissionListener = (OutputListener) args.getPayload();
        requestPermissions(args.getNames(), args.getCode());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        // A permission with no matching grant result counts as denied.
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Empty arrays mean the request was cancelled (another one was still open): it is no
        // answer, and the screens read the first name they are given.
        if (permissionListener == null || permissions.length == 0) {
            return;
        }
        // onOutput only when every requested name was granted. A single denial sends just the
        // denied names to onError.
        if (denied.isEmpty()) {
            permissionListener.onOutput(granted.toArray(new String[granted.size()]));
        } else {
            permissionListener.onError(denied.toArray(new String[denied.size()]));
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(TitleHolder link) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl())));
    }

    /**
     * Posted with no payload; any EmptyMarker opens the store page.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(EmptyMarker marker) {
        // Opens this app's page in the store.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }
}
