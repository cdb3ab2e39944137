/*
 * Shows a cart-style list in a RecyclerView that mixes single-product rows (types DELIVERY and
 * PRODUCT) with lunch-set rows (any other type). getItemViewType hands the item's CartItem.Type
 * ordinal to onCreateViewHolder, which picks the layout and holder class; onBindViewHolder then
 * branches on that holder class to fill the row. Plus and minus clicks change the count on the
 * list's own item object and report it to the listener. The listener also loads product images.
 * updateItems swaps the backing list and redraws every row.
 */
package by.teldator.organicproducts.ui.category;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.teldator.organicproducts.R;
import by.teldator.organicproducts.core.db.ormobjectmodel.CartItem;
import by.teldator.organicproducts.core.db.ormobjectmodel.Category;
import by.teldator.organicproducts.core.db.ormobjectmodel.LunchCartItem;
import by.teldator.organicproducts.core.db.ormobjectmodel.Product;
import by.teldator.organicproducts.utils.ImageUtil;

import java.util.List;

public class ProductListRecyclerViewAdapter
        extends RecyclerView.Adapter<ProductListRecyclerViewAdapter.CartViewHolder> {

    /**
     * Backing list; each element's type decides its row layout, and the click handlers mutate its
     * elements' counts directly.
     */
    private List<CartItem> mValues;
    /**
     * Searched by id in setCategoryIcon to find a fallback icon for products without their own
     * image.
     */
    private List<Category> mCategories;
    /**
     * Receives count changes, product clicks and image-load requests; only the row-click handler
     * checks it for null, so the other calls need a non-null listener.
     */
    private final ProductListFragment.OnProductListItemClickListener mListener;

    /**
     * Keeps the given list references as they are; later changes to those lists show up on the
     * next bind.
     */
    public ProductListRecyclerViewAdapter(List<CartItem> items, List<Category> categories,
                                          ProductListFragment.OnProductListItemClickListener listener) {
        mValues = items;
        mCategories = categories;
        mListener = listener;
    }

    /**
     * Replaces the whole list and rebinds every visible row, so there are no per-item change
     * animations.
     */
    public void updateItems(List<CartItem> items) {

        mValues = items;
        notifyDataSetChanged();
    }

    /**
     * DELIVERY and PRODUCT share the product layout; every other type ordinal falls through to the
     * lunch layout.
     */
    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        CartViewHolder holder;

        if (viewType == CartItem.Type.DELIVERY.ordinal() || viewType == CartItem.Type.PRODUCT.ordinal()) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.product_cart_item, viewGroup, false);
            holder = new ProductViewHolder(view);

        } else {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.lunch_cart_item, viewGroup, false);
            holder = new LunchViewHolder(view);
        }

        return holder;
    }

    /**
     * The view type is the enum ordinal, e.g. a PRODUCT item returns PRODUCT.ordinal(), which
     * onCreateViewHolder compares against the same ordinals.
     */
    @Override
    public int getItemViewType(int position) {

        return mValues.get(position).getType().ordinal();
    }

    /**
     * Branches on the holder class, and the casts below assume the item at this position is the
     * subclass that matches the layout chosen from its type.
     */
    @Override
    public void onBindViewHolder(final CartViewHolder parentHolder, int position) {

        if (parentHolder instanceof ProductViewHolder) {
            final ProductViewHolder holder = ((ProductViewHolder) parentHolder);

            holder.mItem = (Product) mValues.get(position);
            holder.mProductName.setText(holder.mItem.title);
            holder.mProductPrice.setText(holder.mItem.price + " AED");
            holder.mProductWeight.setText(holder.mItem.quantity);
            holder.mCountTv.setText(String.valueOf(holder.mItem.count));

            // Holders are recycled, so each branch sets every visibility it depends on instead of
            // relying on the XML defaults.
            if (holder.mItem.type == CartItem.Type.DELIVERY) {
                holder.mMinusBtn.setVisibility(View.INVISIBLE);
                holder.mCountTv.setVisibility(View.INVISIBLE);
                holder.mPlusBtn.setVisibility(View.INVISIBLE);
                holder.mProductImage.setVisibility(View.INVISIBLE);
                holder.mProductWeight.setText("");

            } else if (holder.mItem.type == CartItem.Type.PRODUCT) {
                holder.mProductImage.setVisibility(View.VISIBLE);
                // Minus and count are hidden while the count is below 1; a product at count 0
                // shows only the plus button.
                holder.mMinusBtn.setVisibility(holder.mItem.count < 1?View.INVISIBLE:View.VISIBLE);
                holder.mCountTv.setVisibility(holder.mItem.count < 1?View.INVISIBLE:View.VISIBLE);
                holder.mPlusBtn.setVisibility(View.VISIBLE);

                // Reads holder.mItem at click time, so after a rebind the handler acts on the
                // newly bound item.
                holder.mMinusBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.mItem.count--;

                        // From count 1 a click gives 0, which hides minus and count, so the count
                        // cannot be driven lower from the UI.
                        if (holder.mItem.count < 1) {
                            holder.mMinusBtn.setVisibility(View.INVISIBLE);
                            holder.mCountTv.setVisibility(View.INVISIBLE);
                        }

                        holder.mCountTv.setText(String.valueOf(holder.mItem.count));
                        // The listener gets the same object that sits in mValues, already changed
                        // in place.
                        mListener.onCartItemChanged(holder.mItem);
                    }
                });

                // Going from 0 to 1 brings the minus button and count back.
                holder.mPlusBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.mItem.count++;

                        if (holder.mItem.count >= 1) {
                            holder.mMinusBtn.setVisibility(View.VISIBLE);
                            holder.mCountTv.setVisibility(View.VISIBLE);
                        }

                        holder.mCountTv.setText(String.valueOf(holder.mItem.count));
                        mListener.onCartItemChanged(holder.mItem);
                    }
                });

                // The row click is forwarded only when both a listener and a bound item exist.
                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (null != mListener && holder.mItem != null) {
                            mListener.onProductClick(holder.mItem);
                        }
                    }
                });

                // The image is loaded only when the product has one. Otherwise its category's icon
                // is shown.
                if (holder.mItem != null && holder.mItem.getType() != CartItem.Type.DELIVERY && holder.mItem.image != null) {
                    mListener.loadProductImageAsync(holder.mProductImage, holder.mItem);
                } else {
                    // Products without an image show the icon of their category.
                    setCategoryIcon(holder);
                }
            }
        } else if (parentHolder instanceof LunchViewHolder) {
            final LunchViewHolder holder = ((LunchViewHolder) parentHolder);

            // Lunch rows show three fixed dishes and two optional ones.
            holder.mItem = (LunchCartItem) mValues.get(position);
            holder.mDayTitle.setText("Lunch : " + holder.mItem.day);
            // The total comes from LunchCartItem.countTotalPrice on this item and is shown with
            // the same " AED" suffix as product prices.
            holder.mCost.setText(LunchCartItem.countTotalPrice(holder.mItem) + " AED");
            // main, soup and salad are dereferenced with no null check, so every lunch item must
            // carry all three.
            mListener.loadProductImageAsync(holder.mProductImage1, holder.mItem.main);
            mListener.loadProductImageAsync(holder.mProductImage2, holder.mItem.soup);
            mListener.loadProductImageAsync(holder.mProductImage3, holder.mItem.salad);
            holder.mProductName1.setText(holder.mItem.main.title);
            holder.mProductQuantity1.setText(holder.mItem.main.quantity);
            holder.mProductName2.setText(holder.mItem.soup.title);
            holder.mProductQuantity2.setText(holder.mItem.soup.quantity);
            holder.mProductName3.setText(holder.mItem.salad.title);
            holder.mProductQuantity3.setText(holder.mItem.salad.quantity);

            // The drink slot is filled and shown only when present; otherwise GONE removes it from
            // the layout. Both cases are set because a recycled holder may still show the previous
            // lunch's drink.
            if (holder.mItem.drink != null) {
                mListener.loadProductImageAsync(holder.mProductImage4, holder.mItem.drink);
                holder.mProductName4.setText(holder.mItem.drink.title);
                holder.mProductQuantity4.setText(holder.mItem.drink.quantity);
                holder.mProd4ParentView.setVisibility(View.VISIBLE);
            } else {
                holder.mProd4ParentView.setVisibility(View.GONE);
            }
            // The dessert slot follows the same present-or-GONE rule as the drink.
            if (holder.mItem.dessert != null) {
                mListener.loadProductImageAsync(holder.mProductImage5, holder.mItem.dessert);
                holder.mProductName5.setText(holder.mItem.dessert.title);
                holder.mProductQuantity5.setText(holder.mItem.dessert.quantity);
                holder.mProd5ParentView.setVisibility(View.VISIBLE);
            } else {
                holder.mProd5ParentView.setVisibility(View.GONE);
            }

            // The count controls follow the same visibility rule as product rows.
            holder.mCountTv.setText(String.valueOf(holder.mItem.count));
            holder.mMinusBtn.setVisibility(holder.mItem.count < 1?View.INVISIBLE:View.VISIBLE);
            holder.mCountTv.setVisibility(holder.mItem.count < 1?View.INVISIBLE:View.VISIBLE);
            holder.mPlusBtn.setVisibility(View.VISIBLE);

            // Same in-place decrement as for products, but reported through onLunchItemChanged.
            holder.mMinusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mItem.count--;

                    if (holder.mItem.count < 1) {
                        holder.mMinusBtn.setVisibility(View.INVISIBLE);
                        holder.mCountTv.setVisibility(View.INVISIBLE);
                    }

                    holder.mCountTv.setText(String.valueOf(holder.mItem.count));
                    mListener.onLunchItemChanged(holder.mItem);
                }
            });

            // Same in-place increment as for products, reported through onLunchItemChanged.
            holder.mPlusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mItem.count++;

                    if (holder.mItem.count >= 1) {
                        holder.mMinusBtn.setVisibility(View.VISIBLE);
                        holder.mCountTv.setVisibility(View.VISIBLE);
                    }

                    holder.mCountTv.setText(String.valueOf(holder.mItem.count));
                    mListener.onLunchItemChanged(holder.mItem);
                }
            });
        }
    }

    /**
     * Scans mCategories linearly and uses the first category whose id equals the product's
     * category. It then resolves that category's image file name to a drawable resource through
     * ImageUtil.getResId against R.drawable.
     */
    private void setCategoryIcon(ProductViewHolder holder) {

        String imageResource = "";

        for (Category category : mCategories) {
            if (holder.mItem.category == category.id) {
                imageResource = category.image;
                break;
            }
        }

        // Strips the extension to get a resource name, e.g. "fruits.png" becomes "fruits".
        String id = imageResource.replace(".png","");
        holder.mProductImage.setImageResource(ImageUtil.getResId(id, R.drawable.class));
    }

    /**
     * Requires mValues to be non-null, as do the constructor and updateItems callers.
     */
    @Override
    public int getItemCount() {

        return mValues.size();
    }

    /**
     * Common base so the adapter's type parameter covers both row kinds; onBindViewHolder tells
     * them apart with instanceof.
     */
    public abstract class CartViewHolder extends RecyclerView.ViewHolder {

        public CartViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up its child views once at creation; mItem is reassigned on every bind and read later
     * by the click handlers.
     */
    public class ProductViewHolder extends CartViewHolder {

        public final View mView;
        public final ImageView mProductImage;
        public final TextView mProductName;
        public final TextView mProductPrice;
        public final TextView mProductWeight;
        public final TextView mCountTv;
        public final ImageView mMinusBtn;
        public final ImageView mPlusBtn;
        /**
         * Points at the element of mValues itself, so count changes made through it change the
         * list.
         */
        public Product mItem;

        public ProductViewHolder(View view) {
            super(view);
            mView = view;
            mProductImage = (ImageView) view.findViewById(R.id.product_iv);
            mProductName = (TextView) view.findViewById(R.id.prod_name);
            mProductPrice = (TextView) view.findViewById(R.id.prod_price);
            mProductWeight = (TextView) view.findViewById(R.id.prod_weight);
            mCountTv = (TextView) view.findViewById(R.id.count_tv);
            mMinusBtn = (ImageView) view.findViewById(R.id.minus_btn);
            mPlusBtn = (ImageView) view.findViewById(R.id.plus_btn);
        }
    }

    /**
     * Holds five dish slots filled as main, soup, salad, drink and dessert; slots 4 and 5 also
     * keep their parent layouts so they can be hidden as a whole.
     */
    public class LunchViewHolder extends CartViewHolder {

        public final View mView;
        public final TextView mDayTitle;
        public final TextView mCost;
        public final ImageView mProductImage1;
        public final ImageView mProductImage2;
        public final ImageView mProductImage3;
        public final ImageView mProductImage4;
        public final ImageView mProductImage5;
        public final TextView mProductName1;
        public final TextView mProductName2;
        public final TextView mProductName3;
        public final TextView mProductName4;
        public final TextView mProductName5;
        public final TextView mProductQuantity1;
        public final TextView mProductQuantity2;
        public final TextView mProductQuantity3;
        public final TextView mProductQuantity4;
        public final TextView mProductQuantity5;
        /**
         * Parent layouts of the optional drink and dessert slots, toggled between VISIBLE and GONE
         * on each bind.
         */
        public final RelativeLayout mProd4ParentView;
        public final RelativeLayout mProd5ParentView;
        /**
         * Count controls reuse the same view ids as the product layout.
         */
        public final TextView mCountTv;
        public final ImageView mMinusBtn;
        public final ImageView mPlusBtn;
        public LunchCartItem mItem;

        /**
         * Resolves every slot's views once by id from the lunch row layout, so binding does no
         * lookups.
         */
        public LunchViewHolder(View view) {
            super(view);
            mView = view;
            mDayTitle = (TextView) view.findViewById(R.id.lunch_tv);
            mCost = (TextView) view.findViewById(R.id.cost);
            mProductImage1 = (ImageView) view.findViewById(R.id.product_iv1);
            mProductName1 = (TextView) view.findViewById(R.id.prod_name1);
            mProductQuantity1 = (TextView) view.findViewById(R.id.prod_quantity1);
            mProductImage2 = (ImageView) view.findViewById(R.id.product_iv2);
            mProductName2 = (TextView) view.findViewById(R.id.prod_name2);
            mProductQuantity2 = (TextView) view.findViewById(R.id.prod_quantity2);
            mProductImage3 = (ImageView) view.findViewById(R.id.product_iv3);
            mProductName3 = (TextView) view.findViewById(R.id.prod_name3);
            mProductQuantity3 = (TextView) view.findViewById(R.id.prod_quantity3);
            mProductImage4 = (ImageView) view.findViewById(R.id.product_iv4);
            mProductName4 = (TextView) view.findViewById(R.id.prod_name4);
            mProductQuantity4 = (TextView) view.findViewById(R.id.prod_quantity4);
            mProductImage5 = (ImageView) view.findViewById(R.id.product_iv5);
            mProductName5 = (TextView) view.findViewById(R.id.prod_name5);
            mProductQuantity5 = (TextView) view.findViewById(R.id.prod_quantity5);
            mProd4ParentView = (RelativeLayout) view.findViewById(R.id.prod_4_parent);
            mProd5ParentView = (RelativeLayout) view.findViewById(R.id.prod_5_parent);
            mCountTv = (TextView) view.findViewById(R.id.count_tv);
            mMinusBtn = (ImageView) view.findViewById(R.id.minus_btn);
            mPlusBtn = (ImageView) view.findViewById(R.id.plus_btn);
        }
    }
}
