package by.teldator.organicproducts.core.http.spice.model.address;

import java.util.ArrayList;

/**
 * Список адресов доставки
 */
public class AddressList extends ArrayList<Address> {
}
