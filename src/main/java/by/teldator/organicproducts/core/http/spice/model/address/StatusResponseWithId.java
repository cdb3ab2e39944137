/*
 * Same as StatusResponse, but data is an IdEntity carrying the created id.
 */
package by.teldator.organicproducts.core.http.spice.model.address;

/**
 * StatusResponse c ид
 */
public class StatusResponseWithId {
    public IdEntity data;
    public int status;
    public String error;
}
