/*
 * Lists the products of one category, fetched from the host MainActivity by the category id kept
 * in the arguments. onCreateView casts the host to MainActivity and hands off to
 * createProductList, which SearchFragment calls too with its own list. That method builds a
 * vertical list with dividers and a ProductListRecyclerViewAdapter given the products, every
 * category from the database and the activity. The nested interface holds the row callbacks for
 * taps, cart and lunch changes and image loads.
 */
package by.teldator.organicproducts.ui.category;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import by.teldator.organicproducts.R;
import by.teldator.organicproducts.core.db.ormobjectmodel.CartItem;
import by.teldator.organicproducts.core.db.ormobjectmodel.LunchCartItem;
import by.teldator.organicproducts.core.db.ormobjectmodel.Product;
import by.teldator.organicproducts.ui.MainActivity;
import by.teldator.organicproducts.ui.SpApplication;
import by.teldator.organicproducts.ui.base.BaseSupportFragment;
import by.teldator.organicproducts.ui.custom.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of one category, with +/- to the cart. The rows report to the host MainActivity,
 * which keeps the cart and the cart counts of each category.
 */
public class ProductListFragment extends BaseSupportFragment {

    private static final String ARG_CATEGORY_ID = "category_id";
    private long mCategoryId;

    public ProductListFragment() {
    }

    public static ProductListFragment newInstance(long categoryId) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A fragment not built by newInstance keeps id 0.
            mCategoryId = getArguments().getLong(ARG_CATEGORY_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast ties this fragment to MainActivity; any other host fails here with a
        // ClassCastException.
        MainActivity activity = (MainActivity) getActivity();
        return createProductList(inflater, container, activity, activity.getProductsForCategory(mCategoryId));
    }

    /**
     * Builds the product rows shared by the category and the search screens.
     */
    static RecyclerView createProductList(LayoutInflater inflater, ViewGroup container,
                                          MainActivity activity, List<Product> products) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_product_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(activity));
        // Product is a CartItem, so the products are copied into a fresh ArrayList typed for the
        // adapter, and changing that list leaves the caller's list alone.
        recyclerView.setAdapter(new ProductListRecyclerViewAdapter(new ArrayList<CartItem>(products),
                ((SpApplication) activity.getApplication()).getCore().getDatabaseManager().getAllCategories(), activity));
        return recyclerView;
    }

    public interface OnProductListItemClickListener {

        void onProductClick(Product item);

        void onCartItemChanged(Product item);

        void onLunchItemChanged(LunchCartItem item);

        void loadProductImageAsync(ImageView imageView, Product item);
    }
}
