/*
 * Robolectric tests of the checkout address steps against ShopTestCase's shop stub. cartIntent
 * selects Dubai and builds a CheckoutActivity intent carrying a cart of two apples, while rows,
 * addAddress and chooseCity read the address list and click through the address and city screens.
 * The first test adds an address and then switches city; the second takes a saved phone the shop
 * does not know through code confirmation again.
 */
package by.teldator.organicproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import by.teldator.organicproducts.core.DeliveryCity;
import by.teldator.organicproducts.core.db.ormobjectmodel.Product;
import by.teldator.organicproducts.ui.MainActivity;
import by.teldator.organicproducts.ui.registration.AddressFragment;
import by.teldator.organicproducts.ui.registration.AddressListFragment;
import by.teldator.organicproducts.ui.registration.CheckoutActivity;
import by.teldator.organicproducts.ui.registration.CitySelectionFragment;
import by.teldator.organicproducts.ui.registration.PhoneConfirmationFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends ShopTestCase {

    private static final String PHONE = "971501234567";

    private Intent cartIntent() {
        api().setSelectedCity(DeliveryCity.DUBAI);
        ArrayList<Product> cart = new ArrayList<>(api().getDatabaseManager().getAllProductsForName("Green Apples"));
        // Takes the first product matching the name and sets its count to 2, so the search must
        // find at least one product.
        cart.get(0).count = 2;
        return new Intent(app, CheckoutActivity.class).putExtra(CheckoutActivity.ARG_PRODUCTS, cart);
    }

    private static List<String> rows(CheckoutActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's root view is read as a TextView.
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    private static void addAddress(CheckoutActivity activity, String address) {
        ((EditText) activity.findViewById(R.id.address_et)).setText(address);
        click(activity.findViewById(R.id.add_address_btn));
    }

    private static void chooseCity(CheckoutActivity activity, DeliveryCity city) {
        click(activity.findViewById(R.id.edit_btn));
        // The dialog opened by edit_btn is confirmed before the city spinner is used, and the
        // spinner is set by ordinal, which works for a list in DeliveryCity's declaration order
        // with NONE at 0.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ((Spinner) activity.findViewById(R.id.city_spin)).setSelection(city.ordinal());
        click(activity.findViewById(R.id.confirm_btn));
    }

    @Test
    public void addressIsAddedListedForItsCityAndCityChangeEndsCheckout() throws Exception {
        // The stub knows this phone with one saved Abu Dhabi address, which the Dubai list must
        // not show.
        knownPhone(PHONE, "Abu Dhabi, Corniche 1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = cartIntent();
        // The apple goes into MainActivity's cart first, so the test can see the city change empty
        // it.
        main.onCartItemChanged(((ArrayList<Product>) intent.getSerializableExtra(CheckoutActivity.ARG_PRODUCTS)).get(0));
        main.startActivityForResult(intent, 1);
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        waitUntil(() -> screen(activity) instanceof AddressListFragment);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.add_new));
        shadowOf(Looper.getMainLooper()).idle();
        addAddress(activity, " ");
        assertEquals("Address cannot be empty", ShadowToast.getTextOfLatestToast());
        addAddress(activity, "Marina 5");
        waitUntil(() -> screen(activity) instanceof AddressListFragment && !rows(activity).isEmpty());
        // Index 1 because the stub already holds the Abu Dhabi address at 0; the city name is put
        // before the typed text.
        assertEquals("Dubai, Marina 5", stub.addresses(PHONE).get(1).get("address").getAsString());
        assertEquals(List.of("Dubai, Marina 5"), rows(activity));

        // Choosing the current city again goes back to the address list and does not end checkout.
        chooseCity(activity, DeliveryCity.DUBAI);
        waitUntil(() -> screen(activity) instanceof AddressListFragment);
        chooseCity(activity, DeliveryCity.ABU_DHABI);
        assertTrue(activity.isFinishing());
        assertEquals(CitySelectionFragment.CODE_CITY_CHANGED, shadowOf(activity).getResultCode());
        assertEquals(DeliveryCity.ABU_DHABI, api().getSelectedCity());
        // The result is handed to MainActivity directly because the two activities are built
        // separately.
        shadowOf(main).receiveResult(intent, CitySelectionFragment.CODE_CITY_CHANGED, null);
        assertTrue(main.getCartItemsFromCart().isEmpty());
    }

    @Test
    public void savedPhoneTheShopDoesNotKnowIsConfirmedAgain() throws Exception {
        api().setPhoneNum(PHONE);
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class, cartIntent()).setup().get();
        waitUntil(() -> screen(activity) instanceof AddressFragment);
        addAddress(activity, "Marina 5");
        waitUntil(() -> screen(activity) instanceof PhoneConfirmationFragment);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The unconfirmed phone is removed from storage until a code confirms it.
        assertNull(api().getPhoneNum());
        click(activity.findViewById(R.id.phone_resent_btn));
        // The stub records the code it sent, and typing that code back confirms the phone and
        // stores it again.
        waitUntil(() -> stub.lastCode(PHONE) != null);
        ((EditText) activity.findViewById(R.id.code_et)).setText(String.valueOf(stub.lastCode(PHONE)));
        click(activity.findViewById(R.id.phone_next_btn));
        waitUntil(() -> screen(activity) instanceof AddressFragment);
        assertEquals(PHONE, api().getPhoneNum());
    }
}
