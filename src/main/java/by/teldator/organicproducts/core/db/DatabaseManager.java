/*
 * Reads and writes categories, products and lunches through ORMLite DAOs taken from
 * DatabaseOpenHelper, which prepares the SQLite file when it is constructed. Each public query
 * catches any Throwable, logs it through ExceptionUtils and returns an empty list, so callers get
 * an empty list instead of an exception. The save, delete and clear helpers likewise only log
 * failures. A DAO that could not be created stays null, and calls on it fall into the same
 * logged-failure path.
 */
package by.teldator.organicproducts.core.db;

import android.content.Context;

import by.teldator.organicproducts.core.db.ormobjectmodel.Category;
import by.teldator.organicproducts.core.db.ormobjectmodel.Lunch;
import by.teldator.organicproducts.core.db.ormobjectmodel.Product;
import by.teldator.organicproducts.utils.exceptions.ExceptionUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {

    private final DatabaseOpenHelper databaseOpenHelper;
    private Dao<Category, Integer> categoryDao = null;
    private Dao<Product, Integer> productDao = null;
    private Dao<Lunch, Integer> lunchesDao = null;
    private static final String CNAME = DatabaseManager.class.getName();

    public DatabaseManager(Context context) throws IOException, SQLException {
        databaseOpenHelper = new DatabaseOpenHelper(context);
        getAllDao();
    }

    /**
     * All three DAOs are created in one try, so a failure leaves the later ones null; for example,
     * a failure on Product leaves both productDao and lunchesDao null.
     */
    private void getAllDao() {
        try {
            categoryDao = databaseOpenHelper.getDao(Category.class);
            productDao = databaseOpenHelper.getDao(Product.class);
            lunchesDao = databaseOpenHelper.getDao(Lunch.class);
        } catch (Throwable e) {
            ExceptionUtils.error(CNAME, e);
        }
    }

    /**
     * Returns the number of rows deleted, or 0 if the delete throws.
     */
    private int removeFromDaoById(Dao<?, Long> dao, long id) {
        int result = 0;
        try {
            result = dao.deleteById(id);
        } catch (Throwable e) {
            ExceptionUtils.info(CNAME, e);
        }
        return result;
    }

    /**
     * createOrUpdate inserts the item or updates the row with the same id; a failure is logged at
     * info level only.
     */
    private <T> void saveItemToDao(Dao<T, ?> dao, T item) {
        try {
            dao.createOrUpdate(item);
        } catch (Throwable t) {
            ExceptionUtils.info(CNAME, t);
        }
    }

    /**
     * Deletes every row but keeps the table itself.
     */
    private <T> void clearDao(Dao<T, ?> dao) {
        try {
            dao.deleteBuilder().delete();
        } catch (Throwable t) {
            ExceptionUtils.error(CNAME, t);
        }
    }

    public List<Product> getAllProducts() {
        List<Product> products;
        try {
            products = productDao.queryForAll();
        } catch (Throwable t) {
            products = new ArrayList<Product>();
            ExceptionUtils.error(CNAME, t);
        }
        return products;
    }

    public void saveProduct(Product product) {
        saveItemToDao(productDao, product);
    }

    public List<Product> getAllProductsForCategory(Category category) {
        // Matches on the category's id, so category must not be null.
        return getAllProductsForCategory(category.id);
    }

    public List<Product> getAllProductsForCategory(long categoryId) {
        List<Product> products;
        try {
            QueryBuilder<Product, Integer> queryBuilder = productDao.queryBuilder();
            products = queryBuilder.where().eq("category", categoryId).query();
        } catch (Throwable t) {
            products = new ArrayList<Product>();
            ExceptionUtils.error(CNAME, t);
        }
        return products;
    }

    public List<Product> getAllProductsForName(final String name) {
        List<Product> products;
        try {
            // name goes into the LIKE pattern unchanged, so '%' or '_' in it act as wildcards, and
            // a null name becomes the pattern "%null%".
            Where<Product, Integer> where = productDao.queryBuilder().orderBy("title", true).where();
            // Matches titles containing name anywhere, sorted by title ascending, and excludes
            // rows in the lunch dishes' category.
            products = productDao.query(where.like("title", "%" + name + "%").and().not().eq("category", Lunch.LUNCH_PRODUCT_CATEGORY_ID).prepare());
        } catch (Throwable t) {
            products = new ArrayList<Product>();
            ExceptionUtils.error(CNAME, t);
        }
        return products;
    }

    /**
     * Returns the lunches category first, followed by every category whose parent is a top-level
     * category, in id order, each taking its parent's image. Top-level categories are not returned
     * themselves. For example, top-level 1 with image X and children 5 and 7 gives [lunches, 5
     * with image X, 7 with image X].
     */
    public List<Category> getAllCategories() {
        List<Category> finalList;
        try {
            QueryBuilder<Category, Integer> queryBuilder = categoryDao.queryBuilder();
            finalList = new ArrayList<Category>();
            queryBuilder.orderBy("id", true);
            List<Category> categoriesWithoutParent = queryBuilder.where().isNull("parent").query();
            // Both queries share the builder's ascending id order.
            List<Category> categoriesWithParent = queryBuilder.where().isNotNull("parent").query();
            for (Category category : categoriesWithParent) {
                for (Category categoryWithoutParent : categoriesWithoutParent) {
                    // A child whose parent matches no top-level id is dropped; break keeps a child
                    // from being added twice.
                    if (categoryWithoutParent.id == category.parent) {
                        category.image = categoryWithoutParent.image;
                        finalList.add(category);
                        break;
                    }
                }
            }
            // Inserted at index 0 after the loop so the lunches category heads the list; it comes
            // from Category, not from a query.
            finalList.add(0, Category.getLunchesCategory());
        } catch (Throwable t) {
            finalList = new ArrayList<Category>();
            ExceptionUtils.error(CNAME, t);
        }
        return finalList;
    }

    public List<Lunch> getAllLunches() {
        List<Lunch> lunches;
        try {
            QueryBuilder<Lunch, Integer> lunchesQb = lunchesDao.queryBuilder();
            // Lunches are returned in ascending id order.
            List<Lunch> allLunches = lunchesQb.orderBy("id", true).query();
            lunches = new ArrayList<Lunch>();
            for (Lunch lunch : allLunches) {
                try {
                    // A lunch row holds only the ids of its products, so refresh loads each
                    // product's other fields from the product table.
                    productDao.refresh(lunch.idSoup1);
                    productDao.refresh(lunch.idSoup2);
                    productDao.refresh(lunch.idDessert1);
                    productDao.refresh(lunch.idDessert2);
                    productDao.refresh(lunch.idDrink1);
                    productDao.refresh(lunch.idDrink2);
                    productDao.refresh(lunch.idMain1);
                    productDao.refresh(lunch.idMain2);
                    productDao.refresh(lunch.idSalad1);
                    productDao.refresh(lunch.idSalad2);
                    lunches.add(lunch);
                } catch (Exception e) {
                    lunches.add(lunch);
                }
            }
        } catch (Throwable t) {
            lunches = new ArrayList<Lunch>();
            ExceptionUtils.error(CNAME, t);
        }
        return lunches;
    }

}
