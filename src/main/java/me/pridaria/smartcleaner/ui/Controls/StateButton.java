/*
 * Image button that shows an icon chosen from its CheckboxState and its ButtonStyle. The APPSTART
 * style uses an on/off switch pair of icons; any other style uses selected, unselected,
 * half-selected and complete list icons. setStyle only records the style and does not refresh the
 * image, so it must be called before setState to take effect. Until setState is called, the image
 * is whatever the layout or caller set.
 */
package me.pridaria.smartcleaner.ui.Controls;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageButton;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.ui.junk.CheckboxState;

public class StateButton extends ImageButton {
    private ButtonStyle style = ButtonStyle.DEFALULT;
    private CheckboxState state = CheckboxState.BEGIN;

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateButton(Context  context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    
    public void setState(CheckboxState state){
        this.state = state;
        // In APPSTART style, BEGIN and CHECK show the on switch and every other state shows the
        // off switch.
        if (style == ButtonStyle.APPSTART) {
            switch (state) {
                case BEGIN:
                case CHECK:
                    this.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ph_appm_detail_switch_on));
                    break;
                case UNCHECK:
                    this.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ph_appm_detail_switch_off));
                    break;
                default:
                    this.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ph_appm_detail_switch_off));
                    break;
            }
        } else {
            // In the other style BEGIN shares the selected icon with CHECK, and a state with no
            // case here leaves the current image unchanged.
            switch (state) {
                case BEGIN:
                case CHECK:
                    this.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.jc_list_selected));
                    break;
                case UNCHECK:
                    this.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.jc_list_unselected));
                    break;
                case INDETERMINATE:
                    this.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.jc_list_halfselected));
                    break;
                case COMPLETE:
                    this.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.state_button_complete));
                    break;
            }
        }
    }

    public void setStyle(ButtonStyle style){
        this.style = style;
    }
}
