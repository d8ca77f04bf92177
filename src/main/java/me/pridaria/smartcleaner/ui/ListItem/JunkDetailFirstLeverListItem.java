/*
 * Shows one CleanNode as a first-level row of the junk detail list, with its icon, label, size and
 * a StateButton. Only the one-argument constructor inflates the layout and sets row height,
 * background and padding, after chaining to the three-argument one, which only calls super. bind
 * fills the views from the node and routes button clicks to the ScanListener with this row, whose
 * node the listener reads back through getScanInfo.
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
import me.pridaria.smartcleaner.scan.FileKind;
import me.pridaria.smartcleaner.ui.Controls.StateButton;
import me.pridaria.smartcleaner.ui.junk.CleanNode;
import me.pridaria.smartcleaner.ui.view.ScanListener;
import me.pridaria.smartcleaner.utils.SizeFormatter;

public class JunkDetailFirstLeverListItem extends ScanListItem {

    private ImageView icon;

    private TextView sizeText;

    private TextView descText;

    private StateButton stateButton;

    private CleanNode scanInfo;

    public JunkDetailFirstLeverListItem(Context context) {
        // The chain runs super first, then the rest of this body inflates; the two- and
        // three-argument constructors stop after super, which leaves every view field null.
        this(context, null);
        inflate(context, R.layout.junk_detail_first_lever_item, this);

        this.icon = (ImageView) findViewById(R.id.junkdetail_list_image);
        this.sizeText = (TextView) findViewById(R.id.junkdetail_list_size);
        this.descText = (TextView) findViewById(R.id.junkdetail_list_desc);
        this.stateButton = (StateButton) findViewById(R.id.junkdetail_state_button);
        // Both focus flags are cleared so the button does not take focus from the list row it sits
        // in.
        this.stateButton.setFocusable(false);
        this.stateButton.setFocusableInTouchMode(false);

        Resources resources = getResources();
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.junkcleanview_seconditem_height)));
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.junkdetailview_firstitem_bk));

        setPadding(resources.getDimensionPixelOffset(R.dimen.junkdetailview_firstitem_padding_left), 0, resources.getDimensionPixelOffset(R.dimen.junkdetailview_firstitem_padding_right), 0);
    }

    public JunkDetailFirstLeverListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JunkDetailFirstLeverListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bind(final CleanNode scanInfo, final ScanListener listener) {

        this.scanInfo = scanInfo;

        // The null checks let bind run on a row built without the layout, skipping each missing
        // view.
        if (this.icon != null) {
            this.icon.setImageDrawable(scanInfo.getIcon());
        }

        if (this.descText != null) {
            this.descText.setText(scanInfo.getLabel());
        }

        if (this.sizeText != null) {
            // Empty directories show no size
            if (0 == scanInfo.getSize() && scanInfo.getItemType() == FileKind.DIRECTORY) {
                this.sizeText.setText("");
            } else {
                // Every other case, including a zero-size file, shows the formatted size.
                this.sizeText.setText(SizeFormatter.format(scanInfo.getSize(), 1));
            }
        }

        if (this.stateButton != null) {
            // The node's button state is passed through unchanged, unlike in the second-level row.
            this.stateButton.setState(scanInfo.getButtonState());
            this.stateButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onScanItem(JunkDetailFirstLeverListItem.this);
                }
            });
        }
    }

    @Override
    public CleanNode getScanInfo() {
        return this.scanInfo;
    }
}
