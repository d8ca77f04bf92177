/*
 * A content stack that fills itself from content_view_stack on construction, shows its first child
 * and hands itself to UiDispatcher as the content stack. Every constructor chains to the
 * four-argument one, so each path does this setup.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.UiDispatcher;
import me.pridaria.smartcleaner.ui.Controls.ContentViewStack;

public class ContentViewViewStack extends ContentViewStack {

	public ContentViewViewStack(Context context) {
		this(context, null);
		
	}
	
	public ContentViewViewStack(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	

	public ContentViewViewStack(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, 0);
	}

	public ContentViewViewStack(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.content_view_stack, this);
		// Index 0 is selected after inflation so that the inflated children exist to choose from.
		// The dispatcher then receives a stack already set to index 0.
		selectByIndex(0);
		UiDispatcher.getInstance().setContentViewStack(this);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
