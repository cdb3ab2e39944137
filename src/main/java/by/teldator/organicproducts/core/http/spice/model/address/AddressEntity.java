package by.teldator.organicproducts.core.http.spice.model.address;

import java.io.Serializable;

/**
 * Ответ сервера со списком адресов
 */
public class AddressEntity implements Serializable {

    /**
     * Gson fills fields by JSON name; a missing key leaves the field null.
     */
    public AddressList data;
    public String status;
}
