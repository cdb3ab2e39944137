/*
 * Builds a full-screen, centred spinner overlay on top of an activity's content and returns it
 * hidden, so the caller toggles its visibility.
 */
package by.teldator.organicproducts.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class ProgressBarFactory {
	public static LinearLayout create(Context context) {
		LinearLayout lL = new LinearLayout(context);
		lL.setGravity(Gravity.CENTER);
		// The context must be an Activity, since the overlay is attached with addContentView.
		Activity parent = ((Activity) context);
		parent.addContentView(lL, new ViewGroup.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		ProgressBar pb = new ProgressBar(context);
		lL.addView(pb);
		// The layout starts GONE, so nothing shows until the caller sets it VISIBLE.
		lL.setVisibility(View.GONE);
		return lL;
	}
}
