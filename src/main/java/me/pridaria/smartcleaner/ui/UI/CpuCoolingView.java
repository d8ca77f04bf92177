/*
 * Lists apps delivered by JunkScanner, which the view listens to while attached, under a header
 * showing the CPU temperature and a status text. onPause clears the list and onData adds each item
 * after init. Adapter changes reach onDataChanged, which enables the cool button only while the
 * list is non-empty. Showing the view reads the temperature and animates the header and title bar
 * from common blue to a color chosen by app count and temperature. The cool button hands the
 * listed package names to ScanController, stores the time, posts the temperature minus two and
 * emits ANIMAFTER_CPUCOOLING.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.UiDispatcher;
import me.pridaria.smartcleaner.model.BaseInfoBuilder;
import me.pridaria.smartcleaner.model.CleanItem;
import me.pridaria.smartcleaner.ui.Controls.PinnedSectionListView;
import me.pridaria.smartcleaner.ui.Controls.RelativeLayoutContentView;
import me.pridaria.smartcleaner.ui.Controls.StatusColors;
import me.pridaria.smartcleaner.ui.Controls.StickyLayout2;
import me.pridaria.smartcleaner.ui.adapter.CpuCoolAdapter;
import me.pridaria.smartcleaner.ui.adapter.DataChangeListener;
import me.pridaria.smartcleaner.ui.animation.BackgroundColorAnimatorSet;
import me.pridaria.smartcleaner.ui.event.CountHolder;
import me.pridaria.smartcleaner.ui.junk.JunkScanner;
import me.pridaria.smartcleaner.ui.junk.ScanController;
import me.pridaria.smartcleaner.ui.junk.Tags;
import me.pridaria.smartcleaner.ui.view.EventType;
import me.pridaria.smartcleaner.ui.view.TaskListener;
import me.pridaria.smartcleaner.ui.view.ViewAnimationController;
import me.pridaria.smartcleaner.ui.view.ViewType;
import me.pridaria.smartcleaner.utils.Analytics;
import me.pridaria.smartcleaner.utils.DisplayUtils;

public class CpuCoolingView extends RelativeLayoutContentView implements DataChangeListener, ViewAnimationController, TaskListener {
    private PinnedSectionListView listView;
    private StickyLayout2 stickyLayout;
    private TextView tempNumberText;
    private TextView tempTypeText;
    private TextView unitText;
    private TextView unitGradeText;
    private Button coolButton;
    private CpuCoolAdapter adapter;
    private BackgroundColorAnimatorSet headerAnimator;
    /**
     * A reading of 0 makes updateTemperature replace this value with an estimate based on the app
     * count.
     */
    private int temperature = 38;
    private int itemCount = 0;

    public CpuCoolingView(Context context) {
        this(context, null);
    }

    public CpuCoolingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This is the value posted after cooling: 2 below the current value, so 45 gives 43.
     */
    private int getLastCpuTemp() {
        return temperature - 2;
    }

    private void setupViews() {
        coolButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The scan is started and the time saved before the dispatcher is told to move on.
                coolSelected();
                showCoolingResult();
            }
        });
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/HelveticaNeueLTPro-ThEx.ttf");

        tempNumberText.setTypeface(typeface);
        DisplayUtils.getInstance().applyGradient(tempNumberText, 0x3fffffff, 0xcdffffff);
        DisplayUtils.getInstance().applyGradient(unitText, 0x3fffffff, 0xcdffffff);
        DisplayUtils.getInstance().applyGradient(unitGradeText, 0x3fffffff, 0xcdffffff);
        DisplayUtils.getInstance().applyGradient(tempTypeText, 0x9affffff, 0x9affffff);
        // The header can collapse no lower than 85 dp.
        stickyLayout.setMinHeaderHeight(DisplayUtils.getInstance().dpToPx(85));
    }

    @Override
    public void onStart() {
        adapter.resetChecks();
        adapter.notifyDataSetChanged();
        Analytics.logEvent("cpucoolview_complete");
    }

    @Override
    public void onError(int errorCode, Exception e) {
    }

    @Override
    public void onData(CleanItem data) {
        // The adapter exists only after init, so init must run before addApp.
        init();
        adapter.addApp(data);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Showing the view enables the cool button and starts the header animation, and hiding it
        // disables the button and cancels the animation. After that, the button follows the app
        // count through onDataChanged.
        setCleanStatus(visible);
        startHeaderAnimation(visible);
    }

    public void startHeaderAnimation(boolean animate) {
        // The reading is cut to an int, so 41.7 becomes 41. This happens before updateTemperature
        // shows the value and before the color is picked.
        temperature = (int) BaseInfoBuilder.getCpuTemperature(getContext());
        updateTemperature();
        int color = StatusColors.getInstance().colorForLevel(adapter.getAppCount(), temperature);
        int commonColor = getResources().getColor(R.color.common_blue);
        if (animate) {
            // Every view added to headerAnimator fades from common blue to the status color over
            // 2000 ms.
            headerAnimator.animateAll(commonColor, color, 2000);
        } else {
            headerAnimator.cancelAll();
        }
    }

    @Override
    public void onPause() {
        // The scan starts before the view is first shown, so init runs first, as in onData.
        init();
        // Clears the list when a scan starts so the scan fills it again.
        refreshAdapter();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onDataChanged() {
        // Any app in the list enables the button, and an empty list disables it.
        setCleanStatus(adapter.getAppCount() > 0);
    }

    @Override
    public void init() {
        if (!ready) {
            inflate(getContext(), R.layout.cpucooling_view, this);
            adapter = new CpuCoolAdapter(getContext());
            // The adapter reports its changes to onDataChanged through this listener.
            adapter.setListener(this);
            listView = (PinnedSectionListView) findViewById(R.id.id_stickylayout_content);
            stickyLayout = (StickyLayout2) findViewById(R.id.cpucooling_layout);
            tempNumberText = (TextView) findViewById(R.id.cpucooling_header_tempnumber);
            tempTypeText = (TextView) findViewById(R.id.cpucooling_header_temptype);
            unitText = (TextView) findViewById(R.id.cpucooling_header_unit);
            unitGradeText = (TextView) findViewById(R.id.cpucooling_header_unitgrade);
            coolButton = (Button) findViewById(R.id.cpucooling_ontapcooling);
            headerAnimator = new BackgroundColorAnimatorSet();
            // Both the sticky header and the title bar take the animated background.
            headerAnimator.add(stickyLayout);
            headerAnimator.add(findViewById(R.id.title_bar));
            listView.setAdapter(adapter);
            // setupViews uses the views found above, so it must come after the lookups.
            setupViews();
            super.init();
        }
    }

    @Override
    public ViewType getViewFlag() {

        return ViewType.CPUCOOLING_VIEW;
    }

    @Override
    public void refresh() {
    }

    public void coolSelected() {
        // The apps checked in the list are passed to the scan, by package name: the killer skips
        // anything else.
        List<CleanItem> selectedAppList = adapter.getAppList();
        List<String> packageNames = new ArrayList<>();
        for (CleanItem item : selectedAppList)
            packageNames.add(item.packageName);
        // The scan starts before the time is saved. commit writes before it returns, and the value
        // is in whole seconds, so 12,345 ms gives 12.
        ScanController.getInstance().startScan(packageNames);
        // The memory screen's CPU row shows "cooling" for five minutes from this time (seconds).
        getContext().getSharedPreferences(Tags.TAG, Context.MODE_PRIVATE).edit()
                .putLong("nowtime", System.currentTimeMillis() / 1000).commit();
    }

    public void showCoolingResult() {
        // CountHolder carries the lowered temperature to any subscriber showing the result, and
        // the dispatcher event follows it.
        de.greenrobot.event.EventBus.getDefault().post(new CountHolder(getLastCpuTemp()));
        UiDispatcher.getInstance().onViewEvent(this, EventType.ANIMAFTER_CPUCOOLING);
    }

    void refreshAdapter() {

        // Empties the adapter's data and redraws the list.
        adapter.resetData();
        adapter.notifyDataSetChanged();
    }

    public void updateTemperature() {
        // A temperature of 0 is replaced by an estimate: 38, plus one per three apps, plus one,
        // capped at 52. For example, 7 apps give 38 + 2 + 1 = 41, and 60 apps give 59, which is
        // capped to 52.
        if (temperature == 0) {
            temperature = 38;
            itemCount = adapter.getAppCount();
            temperature += (itemCount / 3 + 1);
            if (temperature > 52)
                temperature = 52;
        }
        tempNumberText.setText(String.valueOf(temperature));
        // Status bands: below 20, and 85 or more, both show the memspeedup_cpu_cooler text; 20 to
        // 44 is normal, 45 to 64 is high, and 65 to 84 is heat. For example, 41 shows normal and
        // 52 shows high.
        if (temperature < 20) {
            tempTypeText.setText(getContext().getResources().getString(R.string.memspeedup_cpu_cooler));
        } else if (temperature < 45) {
            tempTypeText.setText(getContext().getResources().getString(R.string.cpucooling_cpu_normal));
        } else if (temperature < 65) {
            tempTypeText.setText(getContext().getResources().getString(R.string.cpucooling_cpu_high));
        } else if (temperature < 85) {
            tempTypeText.setText(getContext().getResources().getString(R.string.cpucooling_cpu_heat));
        } else {
            tempTypeText.setText(getContext().getResources().getString(R.string.memspeedup_cpu_cooler));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UiDispatcher.getInstance().registerView(this);
        // Listens to JunkScanner only while attached, and detaching unregisters from it and from
        // the dispatcher.
        JunkScanner.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UiDispatcher.getInstance().unregisterView(this);
        JunkScanner.getInstance().unregister(this);
    }

    /**
     * The flag only sets the button's state. True enables it with the clean background, and false
     * disables it with the stop-scan background.
     */
    public void setCleanStatus(boolean isClean) {
        coolButton.setEnabled(isClean);
        if (isClean) {
            coolButton.setBackgroundResource(R.drawable.clean_button_background);
        } else {
            coolButton.setBackgroundResource(R.drawable.stop_scan_button_background);
        }
    }

}
