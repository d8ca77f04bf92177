/*
 * On a tap, posts a TitleHolder wrapping the URL given at construction on the default EventBus,
 * and whichever subscriber handles TitleHolder decides what to do with it.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.view.View;

import de.greenrobot.event.EventBus;
import me.pridaria.smartcleaner.ui.event.TitleHolder;

class SettingAboutLinkListener
  implements View.OnClickListener {
    final SettingAboutView aboutView;
	private String url;

    public SettingAboutLinkListener(SettingAboutView paramSettingAboutView, String url) {
        this.aboutView = paramSettingAboutView;
        this.url = url;
    }

    @Override
    public void onClick(View paramView) {
        EventBus.getDefault().post(new TitleHolder(this.url));
    }
}
