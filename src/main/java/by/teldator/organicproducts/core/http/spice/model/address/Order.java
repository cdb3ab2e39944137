package by.teldator.organicproducts.core.http.spice.model.address;

import java.io.Serializable;

import lombok.Setter;

/**
 * Строка заказа: продукт, его количество и цена
 */
@Setter
public class Order implements Serializable {
    private int count;
    private String title;
    private long item;
    private double cost;
}
