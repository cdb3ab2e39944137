/*
 * Keeps the phone number, device UID and delivery city in memory and mirrors them in the default
 * SharedPreferences, reading all three back in the constructor. The device UID is write-once: the
 * constructor generates one through DeviceIdentityUtils only if none was stored, and setDeviceUid
 * ignores any later value. The database manager is held in memory only and must be set after
 * construction. Product images are loaded with Universal Image Loader from an image server base
 * URL plus the given path.
 */
package by.teldator.organicproducts.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import by.teldator.organicproducts.core.db.DatabaseManager;
import by.teldator.organicproducts.core.utils.DeviceIdentityUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SystemAPIImpl implements SystemAPI {

    private static final String SP_PHONE_NUM = "key_ph_num";

    /**
     * Product image paths are appended to this base URL, and previews live under its "previews/"
     * subfolder. The system property "shop.images.url", when set, takes its place.
     */
    public static final String IMAGE_SERVER_URL = "http://images-host.example/s/d8/";

    /**
     * Built from the constant, so the shop.images.url system property does not change the previews
     * URL.
     */
    public static final String IMAGE_PREVIEWS_SERVER_URL = IMAGE_SERVER_URL + "previews/";
    private static final String SP_DELIVERY_CITY_KEY = "key_d_city";

    private String phoneNum;
    private DeliveryCity deliveryCity;
    private DatabaseManager databaseManager;
    private Context context;

    private final SharedPreferences sharedPreferences;
    private String deviceUid;
    private static final String SP_D_UID = "key_d_uid";

    public SystemAPIImpl(Context context) {
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        phoneNum = sharedPreferences.getString(SP_PHONE_NUM, null);
        deviceUid = sharedPreferences.getString(SP_D_UID, null);
        // NONE is used only when nothing is stored; valueOf throws IllegalArgumentException if the
        // stored name matches no DeliveryCity constant.
        deliveryCity = DeliveryCity.valueOf(
                sharedPreferences.getString(
                        SP_DELIVERY_CITY_KEY, DeliveryCity.NONE.name()));
        // Runs after deviceUid is read, so a stored UID is kept and only a missing one is
        // generated.
        generateDeviceUIDifNecessary();
    }

    /**
     * Generates a UID from device data if none has been stored yet.
     */
    private void generateDeviceUIDifNecessary() {
        if (deviceUid == null) {
            DeviceIdentityUtils.DeviceUID deviceUID
                    = DeviceIdentityUtils.getDeviceUniqueID(context);
            setDeviceUid(deviceUID.getGeneratedUid());
        }
    }

    @Override
    public String getPhoneNum() {
        return phoneNum;
    }

    @Override
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
        // A null number clears only the in-memory value; the stored one stays until
        // deleteSavedPhoneNum removes it.
        if (phoneNum != null) {
            sharedPreferences.edit().putString(SP_PHONE_NUM, phoneNum).apply();
        }
    }

    @Override
    public void deleteSavedPhoneNum() {
        this.phoneNum = null;
        sharedPreferences.edit().remove(SP_PHONE_NUM).apply();
    }

    @Override
    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    @Override
    public void setDatabaseManager(DatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
    }

    @Override
    public String getDeviceUid() {
        return deviceUid;
    }

    @Override
    public void setDeviceUid(String deviceUid) {
        // Only the first non-null UID is kept and saved; once a value exists, every later call
        // changes nothing.
        if (this.deviceUid == null && deviceUid != null) {
            this.deviceUid = deviceUid;
            sharedPreferences.edit()
                    .putString(SP_D_UID, this.deviceUid).apply();
        }
    }

    @Override
    public void setProductImage(ImageView imageView, final String imagePath) {
        // Caching in memory and on disk lets Universal Image Loader reuse an image already loaded
        // for the same URL.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // imagePath is joined to the base with no separator, so the base URL supplies the trailing
        // slash.
        ImageLoader.getInstance().displayImage(System.getProperty("shop.images.url", IMAGE_SERVER_URL) + imagePath,
                imageView, options);

    }

    @Override
    public void setSelectedCity(final DeliveryCity city) {
        // A null city is ignored, leaving the previous city both in memory and in preferences.
        if (city != null) {
            this.deliveryCity = city;
            sharedPreferences.edit().putString(
                    SP_DELIVERY_CITY_KEY, this.deliveryCity.name()).apply();
        }
    }

    @Override
    public DeliveryCity getSelectedCity() {
        return deliveryCity;
    }

    @Override
    public boolean deliveryItemNecessary() {
        // True only for DUBAI; every other city, NONE included, gives false.
        return deliveryCity == DeliveryCity.DUBAI;
    }

}
