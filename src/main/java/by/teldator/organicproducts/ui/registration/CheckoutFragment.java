/*
 * Shows the cart contents, the delivery address and the order total, lets the user pick a delivery
 * slot, and hands the finished order to the host activity. newInstance stores the arguments, and
 * onCreate unpacks them into the products list. countTotalCost, the adapter and the item-change
 * callbacks all read and change that one list in place. countTotalCost may add, move or remove a
 * DELIVERY product, so it runs once while the view is built and again after each cart change. The
 * slot picked in OptimalDeliveryTimeDialogFragment comes back through onDialogClose and is sent
 * when the confirm button turns products into an OrderList.
 */
package by.teldator.organicproducts.ui.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import by.teldator.organicproducts.R;
import by.teldator.organicproducts.core.DeliveryCity;
import by.teldator.organicproducts.core.db.ormobjectmodel.CartItem;
import by.teldator.organicproducts.core.db.ormobjectmodel.LunchCartItem;
import by.teldator.organicproducts.core.db.ormobjectmodel.Product;
import by.teldator.organicproducts.core.http.spice.model.address.Address;
import by.teldator.organicproducts.core.http.spice.model.address.Order;
import by.teldator.organicproducts.core.http.spice.model.address.OrderList;
import by.teldator.organicproducts.ui.MainActivity;
import by.teldator.organicproducts.ui.base.BaseSupportFragment;
import by.teldator.organicproducts.ui.category.ProductListFragment;
import by.teldator.organicproducts.ui.category.ProductListRecyclerViewAdapter;
import by.teldator.organicproducts.ui.custom.SimpleDividerItemDecoration;
import by.teldator.organicproducts.ui.custom.WrappableLinearLayoutManager;
import by.teldator.organicproducts.utils.ProductComparator;
import by.teldator.organicproducts.utils.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the product-list listener so quantity edits made in its own list come back here, and
 * the dialog listener so it receives the chosen slot.
 */
public class CheckoutFragment extends BaseSupportFragment
        implements ProductListFragment.OnProductListItemClickListener,
        OptimalDeliveryTimeDialogFragment.TimeSelectedListener {

    /**
     * Cart lines that are both shown and ordered; countTotalCost can add or remove a DELIVERY
     * Product here, so the contents and order change after the view is built.
     */
    private List<CartItem> products = new ArrayList<>();
    private Address address;
    private Button confirmBtn;
    private TextView amountTv;
    private PaymentMethod paymentMethod;
    private OnCheckoutFragmentInteractionListener mListener;
    private ProductListRecyclerViewAdapter recyclerViewAdapter;
    /**
     * Availability flags that are only passed on to OptimalDeliveryTimeDialogFragment; this class
     * never reads them itself.
     */
    private ArrayList<Boolean> availableDeliveryTime;
    /**
     * Stays null until onDialogClose reports a choice; the current values go back into the dialog
     * when it reopens and are sent with the order.
     */
    private String deliveryTime;
    private String deliveryDay;

    public CheckoutFragment() {
    }

    /**
     * Stores all three values as Serializable arguments so the framework can rebuild the fragment
     * with them; onCreate reads them back under the same keys.
     */
    public static CheckoutFragment newInstance(ArrayList<Product> products,
                                               Address address,
                                               ArrayList<Boolean> availableDeliveryTime) {
        CheckoutFragment fragment = new CheckoutFragment();
        Bundle args = new Bundle();
        args.putSerializable(CheckoutActivity.ARG_PRODUCTS, products);
        args.putSerializable(CheckoutActivity.ARG_DELIVERY_TIME, availableDeliveryTime);
        args.putSerializable(CheckoutActivity.ARG_ADDRESS, address);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read back as a CartItem list, so Products and LunchCartItems can share it and are
            // told apart later with instanceof.
            products = (ArrayList<CartItem>) getArguments().getSerializable(CheckoutActivity.ARG_PRODUCTS);
            address = (Address) getArguments().getSerializable(CheckoutActivity.ARG_ADDRESS);
            availableDeliveryTime =
                    (ArrayList<Boolean>) getArguments().getSerializable(CheckoutActivity.ARG_DELIVERY_TIME);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_checkout, container, false);

        confirmBtn = (Button) view.findViewById(R.id.confirm_btn);
        TextView addressTv = (TextView) view.findViewById(R.id.address_tv);

        // With these views hidden, nothing on this screen sets paymentMethod.
        view.findViewById(R.id.payment_selection_parent).setVisibility(View.GONE);
        view.findViewById(R.id.payment_title_tv).setVisibility(View.GONE);

        Button optimalDeliveryTimeBtn = (Button) view.findViewById(R.id.optimal_time_btn);
        optimalDeliveryTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous time and day are passed in so the dialog receives the earlier
                // choice; the dialog reports the new one through onDialogClose.
                OptimalDeliveryTimeDialogFragment dialogFragment = OptimalDeliveryTimeDialogFragment
                        .newInstance(availableDeliveryTime, deliveryTime, deliveryDay, api().getSelectedCity());
                dialogFragment.setListener(CheckoutFragment.this);

                FragmentManager fm = getActivity().getSupportFragmentManager();
                // Show DialogFragment
                dialogFragment.show(fm, "Optimal");
            }
        });

        final EditText commentEt = (EditText) view.findViewById(R.id.comment_et);
        amountTv = (TextView) view.findViewById(R.id.amount_tv);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each Product becomes one Order and each LunchCartItem becomes five, kept in list
                // order.
                OrderList orders = new OrderList();

                for (int i = 0; i < products.size(); i++) {
                    CartItem cartItem = products.get(i);

                    if (cartItem instanceof Product) {
                        Product product = (Product) cartItem;
                        Order order = new Order();
                        order.setCount(product.count);
                        order.setTitle(product.title);
                        order.setItem(product.id);
                        order.setCost(product.price);
                        orders.add(order);

                    } else if (cartItem instanceof LunchCartItem) {
                        LunchCartItem product = (LunchCartItem) cartItem;
                        Order order;

                        // The five slots are fixed: main, soup, salad, dessert, drink. The lunch's
                        // own price is added to the main-course line, so a lunch priced 20 with a
                        // main priced 15 gives a main Order of 35, and the other lines carry only
                        // their dish price.
                        for (int x = 0; x < 5; x++) {
                            order = new Order();
                            order.setCount(product.count);

                            if (x == 0) {
                                order.setTitle("Lunch - " + product.day + " :" + product.main.title);
                                order.setItem(product.main.id);
                                order.setCost(product.price + product.main.price);
                            } else if (x == 1) {
                                order.setTitle("Lunch - " + product.day + " :" + product.soup.title);
                                order.setItem(product.soup.id);
                                order.setCost(product.soup.price);
                            } else if (x == 2) {
                                order.setTitle("Lunch - " + product.day + " :" + product.salad.title);
                                order.setItem(product.salad.id);
                                order.setCost(product.salad.price);
                            } else if (x == 3) {
                                // A missing dessert or drink still produces an Order, with count 0
                                // and no item or cost set, so every lunch always adds five lines.
                                if (product.dessert != null) {
                                    order.setTitle("Lunch - " + product.day + " :" + product.dessert.title);
                                    order.setItem(product.dessert.id);
                                    order.setCost(product.dessert.price);
                                } else {
                                    order.setTitle("Lunch - " + product.day + " : No dessert selected");
                                    order.setCount(0);
                                }
                            } else if (x == 4) {
                                if (product.drink != null) {
                                    order.setTitle("Lunch - " + product.day + " :" + product.drink.title);
                                    order.setItem(product.drink.id);
                                    order.setCost(product.drink.price);
                                } else {
                                    order.setTitle("Lunch - " + product.day + " : No drink selected");
                                    order.setCount(0);
                                }
                            }


                            orders.add(order);

                        }
                    }

                }

                hideKeyboard(view);

                // address must be non-null here. A null paymentMethod is sent as -1, and
                // deliveryTime and deliveryDay are null if no slot was ever chosen.
                mListener.onOrderConfirmButtonClick(commentEt.getText().toString(),
                        address.getId(), deliveryTime, deliveryDay,
                        paymentMethod != null ? paymentMethod.ordinal() : -1, orders);
            }
        });

        // amountTv is set above, which this call needs. It runs before the adapter exists, so any
        // delivery line it adds is already in products when the adapter is built below, and the
        // method's null check on recyclerViewAdapter covers this call.
        countTotalCost();
        addressTv.setText(address.getAddress());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        Context context = view.getContext();

        recyclerView.setLayoutManager(new WrappableLinearLayoutManager(context));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));

        // Gets the shared products list plus all categories from the database. This fragment is
        // its listener, so quantity edits arrive in onCartItemChanged and onLunchItemChanged.
        recyclerViewAdapter = new ProductListRecyclerViewAdapter(products,
                app().getCore().getDatabaseManager().getAllCategories(), this);
        recyclerView.setAdapter(recyclerViewAdapter);

        getActivity().setTitle("Checkout");
        return view;
    }

    /**
     * Sums count times price for products and count times LunchCartItem.countTotalPrice for
     * lunches, including any delivery line already present. It then settles the delivery line for
     * the selected city and the thresholds before showing the total. In ABU_DHABI a new delivery
     * product always replaces any existing one at the end of the list. Elsewhere, below
     * MIN_COST_4_FREE_DELIVERY a delivery line is added, or moved to the end. At or above that
     * threshold, an existing delivery line is removed only when the total also reaches
     * MIN_COST_WITH_DELIVERY.
     */
    private void countTotalCost() {
        double cost = 0;
        boolean deliveryProductAdded = false;
        // Index of the last DELIVERY product seen, or -1 if there is none.
        int deliveryPos = -1;

        for (int i = 0; i < products.size(); i++) {
            CartItem cartItem = products.get(i);

            if (cartItem instanceof Product) {
                Product product = (Product) cartItem;
                cost += product.count * product.price;
                if (product.type == CartItem.Type.DELIVERY) {
                    deliveryProductAdded = true;
                    deliveryPos = i;
                }
            } else if (cartItem instanceof LunchCartItem) {
                LunchCartItem lunchCartItem = (LunchCartItem) cartItem;
                cost += lunchCartItem.count * LunchCartItem.countTotalPrice(lunchCartItem);
            }
        }

        DeliveryCity selectedCity = api().getSelectedCity();
        if (selectedCity == DeliveryCity.ABU_DHABI) {
            Product deliveryProduct = Product.createDeliveryProduct(selectedCity);

            // cost already counts the old line's price, so subtracting it here and adding it back
            // below leaves the total unchanged when both prices match; for example, 100 + 10 stays
            // 110.
            if (deliveryProductAdded) {
                products.remove(deliveryPos);
                cost -= deliveryProduct.price;
            }

            cost += deliveryProduct.price;
            products.add(deliveryProduct);
        } else if (cost < MainActivity.MIN_COST_4_FREE_DELIVERY) {

            if (!deliveryProductAdded) {
                Product deliveryProduct = Product.createDeliveryProduct(selectedCity);
                products.add(deliveryProduct);
                cost += deliveryProduct.price;

                if (recyclerViewAdapter != null) {
                    recyclerViewAdapter.updateItems(products);
                }
            } else if (deliveryPos != products.size() - 1) {
                products.remove(deliveryPos);
                products.add(Product.createDeliveryProduct(selectedCity));
            }
        } else if (deliveryProductAdded && cost >= MainActivity.MIN_COST_WITH_DELIVERY) {
            // Removing inside this for-each works only because the loop breaks right after the
            // removal.
            for (CartItem cartItem : products) {
                if (cartItem instanceof Product) {
                    Product product = (Product) cartItem;
                    if (product.type == CartItem.Type.DELIVERY) {
                        products.remove(product);
                        cost -= product.price;
                        recyclerViewAdapter.updateItems(products);
                        break;
                    }
                }
            }
        }

        // cost is a double, rounded to cents, so the total always shows a decimal point, e.g.
        // "Amount: 150.0 AED".
        amountTv.setText("Amount: " + Math.round(cost * 100) / 100.0 + " AED");
    }


    /**
     * Fails fast unless the host implements the listener, because the confirm button calls
     * mListener without a null check.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof OnCheckoutFragmentInteractionListener) {
            mListener = (OnCheckoutFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not keep a reference to the activity after detaching.
        mListener = null;
    }

    @Override
    public void onProductClick(Product item) {
    }

    /**
     * Replaces the cart line that has the same id with the incoming item. The item is added again
     * only if its count is positive and dropped otherwise. The total is then recomputed, which
     * also moves the delivery line. For example, changing a count from 2 to 3 removes the old
     * entry and adds the new one at the end.
     */
    @Override
    public void onCartItemChanged(Product item) {

        for (CartItem cartItem : products) {
            if (cartItem instanceof Product) {
                Product product = (Product) cartItem;
                // Only the first match is removed; the break also stops the for-each from failing
                // after the removal.
                if (product.id == item.id) {
                    products.remove(product);
                    break;
                }
            }
        }
        if (item.count > 0) {
            products.add(item);

        } else {
            recyclerViewAdapter.updateItems(products);
            Collections.sort(products, new ProductComparator());
        }

        countTotalCost();
    }

    /**
     * Same replace-or-drop steps as onCartItemChanged, but lunch lines are matched by id.
     */
    @Override
    public void onLunchItemChanged(LunchCartItem item) {
        for (CartItem cartItem : products) {
            if (cartItem instanceof LunchCartItem) {
                LunchCartItem product = (LunchCartItem) cartItem;
                if (product.id == item.id) {
                    products.remove(product);
                    break;
                }
            }
        }
        if (item.count > 0) {
            products.add(item);
        } else {
            recyclerViewAdapter.updateItems(products);
            Collections.sort(products, new ProductComparator());
        }

        countTotalCost();
    }

    @Override
    public void loadProductImageAsync(ImageView imageView, Product item) {
        // The image URL is passed through TextUtils.validateImageURL before it is loaded.
        api().setProductImage(imageView, TextUtils.validateImageURL(item.image));
    }


    @Override
    public void onDialogClose(String selectedTime, String selectedDay) {
        deliveryTime = selectedTime;
        deliveryDay = selectedDay;
    }

    /**
     * Implemented by the host activity, which receives the comment, the address id, the chosen
     * slot, the payment ordinal or -1, and the order lines.
     */
    public interface OnCheckoutFragmentInteractionListener {

        void onOrderConfirmButtonClick(String comment, String addressId, String deliveryTime,
                                       String deliveryDay, int paymentMethod, OrderList products);

    }

    /**
     * The ordinal of the chosen constant is what is sent as the payment method.
     */
    private enum PaymentMethod {
        BY_CASH,
        BY_CARD
    }


}
