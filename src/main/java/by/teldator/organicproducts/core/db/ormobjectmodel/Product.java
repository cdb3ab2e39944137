/*
 * A product row from the product table that also serves as a cart entry and can cross Android
 * component boundaries as a Parcelable. The same class carries delivery charges:
 * createDeliveryProduct builds an unsaved Product with type DELIVERY, and getType reports whatever
 * type holds, so callers tell goods from delivery by type rather than by class. Parcel writing and
 * reading must list fields in the same order.
 */
package by.teldator.organicproducts.core.db.ormobjectmodel;

import android.os.Parcel;
import android.os.Parcelable;

import by.teldator.organicproducts.core.DeliveryCity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Product.TABLE_NAME)
public class Product extends CartItem implements Serializable, Parcelable{

    public static final String TABLE_NAME       = "product";
    public static final String COLUMN_ID        = "id";
    public static final String COLUMN_TITLE     = "title";
    public static final String COLUMN_BRAND     = "brand";
    public static final String COLUMN_PRICE     = "price";
    public static final String COLUMN_QUANTITY  = "quantity";
    public static final String COLUMN_BARCODE   = "barcode";
    public static final String COLUMN_CATEGORY  = "category";
    public static final String COLUMN_IMAGE     = "image";
    public static final String COLUMN_DESCRIPTION = "description";

    @DatabaseField(columnName = COLUMN_ID, canBeNull = false, id = true)
    public long id;

    @DatabaseField(columnName = COLUMN_TITLE, canBeNull = false)
    public String title;

    @DatabaseField(columnName = COLUMN_BRAND)
    public String brand;

    @DatabaseField(columnName = COLUMN_PRICE, canBeNull = false, dataType = DataType.DOUBLE)
    public double price;

    @DatabaseField(columnName = COLUMN_BARCODE)
    public String barcode;

    @DatabaseField(columnName = COLUMN_CATEGORY, canBeNull = false)
    public long category;

    @DatabaseField(columnName = COLUMN_QUANTITY)
    public String quantity;

    @DatabaseField(columnName = COLUMN_IMAGE)
    public String image;

    @DatabaseField(columnName = COLUMN_DESCRIPTION)
    public String description;

    /**
     * Not a database column, so rows loaded from the table come back as PRODUCT; only the factory
     * or parcel reading sets another value.
     */
    public Type type = Type.PRODUCT;


    @Override
    public Product getItem() {
        return this;
    }

    @Override
    public Type getType() {
        return type;
    }

    public Product() {
    }

    protected Product(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.brand = in.readString();
        this.price = in.readDouble();
        this.barcode = in.readString();
        this.category = in.readLong();
        this.quantity = in.readString();
        this.image = in.readString();
        this.description = in.readString();
        this.count = in.readInt();
        // writeToParcel stores -1 for a null type, which is mapped back to null here; otherwise
        // the ordinal indexes Type.values(), so the enum order must match between writer and
        // reader.
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    /**
     * Builds an unsaved delivery line with id and category -1 and count 1; a null city throws
     * NullPointerException at the enum switch.
     */
    public static Product createDeliveryProduct (DeliveryCity city) {
        Product deliveryProduct = new Product();
        deliveryProduct.id = -1;
        deliveryProduct.count = 1;
        deliveryProduct.category = -1;
        deliveryProduct.type = Type.DELIVERY;

        // ABU_DHABI gets price 15 with a short title; every other city gets price 20 and a longer
        // title.
        switch (city) {
            case ABU_DHABI:
                deliveryProduct.price = 15;
                deliveryProduct.title = "Delivery";
                break;

            default:
                deliveryProduct.price = 20;
                deliveryProduct.title = "Order less then 150 AED - delivery 20 AED";
                break;
        }

        return deliveryProduct;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, because Parcel data carries no
     * field names; a new field has to be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.brand);
        dest.writeDouble(this.price);
        dest.writeString(this.barcode);
        dest.writeLong(this.category);
        dest.writeString(this.quantity);
        dest.writeString(this.image);
        dest.writeString(this.description);
        dest.writeInt(this.count);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }
}
