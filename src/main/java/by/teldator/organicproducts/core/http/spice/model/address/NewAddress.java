/*
 * Serializable holder for a single address string field.
 */
package by.teldator.organicproducts.core.http.spice.model.address;

import java.io.Serializable;

/**
 * Новый адрес
 */
public class NewAddress implements Serializable {
    String address;
}
