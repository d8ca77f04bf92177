package me.pridaria.smartcleaner.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.pridaria.smartcleaner.ui.UI.JunkDetailView2;
import me.pridaria.smartcleaner.ui.junk.CleanNode;

/**
 * One JunkDetailView2 page per section node, in the order of the section list. The list is kept,
 * not copied, so a node removed from it loses its page on the next notifyDataSetChanged.
 */
public class SectionPagerAdapter extends PagerAdapter {

    private Context context;
    private List sections;
    /**
     * Node to its page; an entry lives from instantiateItem until destroyItem.
     */
    private Map pages = new HashMap();

    public SectionPagerAdapter(Context context) {
        this.context = context;
    }

    public void setSections(List<CleanNode> sections) {
        this.sections = sections;
    }

    /**
     * The page shown for the node, or null while it has none.
     */
    public View getPageView(CleanNode node) {
        return (View) pages.get(node);
    }

    @Override
    public int getCount() {
        // setSections must have run before the pager asks for the count.
        return sections.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CleanNode node = (CleanNode) sections.get(position);
        JunkDetailView2 page = new JunkDetailView2(context);
        page.setJunkInfo(node);
        pages.put(node, page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Removes the mapping whose value is this page; each page is put in the map once.
        pages.values().remove(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // A page stays at its node's current index; POSITION_NONE makes the pager destroy a page
        // whose node left the list or that is not in the map.
        for (Map.Entry entry : (Iterable<Map.Entry>) pages.entrySet()) {
            if (entry.getValue() == object) {
                int position = sections.indexOf(entry.getKey());
                return position >= 0 ? position : POSITION_NONE;
            }
        }
        return POSITION_NONE;
    }
}
