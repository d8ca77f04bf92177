/*
 * Forwards icon clicks to the default EventBus as events.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.view.View;

class HomeIconClickListener implements android.view.View.OnClickListener
{
    final HomeView homeView;

    HomeIconClickListener(HomeView v)
    {
        homeView = v;
    }

    @Override
    public void onClick(View view)
    {
        // Only IconView clicks are forwarded; any other view is ignored.
        if (!(view instanceof IconView))
            return;

        // The clicked view itself is the posted event, so subscribers receive the IconView
        // instance.
        de.greenrobot.event.EventBus.getDefault().post(view);
    }
}
