/*
 * ORMLite-mapped row of the category table, with columns named by the string constants used in the
 * annotations; the static factory also builds an in-memory category that never comes from the
 * table.
 */
package by.teldator.organicproducts.core.db.ormobjectmodel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Category.TABLE_NAME)
public class Category {

    public static final String TABLE_NAME       = "category";
    public static final String COLUMN_ID        = "id";
    public static final String COLUMN_TITLE     = "title";
    public static final String COLUMN_IMAGE     = "image";
    public static final String COLUMN_PARENT    = "parent";

    @DatabaseField(columnName = COLUMN_ID, canBeNull = false)
    public long id;

    @DatabaseField(columnName = COLUMN_TITLE, canBeNull = false)
    public String title;

    @DatabaseField(columnName = COLUMN_IMAGE)
    public String image;

    @DatabaseField(columnName = COLUMN_PARENT)
    public long parent;

    /**
     * Builds a new unsaved Category with id and parent both -1 and a fixed title and image.
     */
    public static Category getLunchesCategory() {
        Category category = new Category();
        category.title = "Lunches";
        category.id = -1;
        category.image = "cat_lunches.png";
        category.parent = -1;
        return category;
    }



}
