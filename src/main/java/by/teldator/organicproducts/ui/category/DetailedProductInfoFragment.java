/*
 * Shows one product passed in as a Parcelable argument. newInstance packs the product, onCreate
 * unpacks it into mProduct, and onCreateView fills the detail layout from its fields, starts the
 * image load through api() and sets the activity title to the product name.
 */
package by.teldator.organicproducts.ui.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import by.teldator.organicproducts.R;
import by.teldator.organicproducts.core.db.ormobjectmodel.Product;
import by.teldator.organicproducts.ui.base.BaseSupportFragment;
import by.teldator.organicproducts.utils.TextUtils;

/**
 * One product's picture, title, brand, quantity, price and description.
 */
public class DetailedProductInfoFragment extends BaseSupportFragment {

    private static final String ARG_PRODUCT = "product";
    private Product mProduct;

    public DetailedProductInfoFragment() {
    }

    public static DetailedProductInfoFragment newInstance(Product product) {
        DetailedProductInfoFragment fragment = new DetailedProductInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PRODUCT, product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // mProduct stays null without arguments, and onCreateView reads its fields with no
            // check, so the fragment has to come from newInstance.
            mProduct = getArguments().getParcelable(ARG_PRODUCT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detailed_product_info, container, false);
        // With no image the picture view keeps what the layout gives it; a present image goes
        // through TextUtils.validateImageURL before loading.
        if (mProduct.image != null) {
            api().setProductImage((ImageView) view.findViewById(R.id.product_iv), TextUtils.validateImageURL(mProduct.image));
        }
        ((TextView) view.findViewById(R.id.prod_name)).setText(mProduct.title);
        ((TextView) view.findViewById(R.id.prod_brand)).setText(mProduct.brand);
        ((TextView) view.findViewById(R.id.prod_weight)).setText(mProduct.quantity);
        ((TextView) view.findViewById(R.id.prod_price)).setText(mProduct.price + " AED");
        ((TextView) view.findViewById(R.id.prod_description)).setText(mProduct.description);
        // The category screen sets the title back to the app name when it is shown again.
        getActivity().setTitle(mProduct.title);
        return view;
    }
}
