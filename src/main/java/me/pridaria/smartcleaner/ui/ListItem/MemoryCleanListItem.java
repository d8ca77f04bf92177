/*
 * Renders one app row in the memory speed-up list from a ScanItem: an icon, a name, a formatted
 * size and a select button. bindMemoryInfo stores the item, fills the views, and wires both the
 * select button and the whole row to call MemoryScanListener.onMemoryScanItem with this row. The
 * listener can then read the item back through getMemoryAppInfo and toggle it. The select icon
 * follows the current check state, while the name color follows the initial check state.
 */
package me.pridaria.smartcleaner.ui.ListItem;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.ui.junk.ItemMarkState;
import me.pridaria.smartcleaner.ui.junk.ScanItem;
import me.pridaria.smartcleaner.ui.view.MemoryScanListener;
import me.pridaria.smartcleaner.utils.DisplayUtils;
import me.pridaria.smartcleaner.utils.SizeFormatter;

public class MemoryCleanListItem extends MemoryScanListItem {

    private ImageView iconView;
    private TextView nameView;
    private TextView sizeView;
    private ImageButton selectButton;
    private Context context;


    /**
     * Item from the latest bind; it is null before the first bind.
     */
    ScanItem memoryAppInfo;

    public MemoryCleanListItem(Context context) {
        this(context, null);
    }
    public MemoryCleanListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemoryCleanListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        inflate(context, R.layout.memory_childitem, this);

        iconView = (ImageView) this.findViewById(R.id.memory_appImage);
        nameView = (TextView) this.findViewById(R.id.memory_appName);
        sizeView = (TextView) this.findViewById(R.id.memory_appCleanSize);
        selectButton = (ImageButton) this.findViewById(R.id.memory_isSelect);

        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.getInstance().dpToPx(54)));

        this.setBackgroundResource(R.color.memory_speedup_backcolor);
    }

    /**
     * 绑定相应的数据到view上
     */
    @Override
    public void bindMemoryInfo(final ScanItem memoryAppInfo, final MemoryScanListener listener) {

        this.memoryAppInfo = memoryAppInfo;

        iconView.setImageDrawable(memoryAppInfo.getIcon());
        nameView.setText(memoryAppInfo.getName());
        // The stored size is multiplied by 1024 before SizeFormatter formats it with precision 1.
        sizeView.setText(SizeFormatter.format(memoryAppInfo.getSize() * 1024.0F, 1));

        selectButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onMemoryScanItem(MemoryCleanListItem.this);
            }
        });

        // A tap anywhere on the row is reported the same way as a tap on the select button.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onMemoryScanItem(MemoryCleanListItem.this);
            }
        });

        // Only CHECK shows the selected icon; every other state shows the unselected one.
        if(memoryAppInfo.getCheck() == ItemMarkState.CHECK )
            selectButton.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.jc_list_selected));
        else
            selectButton.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.jc_list_unselected));

        ItemMarkState initialCheck = memoryAppInfo.getInitialCheck();
        // The color depends on the initial state, not the current one, so toggling the check does
        // not change the name color. CHECK and NOTWHITE use the app-name color, and any other
        // state uses the light color.
        if(initialCheck == ItemMarkState.CHECK || initialCheck == ItemMarkState.NOTWHITE)
            nameView.setTextColor(getResources().getColor(R.color.memory_speedup_appname));
        else
            nameView.setTextColor(getResources().getColor(R.color.common_lightback));
    }



    @Override
    public ScanItem getMemoryAppInfo() {
        return memoryAppInfo;
    }

}
