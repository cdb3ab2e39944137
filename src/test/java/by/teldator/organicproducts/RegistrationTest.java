package by.teldator.organicproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends ShopTestCase {

    private static final String PHONE = "971521234567";

    private CheckoutActivity startCheckout() {
        api().setSelectedCity(DeliveryCity.DUBAI);
        Product apples = api().getDatabaseManager().getAllProductsForName("Green Apples").get(0);
        apples.count = 2;
        ArrayList<Product> cart = new ArrayList<>();
        cart.add(apples);
        Intent intent = new Intent(app, CheckoutActivity.class).putExtra(CheckoutActivity.ARG_PRODUCTS, cart);
        return Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
    }

    private static void enterPhone(CheckoutActivity activity) {
        ((Spinner) activity.findViewById(R.id.code_spin)).setSelection(1);
        ((EditText) activity.findViewById(R.id.phone_num_et)).setText("1234567");
        click(activity.findViewById(R.id.next_btn));
    }

    private static boolean busy() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void phoneIsConfirmedBySmsCodeOncePerDevice() throws Exception {
        CheckoutActivity activity = startCheckout();
        assertTrue(screen(activity) instanceof RegistrationFragment);
        click(activity.findViewById(R.id.next_btn));
        assertEquals("Please enter valid phone number", ShadowToast.getTextOfLatestToast());
        assertNull(stub.lastCode(PHONE));

        enterPhone(activity);
        waitUntil(() -> screen(activity) instanceof PhoneConfirmationFragment);
        int first = stub.lastCode(PHONE);
        EditText codeEt = (EditText) activity.findViewById(R.id.code_et);
        codeEt.setText(String.valueOf(first + 1));
        click(activity.findViewById(R.id.phone_next_btn));
        waitUntil(() -> !busy());
        assertEquals("Wrong code. Please, try again", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(activity) instanceof PhoneConfirmationFragment);
        assertNull(api().getPhoneNum());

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
        CheckoutActivity again = startCheckout();
        enterPhone(again);
        waitUntil(() -> screen(again) instanceof AddressFragment);
        assertEquals(PHONE, api().getPhoneNum());
    }
}
