/*
 * Renders the CPU cooler row: an icon, a name, a temperature text and a state button.
 * bindMemoryInfo ignores its ScanItem. It reads the stored last-cool time from shared preferences
 * to choose the cooling or cooler name. It then reads the CPU temperature and maps it to an icon,
 * a button background and a text. resetView restores the default blue icon and the cooler name
 * with no temperature; setCpuClick lets the host handle the button tap.
 */
package me.pridaria.smartcleaner.ui.ListItem;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.model.BaseInfoBuilder;
import me.pridaria.smartcleaner.ui.junk.ScanItem;
import me.pridaria.smartcleaner.ui.junk.Tags;
import me.pridaria.smartcleaner.ui.view.MemoryScanListener;
import me.pridaria.smartcleaner.utils.DisplayUtils;
import me.pridaria.smartcleaner.utils.ResourceHelper;

public class MemoryCleanCpuCoolListItem extends MemoryScanListItem{

    private ImageView iconView;
    private TextView nameView;
    private TextView tempView;
    private Button stateButton;
    ScanItem memoryAppInfo;
    private Resources resources;
    /**
     * Kept for the getSharedPreferences call in updateCoolingStatus.
     */
    private Context context;

    public MemoryCleanCpuCoolListItem(Context context) {
        this(context, null);
    }

    public MemoryCleanCpuCoolListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemoryCleanCpuCoolListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.memory_cpucool_item, this);
        resources = context.getResources();
        this.context = context;

        iconView = (ImageView) this.findViewById(R.id.memory_cpucool_item_appImage);
        nameView = (TextView) this.findViewById(R.id.memory_cpucool_item_appName);
        stateButton = (Button) this.findViewById(R.id.memory_cpucool_item_state);
        tempView = (TextView) this.findViewById(R.id.memory_cpucool_item_temp);

        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.getInstance().dpToPx(67)));

        this.setBackgroundResource(R.color.memory_listview_cpucool);
    }

    public void resetView(){
        // The state button background is left as it is; only the icon, the name and the
        // temperature text are reset.
        iconView.setImageDrawable(ResourceHelper.getInstance().getDrawable(R.mipmap.pb_cpu_icon_blue));
        nameView.setText(resources.getString(R.string.memspeedup_cpu_cooler));
        tempView.setText("");
    }

    @Override
    public void bindMemoryInfo(ScanItem memoryAppInfo, final MemoryScanListener listener) {
        updateCoolingStatus();

        // The cast to int drops any fraction, so a reading of 45.9 becomes 45 and falls in the
        // blue band.
        setCpuTemp((int) BaseInfoBuilder.getCpuTemperature(getContext()));
    }

    /**
     * A cooling is treated as active for 300 seconds after the stored time. Example: stored 1000,
     * now 1200 gives 200 < 300, so it shows cooling. The CPU cooling screen stores the time when it
     * cools. The stored value is in seconds, and the default of 1 means no cooling has run yet.
     */
    public void updateCoolingStatus(){
        boolean iscooling = false;
        SharedPreferences sp = this.context.getSharedPreferences(Tags.TAG, Context.MODE_PRIVATE);
        long lastCoolTime = sp.getLong("nowtime", 1);
        long nowTime = System.currentTimeMillis()/1000;
        // A stored time in the future gives a negative difference, which is below 300, so the row
        // also shows cooling.
        if((nowTime - lastCoolTime) < 300){//近五分钟内进行过降温
            iscooling = true;
        } else {
            iscooling = false;
        }

        String nameString;
        if(iscooling){
            nameString = resources.getString(R.string.memspeedup_cpu_coolling);
        } else {
            nameString = resources.getString(R.string.memspeedup_cpu_cooler);
        }
        nameView.setText(nameString);
    }

    @Override
    public ScanItem getMemoryAppInfo() {
        return memoryAppInfo;
    }

    /**
     * Only the state button gets this listener; taps elsewhere on the row are not routed through
     * it.
     */
    public void setCpuClick(android.view.View.OnClickListener clickListener) {
        stateButton.setOnClickListener(clickListener);
    }

    public void setCpuTemp(int temp){
        // The padding is saved first because setBackgroundResource can replace the view's padding
        // with the drawable's own padding; it is put back at the end.
        int bottom = stateButton.getPaddingBottom();
        int top =  stateButton.getPaddingTop();
        int right = stateButton.getPaddingRight();
        int left = stateButton.getPaddingLeft();

        // The temperature bands are 20 to 45 blue with the low background, 46 to 65 yellow with
        // the low background, and 66 to 85 red with the high background. For example, 70 fails the
        // first two tests and lands in the red band.
        if(temp >= 20 && temp <= 45){
            tempView.setText(String.valueOf(temp));
            iconView.setImageDrawable(resources.getDrawable(R.mipmap.pb_cpu_icon_blue));
            stateButton.setBackgroundResource(R.drawable.memory_cpu_fix_low);
        } else if(temp > 45 && temp <= 65){
            tempView.setText(String.valueOf(temp));
            iconView.setImageDrawable(resources.getDrawable(R.mipmap.pb_cpu_icon_yellow));
            stateButton.setBackgroundResource(R.drawable.memory_cpu_fix_low);
        } else if(temp > 65 && temp <= 85){
            tempView.setText(String.valueOf(temp));
            iconView.setImageDrawable(resources.getDrawable(R.mipmap.pb_cpu_icon_red));
            stateButton.setBackgroundResource(R.drawable.memory_cpu_fix_high);
        } else {
            // Below 20 or above 85, for example 0 or 90, the text is cleared and the default blue
            // icon and low background are shown.
            tempView.setText("");
            iconView.setImageDrawable(resources.getDrawable(R.mipmap.pb_cpu_icon_blue));
            stateButton.setBackgroundResource(R.drawable.memory_cpu_fix_low);
        }
        stateButton.setPadding(left, top, right, bottom);
    }
}
