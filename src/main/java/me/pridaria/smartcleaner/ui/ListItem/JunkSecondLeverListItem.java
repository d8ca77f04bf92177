/*
 * Renders one second-level row of the junk-clean list from a CleanNode: an icon, a label, a
 * formatted size and a state button. The constructor inflates the layout and sets the row's
 * height, background and side padding from resources. bind then fills the views and wires the
 * state button so a tap hands this row back to the ScanListener, which can read the bound node
 * through getScanInfo.
 */
package me.pridaria.smartcleaner.ui.ListItem;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.ui.Controls.StateButton;
import me.pridaria.smartcleaner.ui.junk.CleanNode;
import me.pridaria.smartcleaner.ui.view.ScanListener;
import me.pridaria.smartcleaner.utils.SizeFormatter;

public class JunkSecondLeverListItem extends ScanListItem {

    private TextView descView;
    private TextView sizeView;
    private StateButton stateButton;
    private ImageView icon;

    /**
     * Node from the latest bind call; it is null until bind runs, so getScanInfo returns null
     * before then.
     */
    private CleanNode scanInfo;

    public JunkSecondLeverListItem(Context context) {
        this(context, null);
    }

    public JunkSecondLeverListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JunkSecondLeverListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.junk_second_lever_item, this);

        icon = (ImageView) this.findViewById(R.id.junkcleanitem_image);
        descView = (TextView) this.findViewById(R.id.junkcleanitem_desc);
        sizeView = (TextView) this.findViewById(R.id.junkcleanitem_size);
        stateButton = (StateButton) findViewById(R.id.junkcleanitem_state_button);
        // The button is kept out of focus so that, inside an AbsListView, it does not take focus
        // from the row and block the list's own row clicks.
        stateButton.setFocusable(false);
        stateButton.setFocusableInTouchMode(false);


        // AbsListView.LayoutParams is used because the row is placed in a list; the width fills
        // the parent and the height comes from a dimension resource.
        Resources res = getResources();
        // 设置item的layout_height
        this.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                res.getDimensionPixelOffset(R.dimen.junkcleanview_seconditem_height)
        ));

        // 设置对齐方式
        this.setGravity(Gravity.CENTER_VERTICAL);
        // 设置背景
        this.setBackgroundColor(getResources().getColor(R.color.junkcleanview_seconditem_bk));
        // 设置边界的padding
        this.setPadding(res.getDimensionPixelOffset(R.dimen.junkcleanview_seconditem_padding_left),
                0, res.getDimensionPixelOffset(R.dimen.junkcleanview_seconditem_padding_right), 0);

    }

    @Override
    public void bind(final CleanNode info, final ScanListener listener) {
        this.scanInfo = info;
        icon.setImageDrawable(scanInfo.getIcon());
        descView.setText(scanInfo.getLabel());
        sizeView.setText(SizeFormatter.format(scanInfo.getSize(),0));
        stateButton.setState(scanInfo.getButtonState());

        // The listener is replaced on every bind, so a recycled row reports to the ScanListener
        // from its latest bind, and getScanInfo returns the node bound then.
        this.stateButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onScanItem(JunkSecondLeverListItem.this);
            }
        });
    }
    @Override
    public CleanNode getScanInfo() {
        return scanInfo;
    }
}
