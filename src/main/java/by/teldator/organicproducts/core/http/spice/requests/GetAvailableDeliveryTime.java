/*
 * RoboSpice request that fetches delivery-time settings. The constructor stores the SystemAPI.
 * When the request runs, loadDataFromNetwork calls ServerAPI.getAvailableDeliveryTime with the
 * fixed content type and app id, plus the device id and phone that SystemAPI returns at that
 * moment.
 */
package by.teldator.organicproducts.core.http.spice.requests;

import by.teldator.organicproducts.core.SystemAPI;
import by.teldator.organicproducts.core.http.spice.ServerAPI;
import by.teldator.organicproducts.core.http.spice.model.address.DeliveryTimeSettingsEntity;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import roboguice.util.temp.Ln;

public class GetAvailableDeliveryTime extends RetrofitSpiceRequest<DeliveryTimeSettingsEntity, ServerAPI> {

    private SystemAPI api;

    public GetAvailableDeliveryTime(SystemAPI api){
        super(DeliveryTimeSettingsEntity.class, ServerAPI.class);
        this.api = api;
    }
    /**
     * Загрузить данные с сервера
     *
     * @return объект с данными
     */
    @Override
    public DeliveryTimeSettingsEntity loadDataFromNetwork() {
        Ln.d("Call web service ");
        return getService().getAvailableDeliveryTime(ServerAPI.CONTENT_TYPE, api.getDeviceUid(), api.getPhoneNum(), ServerAPI.APP_ID);
    }
}
