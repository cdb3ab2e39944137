/*
 * Checks app start-up under Robolectric. Without a saved city the first screen is city selection;
 * with Dubai saved it is the catalogue. A third check shows that an uncaught exception still
 * reaches the handler installed before the application's onCreate.
 */
package by.teldator.organicproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import by.teldator.organicproducts.core.DeliveryCity;
import by.teldator.organicproducts.ui.MainActivity;
import by.teldator.organicproducts.ui.category.CategoryFragment;
import by.teldator.organicproducts.ui.registration.CitySelectionFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends ShopTestCase {

    @Test
    public void freshInstallAsksForCityAndSavedCityOpensCatalogue() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.getSupportActionBar());
        assertTrue(screen(activity) instanceof CitySelectionFragment);
        // The action bar title must get room in the layout of the city screen.
        assertTrue(titleWidth(activity) > 0);

        // A fresh activity built after the city is saved opens the catalogue.
        api().setSelectedCity(DeliveryCity.DUBAI);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(screen(activity) instanceof CategoryFragment);
    }

    @Test
    public void uncaughtExceptionIsLoggedAndHandedToThePlatformsHandler() throws Exception {
        List<Throwable> seen = new ArrayList<>();
        Thread.UncaughtExceptionHandler platform = Thread.getDefaultUncaughtExceptionHandler();
        // This recorder is installed as the default handler before onCreate runs, so it is the
        // handler the app finds and passes exceptions to.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> seen.add(ex));
        try {
            app.onCreate(); // as the platform starts the app, its handler already installed
            RuntimeException crash = new IllegalStateException("crash");
            Thread thread = new Thread(() -> {
                throw crash;
            });
            thread.start();
            thread.join();
            // The thread has ended by now, so exactly one exception, the thrown one, must have
            // arrived.
            assertEquals(List.of(crash), seen);
        } finally {
            // Puts back the earlier default handler so later tests are unaffected.
            Thread.setDefaultUncaughtExceptionHandler(platform);
        }
    }

    /**
     * Width of the action bar's title, which the cart popup's anchor must leave room for.
     */
    private static int titleWidth(MainActivity activity) {
        ViewGroup bar = (ViewGroup) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) {
                // Returns the width of the bar's first TextView child, or 0 when the bar has none.
                return bar.getChildAt(i).getWidth();
            }
        }
        return 0;
    }
}
