/*
 * Order body that SetNewOrderRequest fills and ServerAPI.newOrder posts as JSON. Its time list
 * holds the start and end hours.
 */
package by.teldator.organicproducts.core.http.spice.model.address;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Данные заказа для отправки на сервер
 */
public class OrderEntity implements Serializable {

    public String address;

    public OrderList items;

    public String comment;


    public ArrayList<Integer> time;

    public String deliveryDate;

    public int payWith;


}
