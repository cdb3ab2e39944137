/*
 * ORMLite mapping for the lunches table: a day, a base price and up to two optional Product
 * choices for each course (soup, main, salad, drink, dessert), stored as foreign keys to the
 * product table. The count field lives only in memory.
 */
package by.teldator.organicproducts.core.db.ormobjectmodel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Lunch.TABLE_NAME)
public class Lunch implements Serializable {

    public static final String TABLE_NAME   = "lunches";

    public static final String COLUMN_ID    = "id";
    public static final String COLUMN_DAY   = "day";
    public static final String COLUMN_PRICE_BASE    = "price_base";

    public static final String COLUMN_SOUP_ID_1    = "id_soup_1";
    public static final String COLUMN_SOUP_ID_2    = "id_soup_2";

    public static final String  COLUMN_MAIN_ID_1   = "id_main_1";
    public static final String  COLUMN_MAIN_ID_2   = "id_main_2";

    public static final String  COLUMN_SALAD_ID_1  = "id_salad_1";
    public static final String  COLUMN_SALAD_ID_2  = "id_salad_2";

    public static final String  COLUMN_DRINK_ID_1   = "id_drink_1";
    public static final String  COLUMN_DRINK_ID_2   = "id_drink_2";

    public static final String  COLUMN_DESSERT_ID_1   = "id_dessert_1";
    public static final String  COLUMN_DESSERT_ID_2   = "id_dessert_2";

    public static final int     LUNCH_PRODUCT_CATEGORY_ID = 666;

    /**
     * Primary key (id = true), so ORMLite DAO lookups by id such as queryForId use this column.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_ID, id = true)
    public long id;

    /**
     * canBeNull = false makes the column NOT NULL in the ORMLite-generated schema, so an insert
     * with a null day fails.
     */
    @DatabaseField(columnName = COLUMN_DAY, canBeNull = false)
    public String day;

    @DatabaseField(columnName = COLUMN_PRICE_BASE)
    public double price;

    /**
     * With foreign = true ORMLite stores only the referenced Product's id in this column; unless
     * the Product is refreshed, a loaded object has just its id field set.
     */
    @DatabaseField(columnName = COLUMN_SOUP_ID_1,  foreign = true, canBeNull = true)
    public Product idSoup1;
    @DatabaseField(columnName = COLUMN_SOUP_ID_2,  foreign = true, canBeNull = true)
    public Product idSoup2;

    @DatabaseField(columnName = COLUMN_MAIN_ID_1,  foreign = true, canBeNull = true)
    public Product idMain1;
    @DatabaseField(columnName = COLUMN_MAIN_ID_2,  foreign = true, canBeNull = true)
    public Product idMain2;

    @DatabaseField(columnName = COLUMN_SALAD_ID_1,  foreign = true, canBeNull = true)
    public Product idSalad1;
    @DatabaseField(columnName = COLUMN_SALAD_ID_2,  foreign = true, canBeNull = true)
    public Product idSalad2;

    @DatabaseField(columnName = COLUMN_DRINK_ID_1,  foreign = true, canBeNull = true)
    public Product idDrink1;
    @DatabaseField(columnName = COLUMN_DRINK_ID_2,  foreign = true, canBeNull = true)
    public Product idDrink2;

    @DatabaseField(columnName = COLUMN_DESSERT_ID_1,  foreign = true, canBeNull = true)
    public Product idDessert1;
    @DatabaseField(columnName = COLUMN_DESSERT_ID_2,  foreign = true, canBeNull = true)
    public Product idDessert2;

    public int count = 0;

}
