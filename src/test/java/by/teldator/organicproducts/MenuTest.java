/*
 * Two Robolectric tests reach screens from MainActivity's toolbar menu, with Dubai chosen as the
 * delivery city. The search test expands the SearchView and types queries. It reads product names
 * from the visible rows of the SearchFragment's list, then adds the first row to the cart and
 * checks the cart. The privacy test clicks the menu entry and inspects the intent the app starts.
 */
package by.teldator.organicproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import by.teldator.organicproducts.core.DeliveryCity;
import by.teldator.organicproducts.core.db.ormobjectmodel.CartItem;
import by.teldator.organicproducts.core.db.ormobjectmodel.Product;
import by.teldator.organicproducts.ui.MainActivity;
import by.teldator.organicproducts.ui.category.SearchFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Search and the privacy page, both reached from MainActivity's menu. */
public class MenuTest extends ShopTestCase {

    @Test
    public void searchListsMatchingProductsWithoutLunchDishesAndAddsToCart() {
        // Set before buildActivity, so MainActivity starts with this city already chosen.
        api().setSelectedCity(DeliveryCity.DUBAI);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(bar.getMenu().findItem(R.id.open_search));

        click(searchView.findViewById(android.support.v7.appcompat.R.id.search_button));
        assertTrue(screen(activity) instanceof SearchFragment);

        // "ban" is inside "Bananas" and "Laban"; "Laban Drink" is a lunch dish.
        searchView.setQuery("ban", false);
        // The cast requires the SearchFragment's root view to be the list itself.
        RecyclerView list = (RecyclerView) screen(activity).getView();
        assertEquals(List.of("Bananas", "Laban"), titles(list));

        // Row 0 is Bananas, as the assertion above showed; its plus button adds one unit.
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.plus_btn));
        List<CartItem> cart = activity.getCartItemsFromCart();
        assertEquals(1, cart.size());
        assertEquals(102, ((Product) cart.get(0)).id);
        assertEquals(1, cart.get(0).count);

        searchView.setQuery("no such product", false);
        // Counts the adapter's items rather than laid-out rows, so an empty result shows as 0
        // whatever the layout state.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void privacyEntryOpensThePrivacyPage() {
        api().setSelectedCity(DeliveryCity.DUBAI);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.open_privacy);
        // Robolectric records started intents instead of launching them; this takes the one the
        // menu click produced.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.privacy)), intent.getData());
    }

    private static List<String> titles(RecyclerView list) {
        // Runs what setQuery posted to the main thread, such as list updates, before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        // Only child views currently attached count, so a result longer than the screen would be
        // cut to the rows shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.prod_name)).getText().toString());
        }
        return titles;
    }
}
