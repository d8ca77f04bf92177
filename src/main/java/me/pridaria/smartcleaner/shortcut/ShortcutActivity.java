/*
 * Runs a one-shot clean when the activity is launched with source bounds, such as from a launcher
 * shortcut. onResume loads the whitelist on a background thread and then starts a JunkScanner scan
 * of user apps. The scan listener's onData keeps the items to clean, and its onStart posts message
 * 0, which passes their package names to ScanController. When the controller reports
 * onKillComplete, message 1 plays the clean animation, shows a size summary after one second and
 * finishes the activity after five. Listeners are registered in onCreate and removed in onDestroy,
 * and pausing stops the scan and finishes the activity.
 */
package me.pridaria.smartcleaner.shortcut;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.model.CleanItem;
import me.pridaria.smartcleaner.model.CleanType;
import me.pridaria.smartcleaner.model.ShowMode;
import me.pridaria.smartcleaner.ui.whitelist.WhitelistDatabase;
import me.pridaria.smartcleaner.ui.whitelist.WhitelistEntry;
import me.pridaria.smartcleaner.ui.junk.ItemMarkState;
import me.pridaria.smartcleaner.ui.junk.JunkScanner;
import me.pridaria.smartcleaner.ui.junk.ScanController;
import me.pridaria.smartcleaner.ui.view.TaskCallback;
import me.pridaria.smartcleaner.ui.view.TaskListener;
import me.pridaria.smartcleaner.utils.ConfigManager;
import me.pridaria.smartcleaner.utils.DisplayUtils;
import me.pridaria.smartcleaner.utils.Logger;
import me.pridaria.smartcleaner.utils.ResourceHelper;
import me.pridaria.smartcleaner.utils.SizeFormatter;

public class ShortcutActivity extends Activity {

    TextView tipDesc1;
    TextView tipDesc2;
    private ImageView tipClose;
    ShortcutAnimateView animateView;
    RelativeLayout layoutAnim;
    Handler handler;
    /**
     * Raw list of WhitelistEntry objects, read from WhitelistDatabase on the first onResume; while
     * it is still null, onData decides by show mode alone.
     */
    List whitelist;
    /**
     * Items accepted by onData; message 0 reads their package names and message 1's delayed
     * runnable sums their sizes, both on the main looper.
     */
    List selectedItems;
    private TaskListener taskListener = new TaskListener(){

        @Override
        public void onStart() {

            Logger.log("ShortcutActivity", "Shortcut: IMemoryScanListener onComplete");
            // Message 0 hands the items collected so far to ScanController, whichever thread this
            // callback arrives on.
            handler.sendEmptyMessage(0);
            return ;
        }

        @Override
        public void onError(int errorCode, Exception error) {

        }

        @Override
        public void onData(CleanItem item) {

            // Default choice: only items shown as SHOW_CHOICE are taken, unless a whitelist entry
            // for the same package overrides it below.
            boolean selected = item.showMode == ShowMode.SHOW_CHOICE;
            if (whitelist != null) {
                for (int i = 0; i < whitelist.size(); ++i) {
                    WhitelistEntry entry = (WhitelistEntry)whitelist.get(i);
                    if (!entry.getPackageName().equals(item.packageName)) continue;
                    // The last matching entry wins, because the loop does not stop after a match.
                    // The whitelist dialog stores WHITE (left unchecked) or NOTWHITE (checked).
                    selected = entry.getDescription() == ItemMarkState.NOTWHITE.ordinal();
                }
            }
            if (selected){
                selectedItems.add(item);
            }
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onFinish() {

        }
    };
    private TaskCallback taskCallback = new TaskCallback(){
        @Override
        public void onKillPause() {

        }

        @Override
        public void onKillError(int errorCode, Exception error) {

        }

        @Override
        public void onKillStop() {

        }

        @Override
        public void onKillResume() {

        }

        @Override
        public void onKillComplete() {

            Logger.log("ShortcutActivity", "Shortcut: IMemoryKillerListener onComplete");
            // The clean callback's onKillComplete is the signal that cleaning has ended; message 1 plays
            // the animation and shows the result tips.
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onKillStart() {

        }

        @Override
        public void onMessage(String msg) {

        }
    };
    private Rect sourceBounds;

    /**
     * Makes the result layout and the animated view transparent; both are null-checked because
     * they come from findViewById in onAttachedToWindow and may be absent.
     */
    final void hideViews() {
        if (this.layoutAnim != null) {
            this.layoutAnim.setAlpha(0.0f);
        }
        if (this.animateView != null)
            this.animateView.setAlpha(0.0f);
    }

    /**
     * The singletons get this activity as context, and resources and config are initialised before
     * listeners are attached; this must run before onResume starts the scan, or the first
     * callbacks are lost.
     */
    void registerListeners()
    {
        JunkScanner.getInstance().setContext(this);
        ScanController.getInstance().setContext(this);
        ResourceHelper.getInstance().init(this);
        ConfigManager.getInstance().init(this);

        if (taskListener != null)
        {
            JunkScanner.getInstance().addListener(taskListener);
        }
        if (taskCallback != null)
        {
            ScanController.getInstance().addListener(taskCallback);
        }
    }

    /**
     * Counterpart of registerListeners, called from onDestroy so the scanner and controller
     * singletons stop calling into a destroyed activity.
     */
    void unregisterListeners()
    {
        if (taskListener != null)
        {
            JunkScanner.getInstance().removeListener(taskListener);
        }
        if (taskCallback != null)
        {
            ScanController.getInstance().removeListener(taskCallback);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Views are looked up here rather than in onCreate; setContentView has already run by the
        // time the window is attached, so the lookups resolve.
        this.layoutAnim = (RelativeLayout)this.findViewById(R.id.shortcut_layout_anim);
        this.tipDesc1 = (TextView)this.findViewById(R.id.shortcut_tip_desc1);
        this.tipDesc2 = (TextView)this.findViewById(R.id.shortcut_tip_desc2);
        this.tipClose = (ImageView)this.findViewById(R.id.shortcut_tip_close);
        if (this.tipClose != null) {
            this.tipClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShortcutActivity.this.finish();
                }
            });
        }
        this.animateView = (ShortcutAnimateView)this.findViewById(R.id.shortcut_animator_view);
        if (this.animateView != null) {
            // sourceBounds comes from the launch intent in onCreate and may be null if the
            // activity is finishing.
            this.animateView.setAnimatorRect(this.sourceBounds);
        }
    }

    @Override
    public void onBackPressed() {
        // Views are hidden first so they are already transparent when the default back handling
        // finishes the activity.
        this.hideViews();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.shortcut_activity);
        registerListeners();

        // Created before the handler exists and before onResume starts the scan, so onData never
        // sees a null list.
        this.selectedItems = new LinkedList();
        Intent intent = this.getIntent();
        // getSourceBounds is the rectangle of the view that launched the activity; without it
        // nothing is cleaned and the activity finishes at once.
        if (intent != null && intent.getSourceBounds() != null) {
            this.sourceBounds = intent.getSourceBounds();
            Logger.log("ShortcutActivity", "Shortcut: rect =" + this.sourceBounds.toShortString());

            // Bound to the main looper, so both messages and the delayed runnables touch views and
            // selectedItems on the UI thread.
            this.handler = new Handler(getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {

                    // 0 comes from the scan listener's onStart, and 1 comes from the clean
                    // callback's onKillComplete.
                    switch (msg.what)
                    {
                        case 0:
                        {
                            // 已经完成列表选择

                            List packages = new LinkedList();
                            // An empty selection still reaches startScan as an empty list.
                            for (int i = 0; i < ShortcutActivity.this.selectedItems.size(); ++i)
                            {
                                packages.add(((CleanItem)ShortcutActivity.this.selectedItems.get(i)).packageName);
                            }

                            ScanController.getInstance().startScan(packages);
                            break;
                        }

                        case 1:
                        {
                            // 已经执行完清理

                            if (ShortcutActivity.this.animateView != null)
                            {
                                ShortcutActivity.this.animateView.playCleanAnimation();
                            }

                            // The 1000 ms delay lets the clean animation play before the summary
                            // tips slide in.
                            this.postDelayed(new Runnable(){
                                @Override
                                public void run() {
                                    int i;
                                    // Example: items of size 300 and 724 sum to 1024, which
                                    // becomes 1,048,576 after the multiplication by 1024 and is
                                    // then formatted.
                                    long count = 0L;
                                    for (i = 0; i < ShortcutActivity.this.selectedItems.size(); ++i) {
                                        count += ((CleanItem)ShortcutActivity.this.selectedItems.get(i)).size;
                                    }
                                    count *= 1024;

                                    String desc1;
                                    String desc2;

                                    // Zero means no item was selected or every selected size was
                                    // zero, so the "did nothing" texts are used.
                                    if (0 == count) {
                                        desc1 = ShortcutActivity.this.getString(R.string.shortcut_tip_donothing_desc1);
                                        desc2 = ShortcutActivity.this.getString(R.string.shortcut_tip_donothing_desc2);
                                    } else {
                                        desc1 = ShortcutActivity.this.getString(R.string.shortcut_tip_desc1);
                                        desc2 = String.format(ShortcutActivity.this.getString(R.string.shortcut_tip_desc2), new Object[] { SizeFormatter.formatSize(count, 0) });
                                    }

                                    if (ShortcutActivity.this.tipDesc1 != null) {
                                        ShortcutActivity.this.tipDesc1.setText(desc1);
                                    }
                                    if (ShortcutActivity.this.tipDesc2 != null) {
                                        ShortcutActivity.this.tipDesc2.setText(desc2);
                                    }
                                    if (ShortcutActivity.this.layoutAnim != null) {
                                        ShortcutActivity.this.layoutAnim.setVisibility(View.VISIBLE);
                                        // Starts faint and hidden by hideViews, then fades to full
                                        // opacity while moving 48 dp down over 500 ms.
                                        ShortcutActivity.this.layoutAnim.setAlpha(0.2f);

                                        ObjectAnimator oa_alpha = ObjectAnimator.ofFloat(ShortcutActivity.this.layoutAnim, "alpha", new float[]{0.2f, 1.0f});
                                        oa_alpha.setDuration(500);
                                        oa_alpha.start();

                                        ObjectAnimator oa_move = ObjectAnimator.ofFloat(ShortcutActivity.this.layoutAnim, "translationY", new float[]{0, DisplayUtils.dpToPx(48.0f)});
                                        oa_move.setDuration(500);
                                        oa_move.start();

                                        AnimatorSet set = new AnimatorSet();
                                        set.playTogether(new Animator[]{oa_alpha, oa_move});
                                        set.start();
                                    }
                                }
                            }, 1000);
                            // Fires 5000 ms after message 1, which is four seconds after the tips
                            // appear; it ends the shortcut run.
                            this.postDelayed(new Runnable(){
                                @Override
                                public void run() {
                                    ShortcutActivity.this.hideViews();
                                    ShortcutActivity.this.finish();
                                }
                            }, 5000);
                            break;
                        }
                    }

                }
            };
        }
        else
        {
            // With no source bounds the handler stays null and the activity closes before any
            // scan.
            this.finish();
        }
    }



    @Override
    protected void onDestroy() {
        // Scanning stops before listeners are removed so no callback lands between the two steps.
        JunkScanner.getInstance().stopScan();
        unregisterListeners();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hides views on the key press; onBackPressed hides them again before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.hideViews();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends the run: the scan stops and the activity finishes, so each
        // launch cleans at most once.
        JunkScanner.getInstance().stopScan();
        this.hideViews();
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The database read runs off the main thread, and the scan starts on the same thread after
        // the load, so onData normally sees the loaded whitelist.
        new Thread(new Runnable(){

            @Override
            public void run() {

                if (ShortcutActivity.this.whitelist == null) {
                    WhitelistDatabase database = new WhitelistDatabase(ShortcutActivity.this);
                    ShortcutActivity.this.whitelist = database.loadEntries();
                }
                JunkScanner.getInstance().startScan(CleanType.USER_APP);
            }
        }).start();

        // Kept transparent until message 1 fades the result layout in.
        if (this.layoutAnim != null) {
            this.layoutAnim.setAlpha(0.0f);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.layoutAnim != null) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the scan on every stop, even if onPause already did.
        JunkScanner.getInstance().stopScan();
        this.hideViews();
    }
}
