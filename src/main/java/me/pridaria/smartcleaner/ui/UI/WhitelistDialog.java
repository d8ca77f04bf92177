/*
 * A full-width dialog that shows one scanned item's icon, name, size and unit and lets the user
 * add the item to the whitelist or remove it. showItem fills the views, picks the add or remove
 * label and shows the dialog. The add button then calls toggleWhitelist, which flips the item's
 * marks and stores the new state in a WhitelistDatabase, before the listener from setListener is
 * told and the dialog is cancelled. The label and the toggle use the same test on the item's
 * initial mark.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.ui.whitelist.WhitelistDatabase;
import me.pridaria.smartcleaner.ui.whitelist.WhitelistEntry;
import me.pridaria.smartcleaner.ui.junk.ItemMarkState;
import me.pridaria.smartcleaner.ui.junk.ListItem;
import me.pridaria.smartcleaner.ui.junk.ScanItem;
import me.pridaria.smartcleaner.utils.DisplayUtils;
import me.pridaria.smartcleaner.utils.ResourceHelper;
import me.pridaria.smartcleaner.utils.SizeFormatter;

public class WhitelistDialog
  extends Dialog {
	private ScanItem item;
	private ImageView imageView;
    private TextView titleView;
    private TextView sizeView;
    private TextView unitView;
    private TextView descView;
	private Button cancelButton;
	private Button addButton;
	WhitelistDialogListener listener;

    public WhitelistDialog(Context context) {
        super(context, R.style.whitelist_dialog);
        setContentView(R.layout.user_whitelist_dialog);

		imageView = (ImageView)findViewById(R.id.whitelist_image);
		titleView = (TextView)findViewById(R.id.whitelist_title);
		sizeView = (TextView)findViewById(R.id.whitelist_size);
		unitView = (TextView)findViewById(R.id.whitelist_unit);
		descView = (TextView)findViewById(R.id.whitelist_desc);

        cancelButton = (Button)findViewById(R.id.whitelist_cancle);
        addButton = (Button)findViewById(R.id.whitelist_add);

        // Only the size number is given a font loaded from the app's assets; unitView gets no
        // typeface here.
        sizeView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTPro-ThEx.ttf"));
        DisplayUtils.getInstance().applyTextColors(sizeView, -6908266, -11815550);
        DisplayUtils.getInstance().applyTextColors(unitView, -6908266, -11815550);

        addButton.setOnClickListener(new WhitelistAddClickListener(this));
        cancelButton.setOnClickListener(new WhitelistCancelClickListener(this));
        adjustDialogWidth();
    }

    private void adjustDialogWidth() {
        Display localDisplay = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        // The dialog's window takes the full display width, while the height stays as the
        // attributes had it.
        localLayoutParams.width = localDisplay.getWidth();
        getWindow().setAttributes(localLayoutParams);
    }

    /**
     * Requires showItem to have run first, because item is null before then.
     */
    public void toggleWhitelist() {
        ItemMarkState state = item.getInitialCheck();
        WhitelistDatabase db = new WhitelistDatabase(getContext());
        // Any mark other than NOTWHITE and CHECK, such as WHITE, counts as whitelisted: the
        // initial mark becomes NOTWHITE, and that is stored under the package name.
        if(state != ItemMarkState.NOTWHITE && state != ItemMarkState.CHECK) {
            item.setInitialCheck(ItemMarkState.NOTWHITE);
            db.addEntry(new WhitelistEntry(this.item.getPackageName(), ItemMarkState.NOTWHITE.ordinal()));
			return;
		}

        // NOTWHITE or CHECK leads here; for example, an item marked CHECK ends with check UNCHECK
        // and initial mark WHITE, and WHITE's ordinal is stored.
        this.item.setCheck(ItemMarkState.UNCHECK);
        this.item.setInitialCheck(ItemMarkState.WHITE);
        db.addEntry(new WhitelistEntry(this.item.getPackageName(), ItemMarkState.WHITE.ordinal()));
    }

    public void setListener(WhitelistDialogListener listener) {
        this.listener = listener;
    }

    public void showItem(ListItem listItem) {
        // The cast requires a ScanItem, and the stored item is the one toggleWhitelist later
        // changes.
        this.item = (ScanItem) listItem;
        this.imageView.setImageDrawable(listItem.getIcon());
		this.titleView.setText(listItem.getName());
		// The size is scaled by 1024 before formatting (for example, 2.5 becomes 2560.0), and the
		// value and the unit go into separate views.
		float size = listItem.getSize() * 1024.0F;
        this.sizeView.setText(SizeFormatter.formatValue(size, 1));
        this.unitView.setText(SizeFormatter.formatUnit(size));
        ItemMarkState state = this.item.getInitialCheck();
        // This is the same test toggleWhitelist uses, so the label reads remove when a tap would
        // set NOTWHITE and add when it would set WHITE.
        if(state != ItemMarkState.NOTWHITE && state != ItemMarkState.CHECK) {
            this.addButton.setText(ResourceHelper.getInstance().getString(R.string.dialog_remove));
        } else {
            this.addButton.setText(ResourceHelper.getInstance().getString(R.string.dialog_add));
        }

        this.show();
    }

}
