/*
 * Orders cart items alphabetically, using a product's title or, for any other item, a lunch item's
 * day string.
 */
package by.teldator.organicproducts.utils;

import by.teldator.organicproducts.core.db.ormobjectmodel.CartItem;
import by.teldator.organicproducts.core.db.ormobjectmodel.LunchCartItem;
import by.teldator.organicproducts.core.db.ormobjectmodel.Product;

import java.util.Comparator;

public class ProductComparator implements Comparator<CartItem> {
	@Override
	public int compare(CartItem i1, CartItem i2) {
		// Any item that is not a Product is cast to LunchCartItem, so another CartItem subtype
		// would throw ClassCastException, and a null title or day throws on compareTo.
		String t1 = (i1 instanceof Product) ? ((Product) i1).title : ((LunchCartItem) i1).day;
		String t2 = (i2 instanceof Product) ? ((Product) i2).title : ((LunchCartItem) i2).day;
		return t1.compareTo(t2);
	}
}
