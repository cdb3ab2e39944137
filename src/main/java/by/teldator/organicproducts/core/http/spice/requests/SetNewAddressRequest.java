/*
 * Adds a delivery address. The constructor wraps the given string in the nested AddressEntity.
 * loadDataFromNetwork then posts it as the JSON body of POST /user/address with the standard
 * headers and returns a StatusResponseWithId whose data holds the new id.
 */
package by.teldator.organicproducts.core.http.spice.requests;

import by.teldator.organicproducts.core.SystemAPI;
import by.teldator.organicproducts.core.http.spice.ServerAPI;
import by.teldator.organicproducts.core.http.spice.model.address.StatusResponseWithId;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import roboguice.util.temp.Ln;

/**
 * Запрос на добавление адреса доставки в "адресную книгу"
 */
public class SetNewAddressRequest extends RetrofitSpiceRequest<StatusResponseWithId, ServerAPI> {

    /**
     * Body type for ServerAPI.newAddress, serialized as an object with one address field. It is
     * distinct from the model AddressEntity returned by the address-list GET.
     */
    public class AddressEntity {
        public String address;
    }

    private SystemAPI api;
    private AddressEntity address;

    public SetNewAddressRequest(SystemAPI api, String address){
        super(StatusResponseWithId.class, ServerAPI.class);
        this.api = api;
        this.address = new AddressEntity();
        this.address.address = address;
    }

    /**
     * Загрузить данные с сервера
     *
     * @return объект с данными
     */
    @Override
    public StatusResponseWithId loadDataFromNetwork() {
        Ln.d("Call web service ");
        return getService().newAddress(ServerAPI.CONTENT_TYPE, api.getDeviceUid(), api.getPhoneNum(), ServerAPI.APP_ID, address);
    }
}
