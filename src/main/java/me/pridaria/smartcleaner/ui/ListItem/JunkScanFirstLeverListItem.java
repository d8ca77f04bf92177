/*
 * Shows one junk category as a top-level row while a scan runs, with a spinner that can stand in
 * for the StateButton. The CleanCategory constructor inflates the layout, sets the icon and
 * description once from the category, and sizes and pads the row. After that, calls only change
 * the size text and which of the spinner or button is visible. showProgress and setStateButton
 * swap the ProgressBar and the button by visibility, and setSizeText replaces the shown size.
 */
package me.pridaria.smartcleaner.ui.ListItem;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.ui.Controls.StateButton;
import me.pridaria.smartcleaner.ui.junk.CheckboxState;

public class JunkScanFirstLeverListItem extends RelativeLayout {

    private ImageView icon;

    private TextView sizeText;

    private TextView descText;

    private StateButton stateButton;

    private ProgressBar progressBar;

    public JunkScanFirstLeverListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JunkScanFirstLeverListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only this constructor inflates and finds views; the two- and three-argument ones stop at
     * super, leaving every field null, so each public method skips its work.
     */
    public JunkScanFirstLeverListItem(Context context, CleanCategory scanType) {
        this(context, (AttributeSet) null);
        inflate(context, R.layout.junk_first_lever_item, this);

        this.icon = (ImageView) findViewById(R.id.junkcleanitem_image);
        // This class has no setter for the icon or description, so the category chosen here holds
        // for the row's whole life.
        this.icon.setImageDrawable(getSortIcon(scanType));
        this.descText = (TextView) findViewById(R.id.junkclean_sort_desc);
        this.descText.setText(getSortDescription(scanType));
        this.sizeText = (TextView) findViewById(R.id.junkcleanitem_size);

        // The progress bar sits in the same layout as the button; the methods below show one and
        // hide the other.
        this.progressBar = (ProgressBar) findViewById(R.id.junkcleanitem_state_progress);
        this.stateButton = (StateButton) findViewById(R.id.junkcleanitem_state_button);
        this.stateButton.setFocusable(false);
        this.stateButton.setFocusableInTouchMode(false);

        Resources resources = getResources();
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.junkcleanview_firstitem_height)));
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.junkcleanview_firstitem_bk));

        setPadding(resources.getDimensionPixelOffset(R.dimen.junkcleanview_firstitem_padding_left), 0, resources.getDimensionPixelOffset(R.dimen.junkcleanview_firstitem_padding_right), 0);
    }

    /**
     * SYSTEM_CACHE and APPLICATION_CACHE share the cache icon, and any category not listed throws
     * a RuntimeException, so a new category needs a case here and in getSortDescription; a null
     * scanType throws NullPointerException at the switch.
     */
    @TargetApi(21)
    private Drawable getSortIcon(CleanCategory scanType) {
        Drawable drawable = null;
        Resources resources = getResources();
        switch (scanType) {
            case SYSTEM_CACHE:
            case APPLICATION_CACHE:
                drawable = ContextCompat.getDrawable(getContext(), R.mipmap.jc_cachefile_icon);
                break;
            case RESIDUAL:
                drawable = ContextCompat.getDrawable(getContext(), R.mipmap.jc_rfile_icon);
                break;
            case TEMPORARY:
                drawable = ContextCompat.getDrawable(getContext(), R.mipmap.jc_hisfile_icon);
                break;
            case PACKAGE:
                drawable = ContextCompat.getDrawable(getContext(), R.mipmap.jc_apk_icon);
                break;
            case LARGE_FILE:
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.jc_large_file);
                break;
            case AD:
                drawable = ContextCompat.getDrawable(getContext(), R.mipmap.jc_ad_icon);
                break;
            default:
                throw new RuntimeException("JunkSortScanListItem getSortImage with invalid scanType");
        }

        return drawable;
    }

    /**
     * Uses the same grouping as getSortIcon; for example, RESIDUAL gives the
     * junkcleanview_residualfile string, and an unlisted category throws.
     */
    private String getSortDescription(CleanCategory scanType) {

        String description = null;
        Resources resources = getResources();
        switch (scanType) {
            case SYSTEM_CACHE:
            case APPLICATION_CACHE:
                description = resources.getString(R.string.junkcleanview_cachefile);
                break;
            case RESIDUAL:
                description = resources.getString(R.string.junkcleanview_residualfile);
                break;
            case TEMPORARY:
                description = resources.getString(R.string.junkcleanview_temporaryfile);
                break;
            case PACKAGE:
                description = resources.getString(R.string.junkcleanview_obsoletefile);
                break;
            case LARGE_FILE:
                description = resources.getString(R.string.junkcleanview_largefile);
                break;
            case AD:
                description = resources.getString(R.string.junkcleanview_adjunk);
                break;
            default:
                throw new RuntimeException("JunkSortScanListItem getSortDescription with invalid scanType");
        }

        return description;

    }

    /**
     * Puts the row into its scanning look: the spinner becomes visible, the button goes INVISIBLE
     * so it keeps its layout space, and the size resets to 0B. The visibility swap is guarded by
     * stateButton, which the constructor sets together with progressBar.
     */
    public void showProgress() {
        if (this.stateButton != null) {
            this.progressBar.setVisibility(VISIBLE);
            this.stateButton.setVisibility(INVISIBLE);
        }

        if (this.sizeText != null) {
            this.sizeText.setText("0B");
            this.sizeText.invalidate();
        }
    }

    /**
     * Shows the given text as is; the caller does any size formatting.
     */
    public void setSizeText(String size) {
        if (this.sizeText != null) {
            this.sizeText.setText(size);
            this.sizeText.invalidate();
        }
    }

    /**
     * ROTATION means scanning: the spinner shows and the button's state is left as it was. Any
     * other state, such as CHECK, hides the spinner, shows the button and applies that state, so
     * passing a final state ends the spinner started by showProgress.
     */
    public void setStateButton(CheckboxState state) {
        if (this.stateButton != null) {
            if (state == CheckboxState.ROTATION) {
                this.progressBar.setVisibility(VISIBLE);
                this.stateButton.setVisibility(INVISIBLE);
            } else {
                this.progressBar.setVisibility(INVISIBLE);
                this.stateButton.setVisibility(VISIBLE);
                stateButton.setState(state);
                stateButton.invalidate();
            }
        }
    }
}
