/*
 * Builds one row that shows an app's icon, name and formatted size. Every constructor funnels into
 * the three-argument one, which inflates the layout and caches the child views; bind then copies
 * an AppEntry's fields into them and can be called again to reuse the row for another entry.
 */
package me.pridaria.smartcleaner.ui.ListItem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.ui.junk.AppEntry;
import me.pridaria.smartcleaner.utils.SizeFormatter;

public class AppStartListItem extends RelativeLayout {

    private ImageView appIcon;

    private TextView appName;

    private TextView appSize;

    private ImageButton selectButton;

    public AppStartListItem(Context context) {
        this(context, null);
    }

    public AppStartListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppStartListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflating with this as the root attaches the layout's children directly, so the
        // findViewById calls below can find them.
        inflate(context, R.layout.app_start_item, this);

        this.appIcon = (ImageView) findViewById(R.id.appstart_appImage);
        this.appName = (TextView) findViewById(R.id.appstart_appName);
        this.appSize = (TextView) findViewById(R.id.appstart_appsize);
        this.selectButton = (ImageButton) findViewById(R.id.appstart_isSelect);
        // The select button is made non-focusable so it does not take focus and clicks away from
        // the list row it sits in.
        this.selectButton.setFocusable(false);
    }

    public void bind(AppEntry appEntry) {
        appIcon.setImageDrawable(appEntry.getIcon());
        appName.setText(appEntry.getAppName());
        appSize.setText(SizeFormatter.format(appEntry.getAppSize(), 1));
    }
}
