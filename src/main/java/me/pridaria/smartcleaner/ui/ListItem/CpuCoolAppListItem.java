/*
 * Renders one app row of a CPU-cooling list as a MemoryScanListItem. The constructors inflate a
 * layout, cache the icon, name and state button, and size the row full width by 54 dp for an
 * AbsListView. bindMemoryInfo stores the ScanItem, fills the views and shows a selected or
 * unselected background on the button. It also wires the button to report this row to the
 * MemoryScanListener, which can read the item back through getMemoryAppInfo.
 */
package me.pridaria.smartcleaner.ui.ListItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.ui.junk.ItemMarkState;
import me.pridaria.smartcleaner.ui.junk.ScanItem;
import me.pridaria.smartcleaner.ui.view.MemoryScanListener;
import me.pridaria.smartcleaner.utils.DisplayUtils;

public class CpuCoolAppListItem extends MemoryScanListItem {

    private ImageView appIcon;

    private TextView appName;

    private Button stateButton;

    /**
     * Holds the item last passed to bindMemoryInfo; it is null until the first bind.
     */
    ScanItem memoryAppInfo;

    public CpuCoolAppListItem(Context context) {
        this(context, null);
    }

    public CpuCoolAppListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CpuCoolAppListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.cpucooling_childitem, this);

        this.appIcon = (ImageView) findViewById(R.id.cpucooling_appImage);
        this.appName = (TextView) findViewById(R.id.cpucooling_appName);
        this.stateButton = (Button) findViewById(R.id.cpucooling_state);
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getInstance().dp(54.0F)));
        setBackgroundResource(R.color.memory_speedup_backcolor);
    }

    @Override
    public void bindMemoryInfo(final ScanItem scanAppInfo, final MemoryScanListener listener) {
        this.memoryAppInfo = scanAppInfo;
        this.appIcon.setImageDrawable(this.memoryAppInfo.getIcon());
        this.appName.setText(this.memoryAppInfo.getName());

        // A new listener is set on every bind and replaces the old one, so a recycled row reports
        // to the latest listener with its latest item.
        stateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMemoryScanItem(CpuCoolAppListItem.this);
            }
        });

        // Only ItemMarkState.CHECK shows the selected image; any other state falls through to the
        // unselected one.
        if (this.memoryAppInfo.getCheck() == ItemMarkState.CHECK) {
            this.stateButton.setBackgroundResource(R.mipmap.jc_list_selected);
        } else {
            this.stateButton.setBackgroundResource(R.mipmap.jc_list_unselected);
        }
    }

    @Override
    public ScanItem getMemoryAppInfo() {
        return memoryAppInfo;
    }
}
