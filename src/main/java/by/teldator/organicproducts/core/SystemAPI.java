/*
 * Declares the app-wide state that other code reads and sets: the saved phone number, the device
 * UID, the selected delivery city and the database manager, plus loading product images.
 */
package by.teldator.organicproducts.core;

import android.widget.ImageView;

import by.teldator.organicproducts.core.db.DatabaseManager;

public interface SystemAPI {

    String getPhoneNum();

    void setPhoneNum(String phoneNum);

    DatabaseManager getDatabaseManager();

    void setDatabaseManager(DatabaseManager databaseManager);

    String getDeviceUid();

    void setDeviceUid(String deviceUid);

    void setProductImage(ImageView imageView, String imagePath);

    void setSelectedCity(DeliveryCity city);

    DeliveryCity getSelectedCity();

    boolean deliveryItemNecessary();

    void deleteSavedPhoneNum();
}
