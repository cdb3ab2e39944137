/*
 * Hosts the shop's screens in one content container and keeps the shopping cart in memory as a
 * list of product and lunch entries. Fragments call back into it when a category, product or lunch
 * changes. Each change rewrites the cart list and, while the cart popup is open, pushes the list
 * to its adapter. handleDeliveryConditions adds, moves or drops a delivery line based on the cart
 * total and the chosen city, and runs before the popup is shown and before checkout. Category
 * product lists are cached per category with cart counts copied in. The cart and the cache are
 * cleared when checkout or a city change returns a success code.
 */
package by.teldator.organicproducts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import by.teldator.organicproducts.R;
import by.teldator.organicproducts.core.DeliveryCity;
import by.teldator.organicproducts.core.db.ormobjectmodel.CartItem;
import by.teldator.organicproducts.core.db.ormobjectmodel.Category;
import by.teldator.organicproducts.core.db.ormobjectmodel.LunchCartItem;
import by.teldator.organicproducts.core.db.ormobjectmodel.Product;
import by.teldator.organicproducts.ui.base.BaseFragmentABActivity;
import by.teldator.organicproducts.ui.category.CategoryFragment;
import by.teldator.organicproducts.ui.category.DetailedProductInfoFragment;
import by.teldator.organicproducts.ui.category.LunchesFragment;
import by.teldator.organicproducts.ui.category.ProductListFragment;
import by.teldator.organicproducts.ui.category.ProductListRecyclerViewAdapter;
import by.teldator.organicproducts.ui.category.SearchFragment;
import by.teldator.organicproducts.ui.custom.SimpleDividerItemDecoration;
import by.teldator.organicproducts.ui.custom.WrappableLinearLayoutManager;
import by.teldator.organicproducts.ui.registration.CheckoutActivity;
import by.teldator.organicproducts.ui.registration.CitySelectionFragment;
import by.teldator.organicproducts.utils.ProductComparator;
import by.teldator.organicproducts.utils.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the listener for category, product list, lunch, city selection and search view
 * callbacks, so fragments reach the cart through this activity.
 */
public class MainActivity extends BaseFragmentABActivity
        implements CategoryFragment.OnListFragmentInteractionListener, ProductListFragment.OnProductListItemClickListener,
                   SearchView.OnQueryTextListener, SearchView.OnCloseListener, LunchesFragment.OnLunchListener,
                   CitySelectionFragment.OnCitySelectionListener {

    /**
     * Cart total, delivery line included, at which an existing delivery line is dropped;
     * handleDeliveryConditions also returns true only below this value.
     */
    public static final int MIN_COST_WITH_DELIVERY = 170;
    /**
     * Total below which a delivery line is appended when none is present; the checkout dialog
     * quotes this amount.
     */
    public static final int MIN_COST_4_FREE_DELIVERY = 150;
    public static final int DELIVERY_COST = 20;
    /**
     * Live cart list, also handed out by getCartItemsFromCart and to the cart adapter, so entries
     * changed here show there; it is saved across recreation under the key products_in_cart.
     */
    private ArrayList<CartItem>           mProductsInCart = new ArrayList<>();
    /**
     * Product lists keyed by category id, filled by getProductsForCategory and patched by
     * onCartItemChanged so counts match the cart.
     */
    HashMap<Long, List<Product>> cachedProducts  = new HashMap<>();

    /**
     * Replaced each time the cart is opened; callbacks check that it is non-null and showing
     * before refreshing cartAdapter.
     */
    private PopupWindow              popupWindow;
    private ProductListRecyclerViewAdapter cartAdapter;

    private SearchView searchView;
    /**
     * True from the search icon click until close or back, and steers what onBackPressed does.
     */
    private boolean    searchMode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            // A zero-size custom view serves as the anchor for the cart popup in showCartPopup.
            actionBar.setCustomView(new View(this), new ActionBar.LayoutParams(0, 0));
            actionBar.setDisplayShowCustomEnabled(true);
        }
        setTitle(R.string.app_name);

        // Restores the cart saved by onSaveInstanceState under the same key.
        if (savedInstanceState != null) {
            mProductsInCart = (ArrayList<CartItem>) savedInstanceState.getSerializable("products_in_cart");
        }

        Fragment fragment;
        // Without a chosen city the first screen asks for one; onCitySelected later swaps in the
        // category list.
        if (api().getSelectedCity() == DeliveryCity.NONE) {
            fragment = CitySelectionFragment.newInstance();
        } else {
            fragment = CategoryFragment.newInstance(2);
        }
        // Replaced without a back stack entry, so this screen is the root and back from it leaves
        // the activity.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onListFragmentInteraction(Category category) {
        Fragment fragment;
        // A category with id -1 stands for the lunches entry rather than a product category.
        if (category.id == -1) {
            fragment = LunchesFragment.newInstance();
        } else {
            fragment = ProductListFragment.newInstance(category.id);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(android.R.id.content, fragment);
        // Added to the back stack so back returns to the category list.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.open_search));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a chosen city the search screen is not opened and the view is clicked
                // again instead.
                if (api().getSelectedCity() == DeliveryCity.NONE) {
                    searchView.performClick();
                } else {
                    // Set before the search fragment is shown so onBackPressed knows to collapse
                    // the search view.
                    searchMode = true;
                    Fragment fragment = SearchFragment.newInstance();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(android.R.id.content, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result = true;
        int itemId = menuItem.getItemId();
        switch (itemId) {
            case android.R.id.home:
                // The up arrow behaves like the back key, including leaving search mode.
                onBackPressed();
                break;
            case R.id.open_cart:
                if (api().getSelectedCity() == DeliveryCity.NONE) {
                    // Returning false leaves the cart item unhandled while no city is chosen.
                    result = false;
                } else {
                    showCartPopup();
                }
                break;
            case R.id.open_privacy:
                Uri address = Uri.parse(getString(R.string.privacy));
                Intent openlinkIntent = new Intent(Intent.ACTION_VIEW, address);
                startActivity(openlinkIntent);
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
        }
        return result;
    }

    /**
     * Builds a new popup on every call, and sorts the cart and applies the delivery rules before
     * reading the list, so a cart without goods shows the empty text and no confirm button.
     */
    private synchronized void showCartPopup() {
        popupWindow = new PopupWindow(this);

        popupWindow.setFocusable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        View view = getLayoutInflater().inflate(R.layout.fragment_cart, null);
        Collections.sort(mProductsInCart, new ProductComparator());
        handleDeliveryConditions();

        List<CartItem> products = getCartItemsFromCart();
        view.findViewById(R.id.cart_empty_tv).setVisibility(products.size() > 0 ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.confirm_btn).setVisibility(products.size() > 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handleDeliveryConditions runs here only when api().deliveryItemNecessary() is
                // true, because of the short-circuit; e.g. goods of 140 plus a delivery line
                // priced 20 give 160, below 170, so the dialog offers free delivery from 150
                // before going on.
                if (api().deliveryItemNecessary() && handleDeliveryConditions()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage(
                            "If you will order products for " + MIN_COST_4_FREE_DELIVERY + " AED you'll obtain free delivery!")
                           .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog, int id) {
                                   dialog.dismiss();
                                   Intent intent = new Intent(MainActivity.this, CheckoutActivity.class);
                                   // The cart list itself is passed to checkout with request code
                                   // 1; onActivityResult clears the cart when checkout ends with
                                   // RESULT_OK.
                                   intent.putExtra(CheckoutActivity.ARG_PRODUCTS, mProductsInCart);
                                   popupWindow.dismiss();
                                   startActivityForResult(intent, 1);
                               }
                           })
                           .setNegativeButton("Back to catalog", new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog, int id) {
                                   dialog.dismiss();
                                   popupWindow.dismiss();
                               }
                           }).setCancelable(false);
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    Intent intent = new Intent(MainActivity.this, CheckoutActivity.class);
                    intent.putExtra(CheckoutActivity.ARG_PRODUCTS, mProductsInCart);
                    popupWindow.dismiss();
                    startActivityForResult(intent, 1);
                }
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_shadow_7));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        Context context = view.getContext();
        recyclerView.setLayoutManager(new WrappableLinearLayoutManager(context));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));
        // The adapter receives the same list object as the cart, and later changes are pushed with
        // updateItems.
        cartAdapter = new ProductListRecyclerViewAdapter(products,
                app().getCore().getDatabaseManager().getAllCategories(), this);
        recyclerView.setAdapter(cartAdapter);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        // Offsets the drop-down below the action bar and status bar from the zero-size anchor
        // view, e.g. a 56 px bar and a 24 px status bar give y = 80.
        int y = getSupportActionBar().getHeight() + getStatusBarHeight();
        popupWindow.showAsDropDown(getSupportActionBar().getCustomView(), 0, y);
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels, or 0 when the identifier is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onProductClick(Product item) {
        // Only ordinary products open the detail screen; delivery lines and other types are
        // ignored.
        if (item.type == CartItem.Type.PRODUCT) {
            Fragment fragment = DetailedProductInfoFragment.newInstance(item);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(android.R.id.content, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onCartItemChanged(Product item) {
        // Removes the entry with the same product id; the loop breaks right after removing, so
        // iteration does not continue over the changed list.
        for (CartItem product : mProductsInCart) {
            if (product instanceof Product) {
                if (((Product) product).id == item.id) {
                    mProductsInCart.remove(product);
                    break;
                }
            }
        }

        // A count of 0 or less just drops the entry; a positive count re-adds the new object and
        // re-sorts the cart.
        if (item.count > 0) {
            mProductsInCart.add(item);
            Collections.sort(mProductsInCart, new ProductComparator());
        }

        // The refresh reapplies the delivery rules first, so a total crossing 150 or 170 moves the
        // delivery line at once.
        if (popupWindow != null && popupWindow.isShowing()) {
            handleDeliveryConditions();
            cartAdapter.updateItems(mProductsInCart);
        }

        // update cached products
        if (cachedProducts.containsKey(item.category)) {
            // The cached list is changed in place, so lists already returned by
            // getProductsForCategory see the new object, which lands at the end of the list even
            // when its count is 0.
            List<Product> products = cachedProducts.get(item.category);
            for (Product product : products) {
                if (product.id == item.id) {
                    products.remove(product);
                    break;
                }
            }
            products.add(item);
            cachedProducts.put(item.category, products);
        }
    }

    @Override
    public void onLunchItemChanged(LunchCartItem item) {
        updateProductItemAfterChange(item);
    }

    /**
     * Same steps as onCartItemChanged, matched by lunch id, with no product cache to update.
     */
    private void updateProductItemAfterChange(LunchCartItem item) {
        for (CartItem cartItem : mProductsInCart) {
            if (cartItem instanceof LunchCartItem) {
                if (((LunchCartItem) cartItem).id == item.id) {
                    mProductsInCart.remove(cartItem);
                    break;
                }
            }
        }

        if (item.count > 0) {
            mProductsInCart.add(item);
            Collections.sort(mProductsInCart, new ProductComparator());
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            handleDeliveryConditions();
            cartAdapter.updateItems(mProductsInCart);
        }
    }

    /**
     * Sums every line, including any delivery line, then adds, moves or drops the delivery line.
     * Outside Abu Dhabi: goods of 140 with no delivery line are below 150, so a line is appended.
     * Goods of 160 with a delivery line that adds 20 total 180, which reaches 170, so the line is
     * removed. Returns true only when a delivery line stays and the total is below 170. Abu Dhabi
     * and a cart without goods, which loses any delivery line, return false.
     */
    private boolean handleDeliveryConditions() {
        double cost = 0;
        int position = -1;
        boolean deliveryProductAdded = false;
        boolean goodsInCart = false;
        // Cost sums each entry's count times price, with lunches priced by
        // LunchCartItem.countTotalPrice; position records the index of the last delivery line
        // found.
        for (int i = 0; i < mProductsInCart.size(); i++) {
            CartItem cartItem = mProductsInCart.get(i);
            if (cartItem instanceof Product) {
                Product product = (Product) cartItem;
                cost += product.count * product.price;
                if (product.type == CartItem.Type.DELIVERY) {
                    deliveryProductAdded = true;
                    position = i;
                } else {
                    goodsInCart = true;
                }
            } else if (cartItem instanceof LunchCartItem) {
                goodsInCart = true;
                LunchCartItem lunchCartItem = ((LunchCartItem) cartItem);
                cost += LunchCartItem.countTotalPrice(lunchCartItem) * lunchCartItem.count;
            }
        }

        // With no goods left the cart holds no delivery line either, so it shows as empty.
        if (!goodsInCart) {
            mProductsInCart.clear();
            return false;
        }

        final DeliveryCity selectedCity = api().getSelectedCity();
        if (selectedCity == DeliveryCity.ABU_DHABI) { // delivery item is always kept at the end for Abu Dhabi
            Product deliveryProduct = Product.createDeliveryProduct(selectedCity);
            if (deliveryProductAdded) {
                // The old delivery line is removed by its index before a new one is appended, so
                // the line stays single and last.
                mProductsInCart.remove(position);
            }
            mProductsInCart.add(deliveryProduct);
            if (popupWindow != null && popupWindow.isShowing()) {
                cartAdapter.updateItems(mProductsInCart);
            }
        } else {
            // Below 170, a delivery line that is not last is replaced by a fresh one at the end,
            // so it is shown after the goods.
            if (cost < MIN_COST_WITH_DELIVERY && deliveryProductAdded && position != mProductsInCart.size() - 1) {
                mProductsInCart.remove(position);
                mProductsInCart.add(Product.createDeliveryProduct(selectedCity));
            }

            // Between 150 and 170 nothing is added or removed, e.g. goods of 145 plus a delivery
            // line priced 20 give 165, which keeps the line and returns true.
            if (cost < MIN_COST_4_FREE_DELIVERY) {
                if (!deliveryProductAdded) {
                    Product deliveryProduct = Product.createDeliveryProduct(selectedCity);
                    mProductsInCart.add(deliveryProduct);
                    deliveryProductAdded = true;
                    // The new line's price joins the cost, so the final check compares goods plus
                    // delivery with 170.
                    cost += deliveryProduct.price;
                    if (popupWindow != null && popupWindow.isShowing()) {
                        cartAdapter.updateItems(mProductsInCart);
                    }
                }
            } else {
                // Here cost already includes the delivery line, so goods of 150 plus a line priced
                // 20 total 170 and the line is removed.
                if (deliveryProductAdded && cost >= MIN_COST_WITH_DELIVERY) {
                    for (CartItem cartItem : mProductsInCart) {
                        if (cartItem instanceof Product) {
                            Product product = (Product) cartItem;
                            if (product.type == CartItem.Type.DELIVERY) {
                                mProductsInCart.remove(product);
                                deliveryProductAdded = false;
                                cost -= Product.createDeliveryProduct(selectedCity).price;
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    cartAdapter.updateItems(mProductsInCart);
                                }
                                break;
                            }
                        }
                    }
                }
            }

            if (deliveryProductAdded && cost < MIN_COST_WITH_DELIVERY) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadProductImageAsync(ImageView imageView, Product item) {
        // The image address goes through TextUtils.validateImageURL before the api loads it into
        // the view.
        api().setProductImage(imageView, TextUtils.validateImageURL(item.image));
    }

    /**
     * Returns the live cart list, not a copy, so callers see the cart itself and any change they
     * make alters it.
     */
    public List<CartItem> getCartItemsFromCart() {
        return mProductsInCart;
    }

    /**
     * Builds a new list of only Product entries, with delivery lines included and lunches left
     * out.
     */
    public List<Product> getProductsFromCart() {
        List<Product> productList = new ArrayList<>();
        for (CartItem item : mProductsInCart) {
            if (item instanceof Product) {
                productList.add((Product) item);
            }
        }
        return productList;
    }

    /**
     * A cache hit returns the stored list as is. A miss loads the category from the database,
     * copies each cart product's count onto the matching product by id, and caches the result.
     * After that first load, counts change only through onCartItemChanged.
     */
    public List<Product> getProductsForCategory(long categoryId) {
        List<Product> list;
        if (cachedProducts.containsKey(categoryId)) {
            list = cachedProducts.get(categoryId);
        } else {
            List<Product> products = app().getCore().getDatabaseManager().getAllProductsForCategory(categoryId);
            List<Product> productsInCart = getProductsFromCart();
            for (Product prodInCart : productsInCart) {
                for (Product product : products) {
                    if (product.id == prodInCart.id) {
                        product.count = prodInCart.count;
                        break;
                    }
                }
            }
            cachedProducts.put(categoryId, products);
            list = products;
        }
        return list;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Forwards to the current fragment only when it is added and handles search text;
        // returning false lets the SearchView carry on with its default handling.
        if (query != null) {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
            if (currentFragment != null && currentFragment.isAdded() && currentFragment instanceof
                    SearchView.OnQueryTextListener) {
                ((SearchView.OnQueryTextListener) currentFragment).onQueryTextSubmit(query);
            }
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText != null) {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
            if (currentFragment != null && currentFragment.isAdded() && currentFragment instanceof
                    SearchView.OnQueryTextListener) {
                ((SearchView.OnQueryTextListener) currentFragment).onQueryTextChange(newText);
            }
        }
        return false;
    }

    @Override
    public boolean onClose() {
        // Leaves search mode before going back, so onBackPressed takes no search branch.
        searchMode = false;
        onBackPressed();
        return false;
    }

    /**
     * Queries by name on every call without caching, and copies cart counts onto matches by id so
     * results show how many of each are in the cart.
     */
    public List<Product> getAllProductsForName(String name) {
        List<Product> products = api().getDatabaseManager().getAllProductsForName(name);
        List<Product> productsInCart = getProductsFromCart();
        for (Product prodInCart : productsInCart) {
            for (Product product : products) {
                if (product.id == prodInCart.id) {
                    product.count = prodInCart.count;
                    break;
                }
            }
        }
        return products;
    }

    @Override
    public void onBackPressed() {
        // While searching, a search fragment in front collapses the search view and ends search
        // mode; any other fragment gets an empty query submitted instead. The back stack is popped
        // in both cases.
        if (searchMode) {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
            if (currentFragment != null && currentFragment.isAdded() && currentFragment instanceof
                    SearchView.OnQueryTextListener) {
                searchMode = false;
                searchView.clearFocus();
                searchView.onActionViewCollapsed();
            } else {
                searchView.setQuery("", true);
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code counts; a successful checkout or a city change empties the cart and the
        // product cache so cached counts match the empty cart, and dismisses the popup if one was
        // created.
        if (resultCode == Activity.RESULT_OK || resultCode == CitySelectionFragment.CODE_CITY_CHANGED) {
            mProductsInCart.clear();
            cachedProducts.clear();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the key read back in onCreate; every cart entry must be serializable for
        // the bundle to hold it.
        outState.putSerializable("products_in_cart", mProductsInCart);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLunchAdded(LunchCartItem item) {
        // The lunch is appended as a new entry without sorting, then back returns to the previous
        // screen.
        mProductsInCart.add(item);
        onBackPressed();
    }

    @Override
    public void onCitySelected(DeliveryCity city) {
        // Stores the city first, because the search, cart and delivery checks read it through
        // api().
        api().setSelectedCity(city);
        Fragment fragment = CategoryFragment.newInstance(2);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
