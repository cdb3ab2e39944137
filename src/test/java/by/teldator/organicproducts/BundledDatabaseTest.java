package by.teldator.organicproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import by.teldator.organicproducts.core.db.DatabaseManager;
import by.teldator.organicproducts.core.db.ormobjectmodel.Category;
import by.teldator.organicproducts.core.db.ormobjectmodel.Lunch;
import by.teldator.organicproducts.core.db.ormobjectmodel.Product;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The bundled products.db as Core opens it on the first start, and what later starts do
 * with the copy.
 */
public class BundledDatabaseTest extends ShopTestCase {

    @Test
    public void firstStartCopiesBundledRows() {
        DatabaseManager db = app.getCore().getDatabaseManager();

        // Lunches first; only child categories, each with its parent's image.
        List<String> categories = new ArrayList<>();
        for (Category c : db.getAllCategories()) {
            categories.add(c.id + " " + c.title + " " + c.image);
        }
        assertEquals(Arrays.asList("-1 Lunches cat_lunches.png", "11 Fruits cat_fruits.png",
                "12 Vegetables cat_fruits.png", "21 Milk & Yogurt cat_dairy.png", "22 Cheese cat_dairy.png",
                "31 Bread cat_bakery.png"), categories);

        assertEquals(Arrays.asList("Fresh Whole Milk", "Greek Yogurt", "Laban"), titles(db.getAllProductsForCategory(21)));
        // Title match, sorted; the lunch dishes (Laban Drink, Vegetable Biryani, ...) are left out.
        assertEquals(Arrays.asList("Bananas", "Laban"), titles(db.getAllProductsForName("an")));

        List<Lunch> lunches = db.getAllLunches();
        List<String> days = new ArrayList<>();
        for (Lunch l : lunches) {
            days.add(l.day);
            for (Product dish : Arrays.asList(l.idSoup1, l.idSoup2, l.idMain1, l.idMain2, l.idSalad1,
                    l.idSalad2, l.idDrink1, l.idDrink2, l.idDessert1, l.idDessert2)) {
                assertEquals(Lunch.LUNCH_PRODUCT_CATEGORY_ID, dish.category);
                assertTrue(dish.title != null && !dish.title.isEmpty());
            }
        }
        assertEquals(Arrays.asList("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Saturday"), days);
        assertEquals("Lentil Soup", lunches.get(0).idSoup1.title);
        assertEquals(35.0, lunches.get(0).price, 0);
    }

    @Test
    public void sameVersionKeepsTheCopyAndAnotherVersionCopiesAgain() throws Exception {
        app.getCore();
        sql("UPDATE product SET title = 'Changed' WHERE id = 102");

        // Same stored version: the changed copy stays.
        assertEquals("Changed", new DatabaseManager(app).getAllProductsForCategory(11).get(1).title);

        // Another stored version: the asset is copied again and the lunches rebuilt.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("db_ver", 3).commit();
        DatabaseManager db = new DatabaseManager(app);
        assertEquals("Bananas", db.getAllProductsForCategory(11).get(1).title);
        assertEquals(6, db.getAllLunches().size());
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(app).getInt("db_ver", 0));
    }

    @Test
    public void upgradeCreatesMissingTables() throws Exception {
        app.getCore();
        sql("DROP TABLE lunches");
        sql("PRAGMA user_version = 3");

        // onUpgrade (3 -> 4) runs when the copy is opened and creates the missing table.
        assertEquals(0, new DatabaseManager(app).getAllLunches().size());
        assertEquals("1 4", sql("SELECT (SELECT count(*) FROM sqlite_master WHERE name = 'lunches')"
                + " || ' ' || (SELECT user_version FROM pragma_user_version)"));
    }

    private static List<String> titles(List<Product> products) {
        List<String> titles = new ArrayList<>();
        for (Product p : products) {
            titles.add(p.title);
        }
        return titles;
    }
}
