/*
 * Builds a fixed list row with an image, a description and an action button; it shows no ScanItem
 * data. By default, a tap on the button posts a SimpleSignal on the default EventBus and then
 * starts the ScanManager singleton. setCpuClick can replace that behaviour with another listener.
 */
package me.pridaria.smartcleaner.ui.ListItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.ui.event.SimpleSignal;
import me.pridaria.smartcleaner.ui.junk.ScanItem;
import me.pridaria.smartcleaner.ui.junk.ScanManager;
import me.pridaria.smartcleaner.ui.view.MemoryScanListener;
import me.pridaria.smartcleaner.utils.DisplayUtils;

public class MemoryAppManagerListItem extends MemoryScanListItem{

    private ImageView imageView;
    private TextView descView;
    private Button actionButton;

    public MemoryAppManagerListItem(Context context) {
        this(context, null);
    }

    public MemoryAppManagerListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemoryAppManagerListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.memory_app_manage_item, this);

        imageView = (ImageView) this.findViewById(R.id.memory_app_manager_imageview);
        descView = (TextView) this.findViewById(R.id.memory_app_manager_desc);
        actionButton = (Button) this.findViewById(R.id.memory_app_manager_button);

        // This guards against a layout without the button; in that case no click handler is set
        // here.
        if (actionButton != null) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On each tap the signal is posted first, and then the scan is started.
                    EventBus.getDefault().post(new SimpleSignal());
                    ScanManager.getInstance().start();
                }
            });
        }

        // TODO: 根据不同的视图进行适配
        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.getInstance().dpToPx(56)));

        // The background uses the same color resource as the CPU cooler row, and the 56 dp height
        // above is converted to pixels by DisplayUtils.
        this.setBackgroundResource(R.color.memory_listview_cpucool);
    }

    @Override
    public void bindMemoryInfo(ScanItem info, MemoryScanListener listener) {

    }

    @Override
    public ScanItem getMemoryAppInfo() {
        return null;
    }

    /**
     * This replaces the default post-and-scan listener from the constructor, because a view holds
     * only one click listener.
     */
    public void setCpuClick(View.OnClickListener listener) {
        this.actionButton.setOnClickListener(listener);
    }



}
