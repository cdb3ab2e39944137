package by.teldator.organicproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.EditText;

import by.teldator.organicproducts.core.SystemAPIImpl;
import by.teldator.organicproducts.ui.registration.CheckoutActivity;
import by.teldator.organicproducts.ui.registration.PhoneConfirmationFragment;



import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The device UID is made once, kept across restarts, and sent as the "device" header.
 */
public class DeviceUidTest extends ShopTestCase {

    private static final String PHONE = "971501234567";

    @Test
    public void uidIsMadeOnceKeptAndSentAsDeviceHeader() throws Exception {
        String uid = api().getDeviceUid();
        assertTrue(uid, uid.matches("[0-9A-F]{128}"));
        api().setDeviceUid("another");
        assertEquals(uid, api().getDeviceUid());
        assertEquals(uid, new SystemAPIImpl(app).getDeviceUid());
        app.shutdownCore();
        assertEquals(uid, api().getDeviceUid());

        // The app registers and confirms a phone; the stub keeps it verified for the device header.
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        ((EditText) checkout.findViewById(R.id.phone_num_et)).setText("1234567");
        click(checkout.findViewById(R.id.next_btn));
        waitUntil(() -> stub.lastCode(PHONE) != null && screen(checkout) instanceof PhoneConfirmationFragment);
        ((EditText) checkout.findViewById(R.id.code_et)).setText(String.valueOf(stub.lastCode(PHONE)));
        click(checkout.findViewById(R.id.phone_next_btn));
        waitUntil(() -> PHONE.equals(api().getPhoneNum()));

        // "Already verified" (-12) only for the app's UID.
        assertEquals(-12, codeRequestStatus(uid));
        assertEquals(0, codeRequestStatus("another-device"));

        // A start reads the stored UID rather than making one again (here the hardware-based one
        // may come out the same, so store another).
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_d_uid", "stored-uid").commit();
        assertEquals("stored-uid", new SystemAPIImpl(app).getDeviceUid());
    }

    private int codeRequestStatus(String device) throws Exception {
        return call(device, PHONE, "GET", "/user/verify", null).get("status").getAsInt();
    }
}
