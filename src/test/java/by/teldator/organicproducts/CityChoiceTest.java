/*
 * Checks the first start with no city stored. MainActivity opens on the city choice with NONE
 * selected among three entries, and confirm keeps it there with a toast. Choosing Dubai stores the
 * city and opens the catalogue. After the core is shut down and rebuilt from what was saved, a new
 * activity goes straight to the catalogue with Dubai still selected.
 */
package by.teldator.organicproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import by.teldator.organicproducts.core.DeliveryCity;
import by.teldator.organicproducts.ui.MainActivity;
import by.teldator.organicproducts.ui.category.CategoryFragment;
import by.teldator.organicproducts.ui.registration.CitySelectionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Choosing the delivery city on a fresh install.
 */
public class CityChoiceTest extends ShopTestCase {

    @Test
    public void noCityGetsToastThenDubaiOpensCatalogueAndIsKept() {
        // A fresh install has no city, so setup lands on the city choice.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(screen(activity) instanceof CitySelectionFragment);
        Spinner spinner = (Spinner) activity.findViewById(R.id.city_spin);
        assertEquals(0, spinner.getSelectedItemPosition());
        assertEquals(DeliveryCity.getTextName(app, DeliveryCity.NONE), spinner.getSelectedItem());
        // Three entries: NONE at position 0 and two cities.
        assertEquals(3, spinner.getCount());

        click(activity.findViewById(R.id.confirm_btn));
        assertEquals("Please, select your city from list", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(activity) instanceof CitySelectionFragment);
        // Confirming NONE stores nothing new; the city stays NONE.
        assertEquals(DeliveryCity.NONE, api().getSelectedCity());

        choose(activity, "Dubai");
        assertEquals(DeliveryCity.DUBAI, api().getSelectedCity());

        // Next start, with the core rebuilt from what was saved: straight to the catalogue.
        app.shutdownCore();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(DeliveryCity.DUBAI, api().getSelectedCity());
        assertTrue(screen(activity) instanceof CategoryFragment);
    }

    /**
     * Selects the entry whose label equals city (the last one if several do) and confirms. An
     * unmatched label leaves position at -1.
     */
    private void choose(MainActivity activity, String city) {
        Spinner spinner = (Spinner) activity.findViewById(R.id.city_spin);
        int position = -1;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (city.equals(spinner.getItemAtPosition(i))) {
                position = i;
            }
        }
        spinner.setSelection(position);
        click(activity.findViewById(R.id.confirm_btn));
        assertTrue(screen(activity) instanceof CategoryFragment);
    }
}
