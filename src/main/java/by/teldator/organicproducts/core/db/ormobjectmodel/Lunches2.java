/*
 * ORMLite mapping for the lunches2 table, with the same shape as Lunch: a required day, a base
 * price and two optional Product choices per course held as foreign keys, but with column names
 * lacking the id_ prefix. Loaded Product references carry only their id unless refreshed.
 */
package by.teldator.organicproducts.core.db.ormobjectmodel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Lunches2.TABLE_NAME)
public class Lunches2 implements Serializable{

    public static final String TABLE_NAME   = "lunches2";

    public static final String COLUMN_ID    = "id";
    public static final String COLUMN_DAY   = "day";
    public static final String COLUMN_PRICE_BASE    = "price_base";

    public static final String COLUMN_SOUP_1    = "soup_1";
    public static final String COLUMN_SOUP_2    = "soup_2";

    public static final String COLUMN_MAIN_1    = "main_1";
    public static final String COLUMN_MAIN_2    = "main_2";

    public static final String COLUMN_SALAD_1   = "salad_1";
    public static final String COLUMN_SALAD_2   = "salad_2";

    public static final String COLUMN_DRINK_1   = "drink_1";
    public static final String COLUMN_DRINK_2   = "drink_2";

    public static final String COLUMN_DESSERT_1   = "dessert_1";
    public static final String COLUMN_DESSERT_2   = "dessert_2";

    /**
     * Primary key of lunches2; ORMLite uses it for queryForId, update and delete.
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
     * Each course slot column holds the referenced product's id; a null column leaves the field
     * null.
     */
    @DatabaseField(columnName = COLUMN_SOUP_1,  foreign = true, canBeNull = true)
    public Product idSoup1;
    @DatabaseField(columnName = COLUMN_SOUP_2,  foreign = true, canBeNull = true)
    public Product idSoup2;

    @DatabaseField(columnName = COLUMN_MAIN_1,  foreign = true, canBeNull = true)
    public Product idMain1;
    @DatabaseField(columnName = COLUMN_MAIN_2,  foreign = true, canBeNull = true)
    public Product idMain2;

    @DatabaseField(columnName = COLUMN_SALAD_1,  foreign = true, canBeNull = true)
    public Product idSalad1;
    @DatabaseField(columnName = COLUMN_SALAD_2,  foreign = true, canBeNull = true)
    public Product idSalad2;

    @DatabaseField(columnName = COLUMN_DRINK_1,  foreign = true, canBeNull = true)
    public Product idDrink1;
    @DatabaseField(columnName = COLUMN_DRINK_2,  foreign = true, canBeNull = true)
    public Product idDrink2;

    @DatabaseField(columnName = COLUMN_DESSERT_1,  foreign = true, canBeNull = true)
    public Product idDessert1;
    @DatabaseField(columnName = COLUMN_DESSERT_2,  foreign = true, canBeNull = true)
    public Product idDessert2;

    public int count = 0;
}
