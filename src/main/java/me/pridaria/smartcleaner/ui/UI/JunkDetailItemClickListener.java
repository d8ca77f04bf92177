/*
 * Routes a tap on a junk detail row by the tapped node's type: CACHE_APP_SORT rows go back to the
 * page's adapter, MESSAGE rows go to the page's refreshItem, and the other named types end in a
 * RuntimeException.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.view.View;
import android.widget.AdapterView;

import me.pridaria.smartcleaner.ui.junk.CleanNode;
import me.pridaria.smartcleaner.ui.junk.NodeType;

class JunkDetailItemClickListener implements AdapterView.OnItemClickListener {
    final JunkDetailView2 detailView;

    JunkDetailItemClickListener(JunkDetailView2 detailView) {
        this.detailView = detailView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is the one setJunkInfo installed together with this listener, so position
        // indexes the same list the user sees.
        CleanNode item = (CleanNode) this.detailView.adapter.getItem(position);
        NodeType type = item.getType();
        switch(type) {
			case CACHE_APP_SORT:
				this.detailView.adapter.onItemClick(parent, view, position, id);
				return;
			case MESSAGE:
				this.detailView.refreshItem(item);
				return;

			// A type not named in the switch falls out of it, and the tap is ignored.
			case CACHE_SYSTEM_APP :
			case PACKAGE_FILE:
			case SORT:
			case CACHE_APP:
			case RESIDUAL_APP:
			case TEMP_FILE:
			case CACHE_SYSTEM:
			case AD_APP:
				throw new RuntimeException("For JunkDetailViewpagerView::onItemClick viewType = " + type);
		}
    }
}
