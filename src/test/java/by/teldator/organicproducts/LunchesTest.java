/*
 * Checks the lunches screen reached from the catalogue's first entry. A day spinner lists the
 * lunch days for the city, and each course row has a checkbox per dish. A count can be raised with
 * +. Adding is refused with a toast until each course has a dish. A complete choice goes into the
 * cart as one LunchCartItem with the day, the chosen dishes and the count. Each day change is
 * followed by idling the main looper so the dish rows are rebuilt before they are checked.
 */
package by.teldator.organicproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import by.teldator.organicproducts.core.DeliveryCity;
import by.teldator.organicproducts.core.db.ormobjectmodel.LunchCartItem;
import by.teldator.organicproducts.ui.MainActivity;
import by.teldator.organicproducts.ui.category.LunchesFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The lunches entry of the catalogue, a dish per course, count, add to cart. */
public class LunchesTest extends ShopTestCase {

    @Test
    public void chosenLunchGoesToCartAndMissingCourseIsRefused() {
        // The cart starts empty for this test.
        MainActivity activity = openLunches(DeliveryCity.DUBAI);
        View screen = screen(activity).getView();
        Spinner days = (Spinner) screen.findViewById(R.id.day_spin);
        assertEquals(List.of("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Saturday"), days(days));

        days.setSelection(1); // Monday: mains 607/608, soups 603/604, salads 611/612
        shadowOf(Looper.getMainLooper()).idle();
        // prod2 and prod3 pick main 608 and soup 603; no salad yet.
        click(option(screen, R.id.prod2));
        click(option(screen, R.id.prod3));
        click(screen.findViewById(R.id.add_to_cart_btn));
        assertEquals("You must choose product in each category before performing this action",
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getCartItemsFromCart().isEmpty());

        // prod6 picks salad 612, the last course missing.
        click(option(screen, R.id.prod6));
        // One + takes the count from 1 to 2.
        click(screen.findViewById(R.id.plus_btn));
        click(screen.findViewById(R.id.add_to_cart_btn));
        assertEquals(1, activity.getCartItemsFromCart().size());
        LunchCartItem lunch = (LunchCartItem) activity.getCartItemsFromCart().get(0);
        assertEquals("Monday", lunch.day);
        assertEquals(608, lunch.main.id);
        assertEquals(603, lunch.soup.id);
        assertEquals(612, lunch.salad.id);
        assertEquals(2, lunch.count);
    }

    @Test
    public void optionsADayLacksAreHiddenAndUnchecked() {
        app.getCore();
        // Points Tuesday's second dessert at an id with no product row.
        sql("UPDATE lunches SET id_dessert_2 = ? WHERE day = ?", 999, "Tuesday"); // no such product
        View screen = screen(openLunches(DeliveryCity.DUBAI)).getView();
        Spinner days = (Spinner) screen.findViewById(R.id.day_spin);
        days.setSelection(1); // Monday
        shadowOf(Looper.getMainLooper()).idle();
        // Checks Monday's prod8 so the test can see whether Tuesday clears it.
        click(option(screen, R.id.prod8));
        days.setSelection(2); // Tuesday
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.prod8).getVisibility());
        // A dish the day lacks is both hidden and unchecked, so it cannot go into the cart.
        assertFalse(((CheckBox) option(screen, R.id.prod8)).isChecked());
    }

    @Test
    public void abuDhabiOffersOnlySaturday() {
        View screen = screen(openLunches(DeliveryCity.ABU_DHABI)).getView();
        assertEquals(List.of("Saturday"), days((Spinner) screen.findViewById(R.id.day_spin)));
    }

    /**
     * Stores the city first, then taps adapter position 0 of the catalogue, which is the Lunches
     * category.
     */
    private MainActivity openLunches(DeliveryCity city) {
        api().setSelectedCity(city);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView catalogue = (RecyclerView) screen(activity).getView();
        click(catalogue.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(screen(activity) instanceof LunchesFragment);
        return activity;
    }

    /**
     * The checkbox inside the given dish row.
     */
    private static View option(View screen, int row) {
        return screen.findViewById(row).findViewById(R.id.prod_cb);
    }

    /**
     * Spinner labels in order.
     */
    private static List<String> days(Spinner spinner) {
        List<String> days = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            days.add((String) spinner.getItemAtPosition(i));
        }
        return days;
    }
}
