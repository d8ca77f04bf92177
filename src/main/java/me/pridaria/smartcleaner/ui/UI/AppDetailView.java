/*
 * Shows one installed app's details and lets the user freeze it, switch its auto-start components
 * or uninstall it. The constructor inflates the layout, finds the child views, builds a normal and
 * a rotated arrow bitmap and calls setupControls to attach the click listeners. bindApp then
 * copies an AppEntry into the text views and sets the two toggle buttons. A toggle click updates
 * frozenState or autostartState and the button first, then calls CleanHelper on a new thread;
 * uninstall calls CleanHelper directly. The listeners read appInfo, so bindApp has to run before
 * the uninstall or auto-start buttons are tapped.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.apps.CleanHelper;
import me.pridaria.smartcleaner.core.packages.PackageException;
import me.pridaria.smartcleaner.ui.Controls.ButtonStyle;
import me.pridaria.smartcleaner.ui.Controls.StateButton;
import me.pridaria.smartcleaner.ui.junk.AppEntry;
import me.pridaria.smartcleaner.ui.junk.CheckboxState;
import me.pridaria.smartcleaner.utils.RootUtils;
import me.pridaria.smartcleaner.utils.SizeFormatter;

//自定义的AppDetailView（应用程序详情页）
public class AppDetailView extends RelativeLayout //继承RelativeLayout（相对布局）
{
    private TextView nameView;
    private TextView versionView;
    TextView apkNameDescView;
    TextView apkNameView;
    TextView installTimeDescView;
    TextView installTimeView;
    TextView updateTimeDescView;
    TextView updateTimeView;
    private TextView sizeDescView;
    private TextView sizeView;

    private TextView needRoot1DescView;
    private TextView needRoot2DescView;
    private ImageView frozenCheckIcon;
    private ImageView autostartCheckIcon;
    ImageView foldIcon;
    private Button uninstallButton;//卸载按钮
    StateButton frozenButton;
    StateButton autostartButton;
    /**
     * Created once per view in the constructor; every package change made from this view (freeze,
     * component switch, uninstall) goes through this object.
     */
    CleanHelper appController;//应用程序的助手（核心）
    /**
     * True when the secondary rows are shown; the first tap hides them.
     */
    boolean detailsShown = true;
    /**
     * arrowBitmap is shown while the secondary rows are expanded, rotatedArrowBitmap while they
     * are collapsed; the fold listener swaps between the two.
     */
    Bitmap arrowBitmap;
    Bitmap rotatedArrowBitmap;
    private Matrix rotateMatrix;

    /**
     * Set by bindApp and read by the click listeners and the worker threads; it stays null until
     * bindApp has run.
     */
    AppEntry appInfo;

    /**
     * CHECK on frozenState means the package is disabled, matching bindApp, which sets CHECK when
     * isDisabled() is true; autostartState follows hasEnabledAutoBootComponent().
     */
    CheckboxState frozenState;
    CheckboxState autostartState;

    public AppDetailView(Context context)
    {
        this(context, null);
    }

    public AppDetailView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Passing this as the root attaches the layout's children to this view, which is why the
        // findViewById calls below can find them.
        inflate(context, R.layout.appstart_detail_viewpager_view, this);
        appController = new CleanHelper(getContext());

        arrowBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ph_appm_detail_pulldown);
        //创建矩阵对象
        //设置旋转角度
        rotateMatrix = new Matrix();
        // Android treats positive angles as clockwise, so 270 is a quarter turn counter-clockwise;
        // createBitmap applies the matrix to a new bitmap, and the final true filters the result.
        rotateMatrix.postRotate(270);
        //生成新的Bitmap
        rotatedArrowBitmap = Bitmap.createBitmap(arrowBitmap, 0, 0, arrowBitmap.getWidth() , arrowBitmap.getHeight(), rotateMatrix, true);

        nameView = (TextView)findViewById(R.id.appstart_rootdetail_name);// 获取应用的名称
        versionView = (TextView)findViewById(R.id.appstart_rootdetail_version);// 获取应用的版本
        apkNameDescView = (TextView)findViewById(R.id.appstart_rootdetail_apknamedesc);// 获取安装包描述
        apkNameView = (TextView)findViewById(R.id.appstart_rootdetail_apkname);// 获取安装包名称
        installTimeDescView = (TextView)findViewById(R.id.appstart_rootdetail_installtime_desc);// 获取安装时间描述
        installTimeView = (TextView)findViewById(R.id.appstart_rootdetail_installtime);// 获取安装时间
        updateTimeDescView = (TextView)findViewById(R.id.appstart_rootdetail_updatetime_desc);// 获取最近一次使用的时间描述
        updateTimeView = (TextView)findViewById(R.id.appstart_rootdetail_updatetime);// 获取最近一次使用的时间
        sizeDescView = (TextView)findViewById(R.id.appstart_rootdetail_sizedesc);// 获取应用大小描述
        sizeView = (TextView)findViewById(R.id.appstart_rootdetail_size);// 获取应用程序大小
        needRoot1DescView = (TextView)findViewById(R.id.appstart_rootdetail_needroot1_desc);//第1个进行Root
        needRoot2DescView = (TextView)findViewById(R.id.appstart_rootdetail_needroot2_desc);//第2个进行Root
        frozenCheckIcon = (ImageView)findViewById(R.id.appstart_rootdetail_frozen_check);//第一个复选回框的图标
        autostartCheckIcon = (ImageView)findViewById(R.id.appstart_rootdetail_autostart_check);//第二个复选回框的图标
        foldIcon = (ImageView)findViewById(R.id.appstart_rootdetail_fold);//折叠/展开图标
        uninstallButton = (Button)findViewById(R.id.appstart_rootdetail_uninstall_button);
        // Uses the same id as frozenCheckIcon, so both fields refer to one view; the same holds
        // for autostartButton and autostartCheckIcon.
        frozenButton = (StateButton)findViewById(R.id.appstart_rootdetail_frozen_check);
        autostartButton = (StateButton)findViewById(R.id.appstart_rootdetail_autostart_check);
        // Runs after every lookup, because the listeners it installs dereference these fields.
        setupControls();
    }

    /**
     * enable true disables (freezes) the package and false re-enables it. Each call starts its own
     * thread; a PackageException is only printed, and the button keeps the state the click handler
     * already set.
     */
    private void updateFrozenAsync(final boolean enable) { // 在后台线程中更新应用的冻结状态
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("disableapp", "status:"+enable + ", name: " + appInfo.getPackageName());
                    if(enable) {
                        appController.disableApp(appInfo.getPackageName());
                    } else {
                        appController.enableApp(appInfo.getPackageName());
                    }
                } catch (PackageException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the UI thread, unlike the two toggle updates, so a slow uninstall blocks the UI.
     */
    final void uninstallApp() {// 卸载应用
        try {
            appController.uninstall(appInfo.getPackageName());
        } catch (PackageException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the keys of getAutoBootComponents() and enables or disables each one on a new thread.
     * A PackageException ends the loop, so with components A, B and C, a failure on B leaves C
     * unchanged.
     */
    final void updateComponentsAsync(final boolean enable) { // 启动相应
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String componentName : appInfo.getAutoBootComponents().keySet()) {
                        if (enable) {
                            appController.enableComponent(appInfo.getPackageName(), componentName);
                        } else {
                            appController.disableComponent(appInfo.getPackageName(), componentName);
                        }
                    } }catch(PackageException e){
                        e.printStackTrace();
                    } }}).start(); }

    /**
     * Called once from the constructor. The root check here decides whether the two toggle buttons
     * get click listeners at all.
     */
    public void setupControls() // 设置控件
    {
        //设置折叠与展开图标（点击）
        foldIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // detailsShown true means the rows are visible now, so this tap hides them and
                // shows the rotated arrow; the else branch reverses both.
                if (detailsShown)
                {
                    foldIcon.setImageBitmap(rotatedArrowBitmap);
                    //点击后将相应的控件设置为隐藏状态
                    apkNameDescView.setVisibility(GONE);// 获取安装包描述
                    apkNameView.setVisibility(GONE);// 获取安装包名称
                    installTimeDescView.setVisibility(GONE);// 获取安装时间描述
                    installTimeView.setVisibility(GONE);// 获取安装时间
                    updateTimeDescView.setVisibility(GONE);// 获取最近一次使用的时间描述
                    updateTimeView.setVisibility(GONE);// 获取最近一次使用的时间
                }
                else
                {
                    foldIcon.setImageBitmap(arrowBitmap);
                    //相反
                    apkNameDescView.setVisibility(VISIBLE);// 获取安装包描述
                    apkNameView.setVisibility(VISIBLE);// 获取安装包名称
                    installTimeDescView.setVisibility(VISIBLE);// 获取安装时间描述
                    installTimeView.setVisibility(VISIBLE);// 获取安装时间
                    updateTimeDescView.setVisibility(VISIBLE);// 获取最近一次使用的时间描述
                    updateTimeView.setVisibility(VISIBLE);// 获取最近一次使用的时间
                }
                // Toggles the flag; equal to detailsShown = !detailsShown.
                detailsShown = !detailsShown ? true : false;
            }

        });

        // 点击“卸载”按钮对应的事件
        uninstallButton.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v)
            {
                uninstallApp();
            }

        });

        // Both toggles get the same style whether or not the device is rooted.
        frozenButton.setStyle(ButtonStyle.APPSTART);
        autostartButton.setStyle(ButtonStyle.APPSTART);

        //判断手机是否Root
        if(!RootUtils.isRooted()){// 非超级用户
            frozenButton.setState(CheckboxState.UNCHECK);
            autostartButton.setState(CheckboxState.UNCHECK);
        }
        else{

            // INVISIBLE hides the labels but keeps their space in the layout, so the rows around
            // them do not shift.
            needRoot1DescView.setVisibility(INVISIBLE);
            needRoot2DescView.setVisibility(INVISIBLE);

            frozenButton.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v) {
                    // frozenState is null until bindApp runs, which counts as unchecked here, so
                    // the first tap checks.
                    if (frozenState == CheckboxState.CHECK) {
                        frozenState = CheckboxState.UNCHECK;
                        frozenButton.setState(frozenState);
                        updateFrozenAsync(false);
                    } else {
                        frozenState = CheckboxState.CHECK;
                        frozenButton.setState(frozenState);
                        updateFrozenAsync(true);
                    }
                }
            });

            autostartButton.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v) {
                    //如果有自启动组件，则启用，否则默认为无
                    if (appInfo.isAutoBoot()) {
                        if (autostartState == CheckboxState.CHECK) {
                            autostartState = CheckboxState.UNCHECK;
                            autostartButton.setState(autostartState);
                            updateComponentsAsync(false);
                        } else {
                            autostartState = CheckboxState.CHECK;
                            autostartButton.setState(autostartState);
                            updateComponentsAsync(true);
                        }
                    }
                }
            });

        }

    }

    /**
     * Fills every field from appInfo and recomputes the toggle states. The buttons are only
     * updated on a rooted device, matching setupControls.
     */
    public void bindApp(AppEntry appInfo)// 显示应用程序的详细信息
    {
        this.appInfo = appInfo;

        // 显示应用的名称
        nameView.setText(appInfo.getAppName());
        versionView.setText(appInfo.getVersionName());
        apkNameView.setText(appInfo.getPackageName());

        // Formats milliseconds in the default time zone as year-month-day and 24-hour
        // hour:minute:second; format(Object) accepts a Number as milliseconds, hence the boxed
        // Long.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        installTimeView.setText(sdf.format(new Long(appInfo.getFirstInstallTime())));
        updateTimeView.setText(sdf.format(new Long(appInfo.getLastUsedTime())));

        sizeView.setText(String.valueOf(SizeFormatter.format(appInfo.getAppSize(), 1)));

        // frozenState is computed even on an unrooted device, but it is only pushed to the button
        // inside the root check below.
        if(appInfo.isDisabled())
        {
            frozenState = CheckboxState.CHECK;
        }
        else
        {
            frozenState = CheckboxState.UNCHECK;
        }

        if(RootUtils.isRooted()){
            frozenButton.setState(frozenState);

            // For an app without auto-boot components the button is forced to unchecked, while
            // autostartState keeps its value from the previous bind; the click handler ignores
            // such apps, so that value is not used.
            if(appInfo.isAutoBoot()) {
                if (appInfo.hasEnabledAutoBootComponent()) {
                    autostartState = CheckboxState.CHECK;
                } else {
                    autostartState = CheckboxState.UNCHECK;
                }
                autostartButton.setState(autostartState);
            }else{
                autostartButton.setState(CheckboxState.UNCHECK);
            }
        }
    }
}
