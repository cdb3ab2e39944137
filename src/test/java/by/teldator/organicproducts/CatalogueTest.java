/*
 * Checks the catalogue screens of MainActivity with Dubai already chosen. These are the category
 * grid, a category's product list with +/- buttons feeding the cart, and the details of one
 * product. Helpers find rows by their displayed title, and each lookup first idles the main looper
 * so fragment transactions and RecyclerView layout are done. The tall screen qualifier lets every
 * row be a laid-out child, since the loops read only getChildAt rows. Cart state is read back
 * through activity.getCartItemsFromCart(), with inCart() picking out a product by id.
 */
package by.teldator.organicproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import by.teldator.organicproducts.core.DeliveryCity;
import by.teldator.organicproducts.core.db.ormobjectmodel.CartItem;
import by.teldator.organicproducts.core.db.ormobjectmodel.Product;
import by.teldator.organicproducts.ui.MainActivity;
import by.teldator.organicproducts.ui.category.CategoryFragment;
import by.teldator.organicproducts.ui.category.DetailedProductInfoFragment;
import by.teldator.organicproducts.ui.category.ProductListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The catalogue, a category's products with +/- to the cart, product details.
 * The screen is tall enough for every row to be laid out.
 */
@Config(qualifiers = "h1600dp")
public class CatalogueTest extends ShopTestCase {

    /**
     * Built fresh for each test by startWithCity().
     */
    private MainActivity activity;

    /**
     * Storing the city before setup sends MainActivity straight to the catalogue instead of the
     * city choice.
     */
    @Before
    public void startWithCity() {
        api().setSelectedCity(DeliveryCity.DUBAI);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void categoriesShowLunchesFirstWithIconsAndTitles() {
        assertTrue(screen(activity) instanceof CategoryFragment);
        RecyclerView grid = list();
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        List<String> rows = new ArrayList<>();
        // Walks only laid-out children; with the h1600dp screen that is all six categories.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            ImageView icon = (ImageView) row.findViewById(R.id.category_iv);
            rows.add(text(row, R.id.category_title) + " "
                    + activity.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()));
        }
        assertEquals(Arrays.asList("Lunches cat_lunches", "Fruits cat_fruits", "Vegetables cat_fruits",
                "Milk & Yogurt cat_dairy", "Cheese cat_dairy", "Bread cat_bakery"), rows);
    }

    @Test
    public void categoryShowsItsProductsAndPlusMinusChangeTheCart() {
        // Clears the picture of product 102 (Bananas) before the list is built, so its row must
        // fall back.
        sql("UPDATE product SET image = NULL WHERE id = ?", 102);
        openCategory("Fruits");
        assertTrue(screen(activity) instanceof ProductListFragment);
        assertEquals(Arrays.asList("Green Apples", "Bananas", "Medjool Dates", "Apple Juice"), productTitles());
        // The price shows as the number followed by " AED", so 9 reads "9.0 AED".
        assertEquals("9.0 AED", text(row("Bananas"), R.id.prod_price));
        assertEquals("1 kg", text(row("Bananas"), R.id.prod_weight));
        // No picture of its own: the category's icon.
        ImageView picture = (ImageView) row("Bananas").findViewById(R.id.product_iv);
        assertEquals(R.drawable.cat_fruits, shadowOf(picture.getDrawable()).getCreatedFromResId());

        click(row("Bananas").findViewById(R.id.plus_btn));
        click(row("Bananas").findViewById(R.id.plus_btn));
        // Two + and one −: the Bananas count ends at 2 − 1 = 1.
        click(row("Bananas").findViewById(R.id.minus_btn));
        assertEquals(1, inCart(102).count);
        // The cart holds only the Bananas entry, with no delivery line.
        assertEquals(1, activity.getCartItemsFromCart().size());

        // Back to the catalogue and into the same category: the count shows again.
        activity.onBackPressed();
        // Idling lets the back-stack pop finish before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(activity) instanceof CategoryFragment);
        openCategory("Fruits");
        View bananas = row("Bananas");
        assertEquals("1", text(bananas, R.id.count_tv));
        assertEquals(View.VISIBLE, bananas.findViewById(R.id.count_tv).getVisibility());

        // A − from a count of 1 takes the product out of the cart, and the − button turns
        // INVISIBLE rather than GONE.
        click(bananas.findViewById(R.id.minus_btn));
        assertNull(inCart(102));
        assertEquals(View.INVISIBLE, bananas.findViewById(R.id.minus_btn).getVisibility());
    }

    @Test
    public void tappingAProductShowsItsDetails() {
        openCategory("Milk & Yogurt");
        // Tapping the row itself, not its buttons, opens the details screen.
        click(row("Greek Yogurt"));
        assertTrue(screen(activity) instanceof DetailedProductInfoFragment);
        View details = screen(activity).getView();
        assertEquals("Greek Yogurt", text(details, R.id.prod_name));
        assertEquals("Sahara Meadow Dairy", text(details, R.id.prod_brand));
        assertEquals("500 g", text(details, R.id.prod_weight));
        assertEquals("15.0 AED", text(details, R.id.prod_price));
        assertEquals("Thick and creamy strained organic yogurt.", text(details, R.id.prod_description));
    }

    /**
     * Clicks the first grid child whose title text equals the given one; fails the test if none
     * matches.
     */
    private void openCategory(String title) {
        RecyclerView grid = list();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (title.equals(text(grid.getChildAt(i), R.id.category_title))) {
                click(grid.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("No category " + title);
    }

    /** The list on screen, after pending transactions and layout. */
    private RecyclerView list() {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) screen(activity).getView();
        return list;
    }

    /**
     * Titles in on-screen order, read from the laid-out rows.
     */
    private List<String> productTitles() {
        RecyclerView list = list();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.prod_name));
        }
        return titles;
    }

    /**
     * Looked up again on each call, because clicks can rebind or replace the row views.
     */
    private View row(String title) {
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), R.id.prod_name))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row " + title);
    }

    /**
     * Returns null when the id is not in the cart; entries that are not Product, such as lunches,
     * are skipped.
     */
    private Product inCart(long id) {
        for (CartItem item : activity.getCartItemsFromCart()) {
            if (item instanceof Product && ((Product) item).id == id) {
                return (Product) item;
            }
        }
        return null;
    }

    /**
     * Fails on a missing view id instead of throwing NullPointerException.
     */
    private static String text(View parent, int id) {
        TextView view = (TextView) parent.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }
}
