/*
 * Drives checkout from cart to sent order against the stub shop, with Dubai chosen and PHONE
 * already verified and saved. The cart Intent goes through a Parcel as it would between activities
 * on a device, and checkout() then waits for the address list. The tests pick an address, set the
 * delivery time in a dialog and confirm. They then check what the stub recorded, the activity
 * result and the cart MainActivity empties on that result. A refused order must leave checkout
 * open with the shop's error text. A separate test builds the delivery-time dialog directly to
 * check the days offered for Abu Dhabi.
 */
package by.teldator.organicproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import by.teldator.organicproducts.core.DeliveryCity;
import by.teldator.organicproducts.core.db.ormobjectmodel.CartItem;
import by.teldator.organicproducts.core.db.ormobjectmodel.Product;
import by.teldator.organicproducts.core.http.spice.model.address.Address;
import by.teldator.organicproducts.ui.MainActivity;
import by.teldator.organicproducts.ui.registration.AddressListFragment;
import by.teldator.organicproducts.ui.registration.CheckoutActivity;
import by.teldator.organicproducts.ui.registration.CheckoutFragment;
import by.teldator.organicproducts.ui.registration.OptimalDeliveryTimeDialogFragment;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test runs with a known phone, so checkout opens on the address list rather than the phone
 * entry.
 */
public class CheckoutTest extends ShopTestCase {

    private static final String PHONE = "971551234567";

    /** Dubai, and PHONE verified for this device on the stub with one address there, and saved. */
    @Before
    public void dubaiWithKnownPhone() throws IOException {
        api().setSelectedCity(DeliveryCity.DUBAI);
        knownPhone(PHONE, "Dubai, Marina 5");
    }

    /**
     * Takes the first product whose title matches and sets the count the cart will carry.
     */
    private Product product(String title, int count) {
        Product product = api().getDatabaseManager().getAllProductsForName(title).get(0);
        product.count = count;
        return product;
    }

    /** Starts checkout with the cart's Intent after a trip through a Parcel, as between activities on a device. */
    private CheckoutActivity checkout(Intent intent) throws Exception {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        parcel.recycle();
        waitUntil(() -> screen(activity) instanceof AddressListFragment);
        return activity;
    }

    private static AlertDialog timeDialog(CheckoutActivity activity) {
        click(activity.findViewById(R.id.optimal_time_btn));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void orderIsSentWithLinesTimeAndCommentAndTheCartIsEmptied() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onCartItemChanged(product("Green Apples", 2));
        main.onCartItemChanged(product("Medjool Dates", 1));
        Intent intent = new Intent(main, CheckoutActivity.class)
                .putExtra(CheckoutActivity.ARG_PRODUCTS, (ArrayList<CartItem>) main.getCartItemsFromCart());
        // Started for a result so that the result delivered later can empty the cart.
        main.startActivityForResult(intent, 1);
        CheckoutActivity activity = checkout(intent);
        // The first row is the one address the stub has for PHONE.
        click(((RecyclerView) activity.findViewById(R.id.list)).getChildAt(0));
        waitUntil(() -> screen(activity) instanceof CheckoutFragment);
        assertEquals("Dubai, Marina 5", ((TextView) activity.findViewById(R.id.address_tv)).getText().toString());
        // 2 x 14.5 + 32 = 61 of goods, below 150, so 20 delivery is added: 81.0.
        assertEquals("Amount: 81.0 AED", ((TextView) activity.findViewById(R.id.amount_tv)).getText().toString());

        AlertDialog dialog = timeDialog(activity);
        Spinner days = (Spinner) dialog.findViewById(R.id.day_spin);
        // Second day and second slot; the slot is later checked as "11:00-12:00" and sent as time
        // [11, 12].
        days.setSelection(1);
        String day = (String) days.getSelectedItem();
        ((Spinner) dialog.findViewById(R.id.time_spin)).setSelection(1);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Reopening shows the choice kept from the positive button; the negative button then
        // closes without changing it.
        dialog = timeDialog(activity);
        assertEquals(day, ((Spinner) dialog.findViewById(R.id.day_spin)).getSelectedItem());
        assertEquals("11:00-12:00", ((Spinner) dialog.findViewById(R.id.time_spin)).getSelectedItem());
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));

        ((EditText) activity.findViewById(R.id.comment_et)).setText("Ring twice");
        click(activity.findViewById(R.id.confirm_btn));
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The stub records each order as JSON; the delivery line is sent with item -1 and cost 20.
        assertEquals(List.of(new JsonParser().parse("{'id': '1', 'address': '1', 'comment': 'Ring twice', 'payWith': -1,"
                + "'time': [11, 12], 'deliveryDate': '" + day + "', 'items': ["
                + "{'count': 2, 'title': 'Green Apples', 'item': 101, 'cost': 14.5},"
                + "{'count': 1, 'title': 'Medjool Dates', 'item': 103, 'cost': 32},"
                + "{'count': 1, 'title': 'Order less then 150 AED - delivery 20 AED', 'item': -1, 'cost': 20}]}")),
                stub.orders());

        // Hands main the OK result checkout set, which is what empties its cart.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(main.getCartItemsFromCart().isEmpty());
    }

    @Test
    public void refusedOrderShowsTheShopsErrorAndCheckoutStays() throws Exception {
        // A cart of goods only; no delivery line is put in the extra here.
        ArrayList<Product> cart = new ArrayList<>();
        cart.add(product("Green Apples", 2));
        CheckoutActivity activity = checkout(new Intent(app, CheckoutActivity.class)
                .putExtra(CheckoutActivity.ARG_PRODUCTS, cart));
        // An address the shop does not know: it answers -14.
        activity.onAddressSelected(new Gson().fromJson("{'id': '99', 'address': 'Dubai, Gone 1'}", Address.class));
        waitUntil(() -> screen(activity) instanceof CheckoutFragment);
        click(activity.findViewById(R.id.confirm_btn));
        waitUntil(() -> "Unknown delivery address".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The stub records no order for the refused request.
        assertTrue(stub.orders().isEmpty());
    }

    @Test
    public void abuDhabiIsOfferedSaturdayOnly() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Built directly with a list of 24 true flags, so only the city limits which days appear.
        OptimalDeliveryTimeDialogFragment.newInstance(new ArrayList<>(Collections.nCopies(24, true)), null, null,
                DeliveryCity.ABU_DHABI).show(main.getSupportFragmentManager(), "time");
        // Idling runs the fragment transaction that shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Spinner days = (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.day_spin);
        assertEquals(1, days.getCount());
        assertTrue(((String) days.getItemAtPosition(0)).startsWith("Saturday"));
    }
}
