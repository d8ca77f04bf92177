/*
 * A detail page for one junk node. setJunkInfo shows the node's label and size and builds a
 * JunkDetailAdapter over it. The clean button calls cleanSelected, and row taps go through
 * JunkDetailItemClickListener. Cleaning deletes the files the node collects as selected, refreshes
 * the size and posts a KeyValuesHolder on the default EventBus, while toggling a row through
 * onScanItem posts a KeyHolder instead. The adapter is registered on the bus only while the view
 * is attached, so setJunkInfo must run before attachment.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;

import de.greenrobot.event.EventBus;
import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.ui.ListItem.ScanListItem;
import me.pridaria.smartcleaner.ui.adapter.JunkDetailAdapter;
import me.pridaria.smartcleaner.ui.event.KeyHolder;
import me.pridaria.smartcleaner.ui.event.KeyValuesHolder;
import me.pridaria.smartcleaner.ui.junk.CleanNode;
import me.pridaria.smartcleaner.ui.junk.JunkDeleteModel;
import me.pridaria.smartcleaner.ui.view.ScanListener;
import me.pridaria.smartcleaner.utils.SizeFormatter;

public class JunkDetailView2
  extends RelativeLayout
  implements ScanListener {
    CleanNode junkInfo;
    JunkDetailAdapter adapter;
    TextView appNameView;
    TextView sizeView;
    Button cleanButton;
    ListView listView;

    public JunkDetailView2(Context context) {
        this(context, null);
    }

    public JunkDetailView2(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        // Inflating with this as the root adds the layout's children to this RelativeLayout, which
        // is why the findViewById calls below find them.
        inflate(context, R.layout.junk_detail_viewpager_view, this);
        appNameView = ((TextView) findViewById(R.id.detail_app_name));
        sizeView = ((TextView) findViewById(R.id.detail_size));
        cleanButton = ((Button) findViewById(R.id.junk_detail_clean_view_button));
        cleanButton.setOnClickListener(new JunkDetailCleanClickListener(this));
        listView = ((ListView) findViewById(R.id.junk_detail_list_view));
    }

	final void cleanSelected() {
        if (junkInfo != null) {
            // delete the collected files, then report the affected parents
            LinkedList files = new LinkedList<>();
			// appendSelected fills files with what the node tree holds as selected, and the whole
			// list is then handed to the shared JunkDeleteModel.
			junkInfo.appendSelected(files);
            JunkDeleteModel.getInstance().deleteFiles(files);
            LinkedList parents = new LinkedList<>();
			// The event is posted whenever nodes were taken out, so the lists drop their rows also
			// after a partial clean.
			junkInfo.collectSelectedItems(parents);
			// The page's size shows what is left after the clean.
			this.sizeView.setText(SizeFormatter.formatSize(junkInfo.getSize(), 1));
			// KeyValuesHolder pairs this page's root node with the collected nodes; when nothing
			// was collected, no event goes out.
			if (!parents.isEmpty()) {
				EventBus.getDefault().post(new KeyValuesHolder(this.junkInfo, parents));
			}
        }
    }

    @Override
    public void onScanItem(ScanListItem item) {
        // The scan item's own state flips first, so both the redraw and the KeyHolder event see
        // the new state.
        item.getScanInfo().onStateButtonClick();
        adapter.notifyDataSetChanged();
		EventBus.getDefault().post(new KeyHolder(item.getScanInfo()));
    }

    public void setJunkInfo(CleanNode node) {
        this.junkInfo = node;
        if(this.appNameView != null) {
            this.appNameView.setText(node.getLabel());
        }

        if(this.sizeView != null) {
            this.sizeView.setText(SizeFormatter.formatSize(node.getSize(), 1));
        }

        // Each call builds a new adapter over the node and replaces both the list's adapter and
        // its item listener.
        this.adapter = new JunkDetailAdapter(this.junkInfo, this, this.getContext());
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new JunkDetailItemClickListener(this));
    }

	public void refreshItem(CleanNode node) {
	}

	/**
	 * The list's adapter hears of cleaned nodes only while its page is attached.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.getDefault().register(adapter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(adapter);
	}
}
