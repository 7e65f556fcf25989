/*
 * Gives a menu item's action view a click handler that subclasses supply and a long-press handler
 * that shows the hint as a toast placed near the view. The constructor registers both handlers, so
 * creating an instance wires the view.
 */
package com.tech.pts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public abstract class MyMenuItemStuffListener implements View.OnClickListener,
		View.OnLongClickListener {
	private String hint;
	private View view;

	MyMenuItemStuffListener(View view, String hint) {
		this.view = view;
		this.hint = hint;
		view.setOnClickListener(this);
		view.setOnLongClickListener(this);
	}

	@Override
	abstract public void onClick(View v);

	@Override
	public boolean onLongClick(View v) {
		final int[] screenPos = new int[2];
		final Rect displayFrame = new Rect();
		view.getLocationOnScreen(screenPos);
		view.getWindowVisibleDisplayFrame(displayFrame);

		final Context context = view.getContext();
		final int width = view.getWidth();
		final int height = view.getHeight();
		// Vertical center of the view in screen coordinates; when it lies above the bottom of the
		// visible frame, the toast goes at the top.
		final int midy = screenPos[1] + height / 2;
		final Resources resources = context.getResources();
		final int screenWidth = resources.getDisplayMetrics().widthPixels;

		Toast cheatSheet = Toast.makeText(context, hint, Toast.LENGTH_SHORT);
		if (midy < displayFrame.height()) {
			// Show along the top; follow action buttons
			cheatSheet.setGravity(Gravity.TOP | Gravity.RIGHT, screenWidth
					- screenPos[0] - width / 2, height);
		} else {
			// Show along the bottom center
			cheatSheet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
					0, height);
		}
		cheatSheet.show();
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
