/*
 * Builds the about page of the settings on first init: it fills in the app version and turns the
 * terms, privacy, license and rating entries into underlined, clickable links. Link entries get a
 * SettingAboutLinkListener with a URL from string resources, while the rating text and the star
 * image each get their own SettingAboutStarListener. The view is registered with UiDispatcher
 * while attached, and refresh does nothing.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.UiDispatcher;
import me.pridaria.smartcleaner.ui.Controls.LinearLayoutContentView;
import me.pridaria.smartcleaner.ui.view.ViewAnimationController;
import me.pridaria.smartcleaner.ui.view.ViewType;
import me.pridaria.smartcleaner.report.DeviceInfo;

public class SettingAboutView extends LinearLayoutContentView implements ViewAnimationController {
    public SettingAboutView(Context context) {
        this(context, null);
    }

    public SettingAboutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingAboutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        // Runs only while the inherited ready flag is false; super.init() is called after every
        // listener is set.
        if (!ready) {
            inflate(getContext(), R.layout.setting_about_view, this);

            TextView aboutAppVersion = (TextView) findViewById(R.id.setting_item_about_app_version);
            String appVersion = DeviceInfo.getAppVersion(getContext());
            // With version 2.3 the text reads the version label, a colon and V2.3; an empty
            // version leaves the label alone.
            if (!appVersion.isEmpty()) {
                String content = getResources().getString(R.string.setting_item_about_version)+": V" + appVersion;
                aboutAppVersion.setText(content);
            } else {
                aboutAppVersion.setText(getResources().getString(R.string.setting_item_about_version));
            }

            TextView aboutServiceTerm = (TextView) findViewById(R.id.setting_item_about_app_service_term);
            // OR-ing UNDERLINE_TEXT_FLAG into the current paint flags adds the underline while
            // keeping any flags already set.
            aboutServiceTerm.getPaint().setFlags(aboutServiceTerm.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Each link listener holds its own URL, read once here from resources.
            aboutServiceTerm.setOnClickListener(new SettingAboutLinkListener(this,getResources().getString(R.string.url_about_service_term)));

            TextView aboutPrivacyPolicy = (TextView) findViewById(R.id.setting_item_about_app_privacy_policy);
            aboutPrivacyPolicy.getPaint().setFlags(aboutPrivacyPolicy.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            aboutPrivacyPolicy.setOnClickListener(new SettingAboutLinkListener(this, getResources().getString(R.string.url_about_privacy_policy)));

            TextView aboutOpenSourceLicense = (TextView) findViewById(R.id.setting_item_about_app_license);
            aboutOpenSourceLicense.getPaint().setFlags(aboutOpenSourceLicense.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            aboutOpenSourceLicense.setOnClickListener(new SettingAboutLinkListener(this, getResources().getString(R.string.url_about_open_source_license)));

            TextView aboutScore = (TextView) findViewById(R.id.setting_item_about_score);
            aboutScore.getPaint().setFlags(aboutScore.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            aboutScore.setOnClickListener(new SettingAboutStarListener(this));

            ImageView aboutStar = (ImageView) findViewById(R.id.setting_item_about_star);
            // The star icon and the rating text lead to the same action through two separate
            // listener instances.
            aboutStar.setOnClickListener(new SettingAboutStarListener(this));

            super.init();
        }
    }

    @Override
    public ViewType getViewFlag() {
        return ViewType.SETTING_ABOUT_VIEW;
    }

    @Override
    public void refresh() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UiDispatcher.getInstance().registerView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the superclass detach, the reverse of the order used in
        // onAttachedToWindow.
        UiDispatcher.getInstance().unregisterView(this);
        super.onDetachedFromWindow();
    }
}
