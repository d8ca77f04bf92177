/*
 * The list's adapter copies nothing: its count and rows are read from ScanManager's current
 * session on each call. The view is registered as a ScanCallback in the constructor, and its scan
 * callbacks only call notifyDataSetChanged so the ListView re-reads the session. The layout is
 * inflated lazily when the SimpleSignal arrives, and the view then reports APP_AUTOSTART_SHOW to
 * UiDispatcher. EventBus registration follows attachment to the window.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.UiDispatcher;
import me.pridaria.smartcleaner.apps.AppInfo;
import me.pridaria.smartcleaner.ui.Controls.RelativeLayoutContentView;
import me.pridaria.smartcleaner.ui.ListItem.AppStartListItem;
import me.pridaria.smartcleaner.ui.event.ScanResultPair;
import me.pridaria.smartcleaner.ui.event.SimpleSignal;
import me.pridaria.smartcleaner.ui.junk.ItemList;
import me.pridaria.smartcleaner.ui.junk.ScanManager;
import me.pridaria.smartcleaner.ui.view.EventType;
import me.pridaria.smartcleaner.ui.view.ScanCallback;
import me.pridaria.smartcleaner.ui.view.ViewType;

/**
 * The app manager's list: one AppStartListItem row per entry of ScanManager's session, filled as
 * the app scan finds them. SimpleSignal (the memory screen's app manager button) shows it; a tap on
 * a row posts the entry with the session, which opens AppStartRootDetailView.
 */
public class AppAutostartView extends RelativeLayoutContentView implements ScanCallback {

    private ListView listView;

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            ItemList session = ScanManager.getInstance().getSession();
            // With no session there are no rows, so the list stays empty until a scan starts; the
            // session size is cast from long to int.
            return session == null ? 0 : (int) session.size();
        }

        @Override
        public Object getItem(int position) {
            return ScanManager.getInstance().getSession().getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is rebound instead of inflated again, as long as it is already an
            // AppStartListItem.
            AppStartListItem item = convertView instanceof AppStartListItem
                    ? (AppStartListItem) convertView : new AppStartListItem(getContext());
            item.bind(ScanManager.getInstance().getSession().getItem(position));
            return item;
        }
    };

    public AppAutostartView(Context context) {
        this(context, null);
    }

    public AppAutostartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppAutostartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registered at construction, so scan callbacks reach the adapter even before init has
        // inflated a list for it.
        ScanManager.getInstance().addListener(this);
    }

    @Override
    public void init() {
        // ready keeps the layout from being inflated twice; super.init() is still called on every
        // init, outside the check.
        if (!ready) {
            inflate(getContext(), R.layout.app_autostart_view, this);
            listView = (ListView) findViewById(R.id.app_autostart_listview);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ItemList session = ScanManager.getInstance().getSession();
                    // The session is read at click time, so the posted pair belongs to the session
                    // the row was drawn from.
                    EventBus.getDefault().post(new ScanResultPair(session.getItem(position), session));
                }
            });
        }
        super.init();
    }

    @Override
    public ViewType getViewFlag() {
        return ViewType.APP_AUTOSTART_VIEW;
    }

    @Override
    public void refresh() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UiDispatcher.getInstance().registerView(this);
        // Registering on attach and unregistering on detach means a SimpleSignal only reaches this
        // view while it is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(SimpleSignal signal) {
        // init runs before the show event, so the list exists and has its adapter when the view is
        // shown.
        init();
        UiDispatcher.getInstance().onViewEvent(this, EventType.APP_AUTOSTART_SHOW);
    }

    @Override
    public void onStart() {
        // On a scan start the list re-reads, so it reflects the new session, or shows no rows
        // while there is none.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int errorCode, Exception error) {
    }

    @Override
    public void onProgress(long done, long total) {
    }

    @Override
    public void onAppFound(AppInfo item) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGroupFound(ItemList group) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }
}
