package me.pridaria.smartcleaner.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.pridaria.smartcleaner.ui.UI.AppDetailView;
import me.pridaria.smartcleaner.ui.junk.AppEntry;

/**
 * One AppDetailView page per app, in the order of the app list, each built when the list is set,
 * so every listed app has its page. The list is kept, not copied, so an app removed from it loses
 * its page once removePage and notifyDataSetChanged have run.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private Context context;
    private List items;
    private Map pages = new HashMap();

    public ViewPagerAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<AppEntry> items) {
        this.items = items;
        // Pages of the previous list are dropped, and one is built for every app, even those the
        // pager never shows.
        pages.clear();
        for (AppEntry app : items) {
            AppDetailView page = new AppDetailView(context);
            page.bindApp(app);
            pages.put(app, page);
        }
    }

    /**
     * The page of the app, or null for an app that is not listed.
     */
    public View getPageView(AppEntry app) {
        return (View) pages.get(app);
    }

    public void removePage(AppEntry app) {
        // With the entry gone, getItemPosition returns POSITION_NONE for the page, so the pager
        // drops it on the next notifyDataSetChanged.
        pages.remove(app);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view is added again each time the pager comes back to this position.
        View page = (View) pages.get(items.get(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detached: the page stays in the map so instantiateItem can add it again.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        for (Map.Entry entry : (Iterable<Map.Entry>) pages.entrySet()) {
            if (entry.getValue() == object) {
                int position = items.indexOf(entry.getKey());
                return position >= 0 ? position : POSITION_NONE;
            }
        }
        return POSITION_NONE;
    }
}
