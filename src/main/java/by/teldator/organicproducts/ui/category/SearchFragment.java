/*
 * Searches products by title as the user types. onCreateView builds an empty product list through
 * ProductListFragment.createProductList and keeps its adapter; each query change or submit asks
 * MainActivity for the matching products and swaps them into that adapter.
 */
package by.teldator.organicproducts.ui.category;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import by.teldator.organicproducts.core.db.ormobjectmodel.CartItem;
import by.teldator.organicproducts.ui.MainActivity;
import by.teldator.organicproducts.ui.base.BaseSupportFragment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Products whose titles hold the query, listed as the query changes. MainActivity hands the
 * search view's text on to this fragment.
 */
public class SearchFragment extends BaseSupportFragment implements SearchView.OnQueryTextListener {

    private ProductListRecyclerViewAdapter mAdapter;

    public SearchFragment() {
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = ProductListFragment.createProductList(inflater, container,
                (MainActivity) getActivity(), Collections.emptyList());
        // Kept so the query callbacks can replace the rows without rebuilding the list.
        mAdapter = (ProductListRecyclerViewAdapter) recyclerView.getAdapter();
        return recyclerView;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit runs the same search as typing, so pressing enter only repeats the last update.
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning true tells the SearchView the change is handled.
        mAdapter.updateItems(new ArrayList<CartItem>(((MainActivity) getActivity()).getAllProductsForName(newText)));
        return true;
    }
}
