/*
 * Stands in for ui.popup.base.BasePopupWindow of the popup library the app credits (which is not
 * served by any registry). It wraps an android.widget.PopupWindow: the subclass sets its content
 * view, calls preShow() before placing the window with popupWindow.showAtLocation, and reads the
 * screen size through windowManager. Only the members the app calls.
 */
package ui.popup.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopupWindow {
	protected final PopupWindow popupWindow;
	protected final WindowManager windowManager;
	private View rootView;

	public BasePopupWindow(Context context) {
		popupWindow = new PopupWindow(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public void setContentView(View root) {
		rootView = root;
		popupWindow.setContentView(root);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	/**
	 * Sizes the window to its content and makes it focusable; a touch outside closes it, which
	 * needs a background drawable.
	 */
	protected void preShow() {
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(rootView);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
