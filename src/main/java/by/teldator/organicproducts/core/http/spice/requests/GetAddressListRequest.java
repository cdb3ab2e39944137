package by.teldator.organicproducts.core.http.spice.requests;

import by.teldator.organicproducts.core.SystemAPI;
import by.teldator.organicproducts.core.http.spice.ServerAPI;
import by.teldator.organicproducts.core.http.spice.model.address.AddressEntity;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import roboguice.util.temp.Ln;

/**
 * Запрос на получение записанных заранее адресов из БД
 */
public class GetAddressListRequest extends RetrofitSpiceRequest<AddressEntity, ServerAPI> {

    private SystemAPI api;

    public GetAddressListRequest(SystemAPI api){
        super(AddressEntity.class, ServerAPI.class);
        this.api = api;
    }

    /**
     * Загрузить данные с сервера
     *
     * @return объект с данными
     */
    @Override
    public AddressEntity loadDataFromNetwork() {
        Ln.d("Call web service ");
        // Device id and phone are read from SystemAPI when the request runs, not when it is built.
        return getService().getAddressList(ServerAPI.CONTENT_TYPE, api.getDeviceUid(), api.getPhoneNum(), ServerAPI.APP_ID);
    }
}
