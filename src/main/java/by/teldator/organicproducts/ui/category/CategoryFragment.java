/*
 * Shows every category from the database in a grid and passes the tapped one to the host activity.
 * newInstance stores the column count in the arguments, onCreate reads it back, and onCreateView
 * builds a GridLayoutManager with that many columns and a CategoryAdapter over getAllCategories.
 * onAttach binds the host as the listener and throws if the host lacks the interface, while
 * onDetach drops it, so row clicks reach the host only while it is attached.
 */
package by.teldator.organicproducts.ui.category;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import by.teldator.organicproducts.R;
import by.teldator.organicproducts.core.db.ormobjectmodel.Category;
import by.teldator.organicproducts.ui.base.BaseSupportFragment;
import by.teldator.organicproducts.utils.ImageUtil;

import java.util.List;

/**
 * The catalogue: every category in a grid of the given column count. The host must implement
 * OnListFragmentInteractionListener, which gets the tapped category.
 */
public class CategoryFragment extends BaseSupportFragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * One column unless newInstance supplied arguments; a fragment made with the bare constructor
     * keeps this value.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;

    public CategoryFragment() {
    }

    /**
     * The count goes into the arguments Bundle because the system keeps arguments when it
     * recreates the fragment, while constructor parameters would be lost.
     */
    public static CategoryFragment newInstance(int columnCount) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Replaces the default only when arguments exist; the value becomes the grid's span
            // count, so it must be at least 1.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is itself the RecyclerView, hence the cast; attachToRoot is false
        // because the fragment manager adds the view.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_product_list, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mColumnCount));
        // The categories are read once each time the view is created, and the list is not
        // refreshed while the view lives.
        recyclerView.setAdapter(new CategoryAdapter(app().getCore().getDatabaseManager().getAllCategories()));
        // Resets the title, which the product detail screen replaces with the product's title.
        getActivity().setTitle(R.string.app_name);
        return recyclerView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checking at attach time means the click handler never has to cast the host.
        if (activity instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment stops referring to the old activity; the click handler checks
        // for null before calling it.
        mListener = null;
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Category category);
    }

    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

        private final List<Category> mValues;

        CategoryAdapter(List<Category> items) {
            mValues = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The holder keeps its category so the click listener, set anew on each bind, reports
            // the row's current item even after the holder is recycled.
            holder.mItem = mValues.get(position);
            holder.mTitle.setText(holder.mItem.title);
            // Icons are drawables named as the image without ".png", as in the cart adapter.
            holder.mIcon.setImageResource(ImageUtil.getResId(holder.mItem.image.replace(".png", ""), R.drawable.class));
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.onListFragmentInteraction(holder.mItem);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final View mView;
            final ImageView mIcon;
            final TextView mTitle;
            Category mItem;

            ViewHolder(View view) {
                super(view);
                mView = view;
                mIcon = (ImageView) view.findViewById(R.id.category_iv);
                mTitle = (TextView) view.findViewById(R.id.category_title);
            }
        }
    }
}
