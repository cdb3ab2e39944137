/*
 * Settings response holding status, error text and a data object with a list of Boolean
 * workingHours flags.
 */
package by.teldator.organicproducts.core.http.spice.model.address;

import java.io.Serializable;
import java.util.ArrayList;

public class DeliveryTimeSettingsEntity implements Serializable {
    public String status;

    public String error;

    public TimeData data;

    public class TimeData {
        public ArrayList<Boolean> workingHours;
    }

}
