package by.teldator.organicproducts.core.http.spice.model.address;

import java.util.ArrayList;

/**
 * Список заказанных продуктов
 */
public class OrderList extends ArrayList<Order> {

}
