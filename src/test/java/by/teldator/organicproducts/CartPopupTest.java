/*
 * Checks the cart popup that MainActivity opens from its menu. Each test sets a city and builds
 * the activity with start(), puts bundled products in the cart through put(), and opens the popup
 * with openCart(), which checks the popup shows and returns its content view. The tests then read
 * the cart from activity.getCartItemsFromCart(), where a DELIVERY line is appended after the
 * goods. In Dubai the line is kept below 170 and none is added from 150. In Abu Dhabi it is always
 * 15. Confirm either asks through an AlertDialog or goes straight to CheckoutActivity, and the
 * started Intent is read back through the application's shadow.
 */
package by.teldator.organicproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import by.teldator.organicproducts.core.DeliveryCity;
import by.teldator.organicproducts.core.db.ormobjectmodel.CartItem;
import by.teldator.organicproducts.core.db.ormobjectmodel.Product;
import by.teldator.organicproducts.ui.MainActivity;
import by.teldator.organicproducts.ui.registration.CheckoutActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The cart popup from the menu, its delivery line and confirm. */
public class CartPopupTest extends ShopTestCase {

    /**
     * Set by start(); put() and openCart() both use it, so every test calls start() first.
     */
    private MainActivity activity;

    @Test
    public void popupShowsCartWithDeliveryAndConfirmGoesToCheckoutThroughDialog() {
        start(DeliveryCity.DUBAI);
        View popup = openCart();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.cart_empty_tv).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.confirm_btn).getVisibility());
        // Closes the empty popup before the cart is filled and the menu item clicked again.
        shadowOf(app).getLatestPopupWindow().dismiss();

        put(101, 2); // 2 x 14.5
        popup = openCart();
        assertEquals(2, ((RecyclerView) popup.findViewById(R.id.list)).getAdapter().getItemCount());
        assertEquals(CartItem.Type.DELIVERY, activity.getCartItemsFromCart().get(1).getType());

        // One + on the goods row: 3 x 14.5 = 43.5 of goods, so the delivery line stays.
        click(row(popup, 0).findViewById(R.id.plus_btn));
        assertEquals(3, activity.getCartItemsFromCart().get(0).count);

        click(popup.findViewById(R.id.confirm_btn));
        // Confirm with a delivery line in the cart brings up a question dialog rather than
        // starting checkout at once.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), intent.getComponent().getClassName());
        // The extra carries the whole cart list as it stands, so the delivery line at index 1 goes
        // to checkout too.
        assertEquals(activity.getCartItemsFromCart(), intent.getSerializableExtra(CheckoutActivity.ARG_PRODUCTS));

        put(101, 0); // the goods go, and the delivery line goes with them
        popup = openCart();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.cart_empty_tv).getVisibility());
    }

    @Test
    public void dubaiKeepsDeliveryBelow170RemovesItFrom170AndAddsNoneFrom150() {
        start(DeliveryCity.DUBAI);
        put(103, 4); // 4 x 32
        put(115, 1); // 18: goods 146, with delivery 166
        View popup = openCart();
        click(popup.findViewById(R.id.confirm_btn)); // the line stays below 170, so the dialog asks
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        // The negative button only closes the dialog; no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        popup = openCart(); // "Order less ..." sorts before "Sourdough Loaf"; the line goes back last
        List<CartItem> cart = activity.getCartItemsFromCart();
        assertEquals(3, cart.size());
        assertEquals(CartItem.Type.DELIVERY, cart.get(2).getType());
        click(row(popup, 1).findViewById(R.id.plus_btn)); // goods 164, with delivery 184
        assertEquals(2, cart.size());
        click(popup.findViewById(R.id.confirm_btn)); // 164 gets no line back and no dialog
        // getNextStartedActivity also consumes the Intent, so each check sees only what the last
        // confirm started.
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void abuDhabiAlwaysEndsWithDeliveryOf15AndAsksNothing() {
        start(DeliveryCity.ABU_DHABI);
        put(103, 6); // 192
        View popup = openCart();
        // 7 x 32 = 224 of goods; the delivery line is still there at 15.
        click(row(popup, 0).findViewById(R.id.plus_btn));
        List<CartItem> cart = activity.getCartItemsFromCart();
        assertEquals(2, cart.size());
        assertEquals(15, ((Product) cart.get(1)).price, 0);
        assertEquals(CartItem.Type.DELIVERY, cart.get(1).getType());
        click(popup.findViewById(R.id.confirm_btn));
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The city must be stored before the activity is built. visible() attaches the window that
     * openCart checks.
     */
    private void start(DeliveryCity city) {
        api().setSelectedCity(city);
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    /** Puts a product from the bundled DB in the cart as a category row's + does. */
    private void put(long id, int count) {
        // Each call loads fresh Product objects, and only the one whose id matches is sent. An
        // unknown id changes nothing, and a count of 0 takes the product out.
        for (Product product : app.getCore().getDatabaseManager().getAllProducts()) {
            if (product.id == id) {
                product.count = count;
                activity.onCartItemChanged(product);
            }
        }
    }

    /**
     * Idles the main looper so the RecyclerView lays out pending adapter changes. Otherwise
     * findViewHolderForAdapterPosition returns null and the chained call throws.
     */
    private static View row(View popup, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) popup.findViewById(R.id.list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks the menu item and takes the latest PopupWindow the application's shadow has seen.
     */
    private View openCart() {
        shadowOf(activity).clickMenuItem(R.id.open_cart);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // On a device showAsDropDown needs the anchor's window; Robolectric doesn't check it.
        assertTrue(activity.getSupportActionBar().getCustomView().isAttachedToWindow());
        return popup.getContentView();
    }
}
