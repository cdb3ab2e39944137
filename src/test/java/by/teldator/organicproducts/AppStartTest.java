package by.teldator.organicproducts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import by.teldator.organicproducts.core.DeliveryCity;
import by.teldator.organicproducts.ui.MainActivity;
import by.teldator.organicproducts.ui.category.CategoryFragment;
import by.teldator.organicproducts.ui.registration.CitySelectionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends ShopTestCase {

    @Test
    public void freshInstallAsksForCityAndSavedCityOpensCatalogue() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.getSupportActionBar());
        assertTrue(screen(activity) instanceof CitySelectionFragment);

        api().setSelectedCity(DeliveryCity.DUBAI);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(screen(activity) instanceof CategoryFragment);
    }
}
