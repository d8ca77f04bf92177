/*
 * Shows the header row of the running-apps section: a fixed title string and a count button.
 * setAppNums only stores the count. The count reaches the button at the next bindMemoryInfo, which
 * ignores its arguments, and updateTitle clears the button again.
 */
package me.pridaria.smartcleaner.ui.ListItem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.ui.junk.ScanItem;
import me.pridaria.smartcleaner.ui.view.MemoryScanListener;
import me.pridaria.smartcleaner.utils.DisplayUtils;

public class MemoryCleanAppTitleListItem extends MemoryScanListItem{

   private Button numbersButton;
    private TextView appNameView;
    /**
     * Count shown by bindMemoryInfo; it starts at 0.
     */
    private int appCount;
    Context context;

    ScanItem memoryAppInfo;

    public MemoryCleanAppTitleListItem(Context context) {
        this(context, null);
    }

    public MemoryCleanAppTitleListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemoryCleanAppTitleListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.memory_apps_title, this);

        this.context = context;

        appCount = 0;

        appNameView = (TextView) this.findViewById(R.id.memory_apps_title_appName);
        numbersButton = (Button) this.findViewById(R.id.memory_apps_title_numbers);

        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.getInstance().dpToPx(47)));

        this.setBackgroundResource(R.color.memory_speedup_backcolor);

        // This is called after the views are found, so the title is set and the count button stays
        // empty until the first bind.
        updateTitle();
    }

    public void updateTitle(){
        appNameView.setText(context.getResources().getString(R.string.apps_in_running));
        numbersButton.setText("");

    }

    @Override
    public void bindMemoryInfo(final ScanItem info, final MemoryScanListener listener) {
        numbersButton.setText(String.valueOf(appCount));
    }

    @Override
    public ScanItem getMemoryAppInfo() {
        return memoryAppInfo;
    }

    /**
     * This does not update any view; call bindMemoryInfo afterwards. For example, setAppNums(5)
     * and then a bind make the button read 5.
     */
    public void setAppNums(int nums){
        appCount = nums;
    }
}
