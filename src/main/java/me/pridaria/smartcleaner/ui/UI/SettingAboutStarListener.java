package me.pridaria.smartcleaner.ui.UI;

import android.view.View;

import de.greenrobot.event.EventBus;
import me.pridaria.smartcleaner.ui.event.EmptyMarker;
import me.pridaria.smartcleaner.utils.Analytics;

class SettingAboutStarListener implements View.OnClickListener {

	final SettingAboutView aboutView;

	SettingAboutStarListener(SettingAboutView paramSettingAboutView)
	{
		this.aboutView = paramSettingAboutView;
	}

	@Override
	public void onClick(View paramView)
	{
		// Logs the star tap before posting a EmptyMarker; the signal carries no data.
		Analytics.trackEvent("aboutview_star");
		EventBus.getDefault().post(new EmptyMarker());
	}
}
