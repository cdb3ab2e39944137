/*
 * Cart entry for one chosen lunch: a single Product per course plus a base price, which can be
 * passed between Android components as a Parcelable. countTotalPrice turns a filled entry into a
 * whole-number total, and writeToParcel and the Parcel constructor must stay in step field for
 * field.
 */
package by.teldator.organicproducts.core.db.ormobjectmodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LunchCartItem extends CartItem implements Serializable, Parcelable {

    public long    id;
    public String day;
    public Product soup;
    public Product main;
    public Product salad;
    public Product drink;
    public Product dessert;

    @Override
    public LunchCartItem getItem() {
        return this;
    }

    @Override
    public Type getType() {
        return Type.LUNCH;
    }

    public double price;

    /**
     * Adds the base price and the soup, main and salad prices, which must be non-null or a
     * NullPointerException is thrown; drink and dessert are optional. count is not applied, and
     * the cast drops the fraction, e.g. 25.0 + 10.5 + 20.0 + 8.9 = 64.4 returns 64.
     */
    public static int countTotalPrice(LunchCartItem lc) {
        double totalPrice = lc.price;
        totalPrice += lc.soup.price;
        totalPrice += lc.main.price;
        totalPrice += lc.salad.price;
        if (lc.drink != null) { totalPrice += lc.drink.price; }
        if (lc.dessert != null) { totalPrice += lc.dessert.price; }
        return (int) totalPrice;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.day);
        dest.writeParcelable(this.soup, flags);
        dest.writeParcelable(this.main, flags);
        dest.writeParcelable(this.salad, flags);
        dest.writeParcelable(this.drink, flags);
        dest.writeParcelable(this.dessert, flags);
        // count is written after the products and before price; the Parcel constructor reads it
        // from the same slot.
        dest.writeInt(this.count);
        dest.writeDouble(this.price);
    }

    public LunchCartItem() {
    }

    protected LunchCartItem(Parcel in) {
        this.id = in.readLong();
        this.day = in.readString();
        this.soup = in.readParcelable(Product.class.getClassLoader());
        this.main = in.readParcelable(Product.class.getClassLoader());
        this.salad = in.readParcelable(Product.class.getClassLoader());
        this.drink = in.readParcelable(Product.class.getClassLoader());
        this.dessert = in.readParcelable(Product.class.getClassLoader());
        this.count = in.readInt();
        this.price = in.readDouble();
    }

    public static final Parcelable.Creator<LunchCartItem> CREATOR = new Parcelable.Creator<LunchCartItem>() {
        @Override
        public LunchCartItem createFromParcel(Parcel source) {
            return new LunchCartItem(source);
        }

        @Override
        public LunchCartItem[] newArray(int size) {
            return new LunchCartItem[size];
        }
    };
}
