package by.teldator.organicproducts.core;

import android.content.Context;

import by.teldator.organicproducts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cities the shop delivers to. NONE stands for "no city chosen yet" and heads the city list.
 */
public enum DeliveryCity {
    NONE(R.string.city_none),
    DUBAI(R.string.city_dubai),
    ABU_DHABI(R.string.city_abu_dhabi);

    private final int nameResId;

    DeliveryCity(int nameResId) {
        this.nameResId = nameResId;
    }

    public static List<String> getAvailableCities(Context context) {
        List<String> cities = new ArrayList<>();
        for (DeliveryCity city : values()) {
            cities.add(getTextName(context, city));
        }
        return cities;
    }

    /**
     * A name that belongs to no city gives NONE.
     */
    public static DeliveryCity nameToEnum(Context context, String name) {
        for (DeliveryCity city : values()) {
            if (getTextName(context, city).equals(name)) {
                return city;
            }
        }
        return NONE;
    }

    public static String getTextName(Context context, DeliveryCity city) {
        return context.getString(city.nameResId);
    }
}
