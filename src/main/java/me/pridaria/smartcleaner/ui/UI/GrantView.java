/*
 * Shows a storage-permission prompt with a reject button, a grant button and three icons, building
 * its layout lazily in init() and holding icon bitmaps only while visible. The grant button posts
 * a request for external-storage read and write permissions on the EventBus. The listener carried
 * in that request starts the file scan and reports GRANTVIEW_ACCSEE on success. On denial it
 * reports GRANTVIEW_REJECT, the same event the reject button sends. Bitmaps are added to the
 * inherited cachedBitmaps list when the view is shown and recycled when it is hidden.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import de.greenrobot.event.EventBus;
import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.UiDispatcher;
import me.pridaria.smartcleaner.core.util2.OutputListener;
import me.pridaria.smartcleaner.ui.Controls.RelativeLayoutContentView;
import me.pridaria.smartcleaner.ui.event.ArgsHolder;
import me.pridaria.smartcleaner.ui.junk.JunkScanner;
import me.pridaria.smartcleaner.ui.view.EventType;
import me.pridaria.smartcleaner.ui.view.ViewAnimationController;
import me.pridaria.smartcleaner.ui.view.ViewType;
import me.pridaria.smartcleaner.utils.BitmapLoader;
import me.pridaria.smartcleaner.utils.Logger;

public class GrantView extends RelativeLayoutContentView implements ViewAnimationController {
    private Button rejectButton;
    private Button grantButton;
    private ImageView wifiIcon;
    private ImageView phoneIcon;
    private ImageView sdIcon;
    /**
     * Log tag used by both permission callbacks.
     */
    String tag = "grant view";

    public GrantView(Context context) {
        this(context, null);
    }

    public GrantView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the button fields assigned in init(), so it must run after the findViewById calls
     * there, or the listeners would be set on null.
     */
    public void onStart() {
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiDispatcher.getInstance().onViewEvent(GrantView.this, EventType.GRANTVIEW_REJECT);
            }
        });

        grantButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermissions();
            }
        });
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // Each show loads fresh copies of all three icons and adds them to cachedBitmaps even
            // when an ImageView is missing, so the hide branch can recycle every one of them.
            Bitmap wifi = BitmapLoader.load(this.getContext(), R.mipmap.grant_wifi);
            Bitmap phone = BitmapLoader.load(this.getContext(), R.mipmap.grant_phone);
            Bitmap sd = BitmapLoader.load(this.getContext(), R.mipmap.grant_sd);
            cachedBitmaps.add(wifi);
            cachedBitmaps.add(phone);
            cachedBitmaps.add(sd);
            if (wifiIcon != null) {
                wifiIcon.setImageBitmap(wifi);
            }

            if (phoneIcon != null) {
                phoneIcon.setImageBitmap(phone);
            }

            if (sdIcon != null) {
                sdIcon.setImageBitmap(sd);
            }
        } else {
            // Images are detached from the views before recycleBitmaps(), because a view that
            // still draws a recycled Bitmap fails at draw time.
            if (wifiIcon != null) {
                wifiIcon.setImageBitmap(null);
            }

            if (phoneIcon != null) {
                phoneIcon.setImageBitmap(null);
            }

            if (sdIcon != null) {
                sdIcon.setImageBitmap(null);
            }

            recycleBitmaps();
        }
    }

    public void requestPermissions() {
        // The outcome arrives later through the listener carried inside the event, not as a result
        // of this call.
        EventBus.getDefault().post(new ArgsHolder(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9, new OutputListener() {
            @Override
            public void onOutput(String[] out) {
                // The scan is started before the view event is dispatched. Both callbacks log
                // out[0], so they expect at least one entry in the array.
                JunkScanner.getInstance().startFileScan();
                UiDispatcher.getInstance().onViewEvent(GrantView.this, EventType.GRANTVIEW_ACCSEE);
                Logger.info(tag, "onGranted " + out[0]);
            }

            @Override
            public void onError(String[] out) {
                UiDispatcher.getInstance().onViewEvent(GrantView.this, EventType.GRANTVIEW_REJECT);
                Logger.info(tag, "onDenied " + out[0]);
            }
        }));
    }

    @Override
    public void init() {
        // Once the inherited ready flag is set, later calls return without inflating again.
        // super.init() runs last, after the views and listeners exist.
        if (ready) {
            return;
        } else {
            inflate(getContext(), R.layout.grantview, this);
            rejectButton = (Button) findViewById(R.id.grant_reject);
            grantButton = (Button) findViewById(R.id.grant_grant);
            wifiIcon = (ImageView) findViewById(R.id.grant_wifi);
            phoneIcon = (ImageView) findViewById(R.id.grant_phone);
            sdIcon = (ImageView) findViewById(R.id.grant_sd);
            onStart();
            super.init();
        }
    }

    @Override
    public ViewType getViewFlag() {
        return ViewType.GRANTVIEW;
    }

    @Override
    public void refresh() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration with the dispatcher happens on attach, not in the constructor.
        UiDispatcher.getInstance().registerView(this);
    }

}
