package by.teldator.organicproducts.ui.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager that sizes a wrap_content RecyclerView to its rows, as the cart
 * popup and the checkout list need.
 */
public class WrappableLinearLayoutManager extends LinearLayoutManager {

    public WrappableLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
