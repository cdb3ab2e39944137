/*
 * Creates progress dialogs that can only be dismissed by the back key, when cancelable, or by
 * code. Two spinner variants share a light theme, and a third shows a horizontal bar.
 */
package by.teldator.organicproducts.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogFactory {
	private static int style = ProgressDialog.THEME_HOLO_LIGHT;
	static final String loading = "Loading...";
	public static ProgressDialog create(Context context, boolean cancelable) {
		// Passes an empty title and the fixed loading message to the four-argument overload.
		return create(context, "", loading, cancelable);
	}
	public static ProgressDialog create(Context context, String title, String message, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context, style);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		// Disabled, so taps outside the dialog never close it, even when cancelable is true.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	public static ProgressDialog create(Context context, String title, String message, int start, int max, boolean cancelable) {
		// This overload does not pass the style field, so it uses the context's default dialog
		// theme.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setProgress(start);
		// The bar starts at start and fills up to max, for example 0 of 10.
		dialog.setMax(max);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
