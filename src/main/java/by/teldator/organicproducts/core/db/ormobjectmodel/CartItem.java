/*
 * Cart entry base: subclasses supply the item and its kind; count is shared.
 */
package by.teldator.organicproducts.core.db.ormobjectmodel;

public abstract class CartItem {

    public enum Type  {PRODUCT, DELIVERY, LUNCH}

    public int count = 0;

    public abstract CartItem getItem ();
    public abstract Type getType ();
}
