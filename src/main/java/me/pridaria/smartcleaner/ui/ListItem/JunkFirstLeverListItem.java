/*
 * Shows one CleanNode as a top-level row of the junk clean list, with icon, label, size and a
 * StateButton. The one-argument constructor chains to the three-argument one for super, then
 * inflates the layout, caches the views and sets row height, gravity, colour and padding. bind
 * copies the node into the views and makes the button report this row to the ScanListener, which
 * reads the node back through getScanInfo.
 */
package me.pridaria.smartcleaner.ui.ListItem;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.ui.Controls.StateButton;
import me.pridaria.smartcleaner.ui.junk.CleanNode;
import me.pridaria.smartcleaner.ui.view.ScanListener;
import me.pridaria.smartcleaner.utils.SizeFormatter;

public class JunkFirstLeverListItem extends ScanListItem {

    private ImageView icon;

    private TextView sizeText;

    private TextView descText;

    private StateButton stateButton;

    private CleanNode scanInfo;

    public JunkFirstLeverListItem(Context context) {
        this(context, null);
        // Only this constructor inflates; rows built through the AttributeSet constructors have
        // null view fields.
        inflate(context, R.layout.junk_first_lever_item, this);

        this.icon = (ImageView) findViewById(R.id.junkcleanitem_image);
        this.descText = (TextView) findViewById(R.id.junkclean_sort_desc);
        this.sizeText = (TextView) findViewById(R.id.junkcleanitem_size);
        this.stateButton = (StateButton) findViewById(R.id.junkcleanitem_state_button);
        // Clearing focusability keeps the button from taking focus away from the list row.
        this.stateButton.setFocusable(false);
        this.stateButton.setFocusableInTouchMode(false);

        Resources resources = getResources();
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.junkdetailview_firstitem_height)));
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.junkcleanview_firstitem_bk));

        setPadding(resources.getDimensionPixelOffset(R.dimen.junkdetailview_firstitem_padding_left), 0, resources.getDimensionPixelOffset(R.dimen.junkdetailview_firstitem_padding_right), 0);
    }

    public JunkFirstLeverListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JunkFirstLeverListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Unlike the detail rows, bind does not null-check its views, so it needs a row made with the
     * one-argument constructor.
     */
    @Override
    public void bind(final CleanNode scanInfo, final ScanListener listener) {

        this.scanInfo = scanInfo;

        this.icon.setImageDrawable(this.scanInfo.getIcon());

        this.descText.setText(this.scanInfo.getLabel());

        // The size is formatted with 0 as the second argument here, while the detail rows pass 1,
        // and a zero size is always shown rather than blanked.
        this.sizeText.setText(SizeFormatter.format(this.scanInfo.getSize(), 0));

        this.stateButton.setState(this.scanInfo.getButtonState());

        this.stateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onScanItem(JunkFirstLeverListItem.this);
            }
        });
    }

    @Override
    public CleanNode getScanInfo() {
        return scanInfo;
    }

    /**
     * Measuring is left entirely to RelativeLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
