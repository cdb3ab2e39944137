/*
 * Base of the Robolectric tests. Before each test it starts a ShopStub on a free port and passes
 * its API and image URLs to the app through system properties. It also registers a
 * RetrofitSpiceService binder for the app's bindService, and after the test the stub stops. click
 * and waitUntil idle the main looper so posted work runs, and screen gives the fragment on show.
 * call, knownPhone and sql reach behind the UI, talking to the stub over HTTP or editing the app's
 * products.db directly.
 */
package by.teldator.organicproducts;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import by.teldator.organicproducts.core.SystemAPI;
import by.teldator.organicproducts.core.http.spice.RetrofitSpiceService;
import by.teldator.organicproducts.stub.ShopStub;
import by.teldator.organicproducts.ui.SpApplication;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the shop stub on a free port, points the app at it and does the host's part of binding
 * RetrofitSpiceService, as the device would, before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {

    protected ShopStub stub;
    protected SpApplication app;

    @Before
    public void startShop() {
        // Port 0 lets the system pick a free port; baseUrl reads back the one actually bound.
        stub = new ShopStub(0, new File("stubs/images")).start();
        // Set anew for each test, since every test's stub listens on its own port.
        System.setProperty("shop.api.url", stub.baseUrl());
        System.setProperty("shop.images.url", stub.imagesUrl());
        app = (SpApplication) RuntimeEnvironment.getApplication();
        RetrofitSpiceService service = Robolectric.setupService(RetrofitSpiceService.class);
        // Registers the binder that a bindService call for this component receives.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RetrofitSpiceService.class),
                service.onBind(new Intent(app, RetrofitSpiceService.class)));
    }

    @After
    public void stopShop() {
        stub.stop();
    }

    protected SystemAPI api() {
        return app.getCore().getApi();
    }

    /**
     * Runs the main looper until the condition holds, as requests answer on other threads.
     */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        // Ten-second limit; the condition is tried again on each pass before the deadline is
        // checked, and fail throws an AssertionError.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting");
            }
            // The pause lets request threads make progress between polls.
            Thread.sleep(20);
        }
    }

    /**
     * Calls the stub's API as the app would from the given device, and answers its JSON.
     */
    protected JsonObject call(String device, String phone, String method, String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(stub.baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("device", device);
        connection.setRequestProperty("phone", phone);
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws an IOException here for error statuses such as 404 or 500, so
        // only a successful reply holding a JSON object returns.
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    /**
     * The phone verified on the stub for this device, with these addresses there, and saved.
     */
    protected void knownPhone(String phone, String... addresses) throws IOException {
        String device = api().getDeviceUid();
        // The GET must come first: it makes the stub create the code that lastCode reads for the
        // POST, which marks this device and phone verified.
        call(device, phone, "GET", "/user/verify", null);
        call(device, phone, "POST", "/user/verify", "{\"code\": " + stub.lastCode(phone) + "}");
        for (String address : addresses) {
            call(device, phone, "POST", "/user/address", "{\"address\": \"" + address + "\"}");
        }
        // Saves the phone in the app as if the user had confirmed it.
        api().setPhoneNum(phone);
    }

    /**
     * Runs one statement on the copied database file, with its values as parameters; a SELECT
     * answers its first value.
     */
    protected String sql(String statement, Object... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("products.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        try {
            // Only statements starting with upper-case SELECT are run as queries; anything else
            // goes through execSQL and answers null.
            if (!statement.startsWith("SELECT")) {
                db.execSQL(statement, args);
                return null;
            }
            try (Cursor cursor = db.rawQuery(statement, null)) {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            }
        } finally {
            db.close();
        }
    }

    protected static Fragment screen(FragmentActivity activity) {
        // The fragment placed in the activity's content view, or null when none is there.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    protected static void click(View view) {
        view.performClick();
        // Idles the main looper so work the click posted has run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
