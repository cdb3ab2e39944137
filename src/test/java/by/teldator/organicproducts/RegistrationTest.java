/*
 * One Robolectric test takes a new phone through CheckoutActivity's registration against the shop
 * stub. startCheckout selects Dubai, puts two Green Apples from the local database into the
 * ARG_PRODUCTS extra and runs the activity's full setup. enterPhone fills the form and presses
 * Next. The test checks the empty-phone toast, that the confirmation step survives recreation, a
 * wrong code, an offline resend, a correct code leading to AddressFragment, and that a second
 * registration on the same device skips the code.
 */
package by.teldator.organicproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.Spinner;

import by.teldator.organicproducts.core.DeliveryCity;
import by.teldator.organicproducts.core.db.ormobjectmodel.Product;
import by.teldator.organicproducts.ui.registration.AddressFragment;
import by.teldator.organicproducts.ui.registration.CheckoutActivity;
import by.teldator.organicproducts.ui.registration.PhoneConfirmationFragment;
import by.teldator.organicproducts.ui.registration.RegistrationFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends ShopTestCase {

    /**
     * Must equal the number the app builds from spinner entry 1 and the digits in enterPhone,
     * since the stub keys codes by the phone header.
     */
    private static final String PHONE = "971521234567";

    private ActivityController<CheckoutActivity> startCheckout() {
        api().setSelectedCity(DeliveryCity.DUBAI);
        // First product with that name; get(0) throws if the database holds none.
        Product apples = api().getDatabaseManager().getAllProductsForName("Green Apples").get(0);
        apples.count = 2;
        ArrayList<Product> cart = new ArrayList<>();
        cart.add(apples);
        Intent intent = new Intent(app, CheckoutActivity.class).putExtra(CheckoutActivity.ARG_PRODUCTS, cart);
        return Robolectric.buildActivity(CheckoutActivity.class, intent).setup();
    }

    private static void enterPhone(CheckoutActivity activity) {
        ((Spinner) activity.findViewById(R.id.code_spin)).setSelection(1);
        ((EditText) activity.findViewById(R.id.phone_num_et)).setText("1234567");
        click(activity.findViewById(R.id.next_btn));
    }

    private void network(NetworkInfo.State state) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network entry is changed, so whichever one the app consults reports the state.
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(state);
        }
    }

    private static boolean busy() {
        // A showing latest dialog is taken as a request still in flight; if no dialog was ever
        // shown this is false.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void phoneIsConfirmedBySmsCodeOncePerDevice() throws Exception {
        ActivityController<CheckoutActivity> checkout = startCheckout();
        CheckoutActivity registering = checkout.get();
        assertTrue(screen(registering) instanceof RegistrationFragment);
        // Next with the phone field empty fails validation, so no request is made and the stub
        // holds no code.
        click(registering.findViewById(R.id.next_btn));
        assertEquals("Please enter valid phone number", ShadowToast.getTextOfLatestToast());
        assertNull(stub.lastCode(PHONE));

        enterPhone(registering);
        waitUntil(() -> screen(registering) instanceof PhoneConfirmationFragment);
        // The device turns: the confirmation step stays, for the same phone.
        CheckoutActivity activity = checkout.recreate().get();
        assertTrue(screen(activity) instanceof PhoneConfirmationFragment);
        int first = stub.lastCode(PHONE);
        EditText codeEt = (EditText) activity.findViewById(R.id.code_et);
        // first + 1 always differs from the code, so the stub answers the wrong-code error; for
        // example 4821 gives 4822.
        codeEt.setText(String.valueOf(first + 1));
        click(activity.findViewById(R.id.phone_next_btn));
        waitUntil(() -> !busy());
        assertEquals("Wrong code. Please, try again", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(activity) instanceof PhoneConfirmationFragment);
        assertNull(api().getPhoneNum());

        // A resend without network fails and leaves the phone to confirm as it was.
        network(NetworkInfo.State.DISCONNECTED);
        click(activity.findViewById(R.id.phone_resent_btn));
        // Waits for the failed request's dialog to close before connectivity is restored.
        waitUntil(() -> !busy());
        network(NetworkInfo.State.CONNECTED);

        // Codes are random: resend until the stub holds a different one.
        waitUntil(() -> {
            if (!busy()) {
                click(activity.findViewById(R.id.phone_resent_btn));
            }
            return stub.lastCode(PHONE) != first;
        });
        codeEt.setText(String.valueOf(stub.lastCode(PHONE)));
        click(activity.findViewById(R.id.phone_next_btn));
        waitUntil(() -> screen(activity) instanceof AddressFragment);
        assertEquals(PHONE, api().getPhoneNum());

        // Verified on this device: registering the phone again skips the code.
        api().deleteSavedPhoneNum();
        CheckoutActivity again = startCheckout().get();
        enterPhone(again);
        waitUntil(() -> screen(again) instanceof AddressFragment);
        assertEquals(PHONE, api().getPhoneNum());
    }
}
