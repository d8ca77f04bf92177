/*
 * Renders the header row of the CPU-cooling list. The constructors inflate a title layout, keep
 * the title text and the count button, and size the row full width by 38 dp. bindMemoryInfo
 * ignores its arguments and sets a fixed title string, while setAppName and setAppNums let a
 * caller change the title and the number on the button.
 */
package me.pridaria.smartcleaner.ui.ListItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.ui.junk.ScanItem;
import me.pridaria.smartcleaner.ui.view.MemoryScanListener;
import me.pridaria.smartcleaner.utils.DisplayUtils;

public class CpuCoolAppTitleListItem extends MemoryScanListItem {

    Context context;

    private TextView titleText;

    private Button numbersButton;

    ScanItem memoryAppInfo;

    public CpuCoolAppTitleListItem(Context context) {
        this(context, null);
    }

    public CpuCoolAppTitleListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CpuCoolAppTitleListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.cpucooling_title, this);

        this.context = context;
        this.titleText = (TextView) findViewById(R.id.cpucooling_title_appName);
        this.numbersButton = (Button) findViewById(R.id.cpucooling_title_numbers);

        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getInstance().dp(38.0F)));
        setBackgroundResource(R.color.memory_speedup_backcolor);
    }

    @Override
    public void bindMemoryInfo(ScanItem scanAppInfo, MemoryScanListener memoryListener) {
        // Overwrites any text set earlier through setAppName, so a custom title has to be set
        // again after each bind.
        this.titleText.setText(getResources().getString(R.string.cpucooling_title));
    }

    @Override
    public ScanItem getMemoryAppInfo() {
        // This class never assigns memoryAppInfo, so from here it stays null.
        return memoryAppInfo;
    }

    public void setAppName(String appName){
        this.titleText.setText(appName);
    }

    public void setAppNums(int nums){
        // The count is shown as its decimal text, for example 3 becomes "3".
        if(this.numbersButton != null){
            this.numbersButton.setText(String.valueOf(nums));
        }
    }
}
