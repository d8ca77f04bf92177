/*
 * Renders one third-level row of the junk-clean list from a CleanNode: an icon, a label and a
 * size, with no button and no click wiring. The constructor inflates the layout and sets the row
 * height, background and side padding from the thirditem resources. bind fills the views and keeps
 * the node so getScanInfo can return it.
 */
package me.pridaria.smartcleaner.ui.ListItem;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.ui.junk.CleanNode;
import me.pridaria.smartcleaner.ui.view.ScanListener;
import me.pridaria.smartcleaner.utils.SizeFormatter;

public class JunkThirdLeverListItem extends ScanListItem {

    private TextView descView;
    private TextView sizeView;
    private ImageView icon;

    /**
     * Last node passed to bind; it is null before the first bind.
     */
    private CleanNode scanInfo;

    public JunkThirdLeverListItem(Context context) {
        this(context, null);
    }

    public JunkThirdLeverListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JunkThirdLeverListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.junk_third_lever_item, this);

        icon = (ImageView) this.findViewById(R.id.junkcleanitem_image);
        descView = (TextView) this.findViewById(R.id.junkcleanitem_desc);
        sizeView = (TextView) this.findViewById(R.id.junkcleanitem_size);

        // The height is set through AbsListView.LayoutParams because the row lives in a list; the
        // width fills the parent.
        Resources res = getResources();
        // 设置item的layout_height
        this.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                res.getDimensionPixelOffset(R.dimen.junkcleanview_thirditem_height)
        ));

        // 设置对齐方式
        this.setGravity(Gravity.CENTER_VERTICAL);
        // 设置背景
        this.setBackgroundColor(getResources().getColor(R.color.junkcleanview_thirditem_bk));
        // 设置边界的padding
        this.setPadding(res.getDimensionPixelOffset(R.dimen.junkcleanview_thirditem_padding_left),
                0, res.getDimensionPixelOffset(R.dimen.junkcleanview_thirditem_padding_right), 0);
    }

    @Override
    public void bind(CleanNode info, ScanListener listener) {
        // The node is stored first, so after a recycled row is rebound, getScanInfo returns the
        // node from that latest bind.
        this.scanInfo = info;

        icon.setImageDrawable(scanInfo.getIcon());
        descView.setText(scanInfo.getLabel());

        // The size is formatted with precision argument 0, as in the second-level rows.
        sizeView.setText(SizeFormatter.format(scanInfo.getSize(),0));
    }

    @Override
    public CleanNode getScanInfo() {
        return scanInfo;
    }

}
