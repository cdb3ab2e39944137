/*
 * Requests a verification code by issuing GET /user/verify through ServerAPI.sendVerificationCode
 * and returns the server's StatusResponse. The device id is read from SystemAPI when the request
 * runs.
 */
package by.teldator.organicproducts.core.http.spice.requests;

import by.teldator.organicproducts.core.SystemAPI;
import by.teldator.organicproducts.core.http.spice.ServerAPI;
import by.teldator.organicproducts.core.http.spice.model.address.StatusResponse;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import roboguice.util.temp.Ln;

/**
 * Запрос на отправку кода подтверждения
 */

public class GetVerificationCodeRequest extends RetrofitSpiceRequest<StatusResponse, ServerAPI> {

    private SystemAPI api;
    /**
     * The phone header is taken from this constructor argument rather than from SystemAPI, unlike
     * the address, order and settings requests.
     */
    private String phoneNum;
    public GetVerificationCodeRequest(SystemAPI api, String phoneNum){
        super(StatusResponse.class, ServerAPI.class);
        this.phoneNum = phoneNum;
        this.api = api;
    }

    /**
     * Загрузить данные с сервера
     *
     * @return объект с данными
     */
    @Override
    public StatusResponse loadDataFromNetwork() {
        Ln.d("Call web service ");

        return getService().sendVerificationCode(ServerAPI.CONTENT_TYPE, api.getDeviceUid(), phoneNum, ServerAPI.APP_ID);
    }
}
