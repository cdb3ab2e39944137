package by.teldator.organicproducts.core.http.spice.model.address;

import java.io.Serializable;

import lombok.Getter;

/**
 * Адрес доставки из "адресной книги" пользователя
 */
@Getter
public class Address implements Serializable {
    private String id;
    private String address;
}
