/*
 * Operation result with a string data payload, numeric status and error text.
 */
package by.teldator.organicproducts.core.http.spice.model.address;

/**
 * Сталус операции
 */
public class StatusResponse {
    public String data;
    public int status;
    public String error;
}
