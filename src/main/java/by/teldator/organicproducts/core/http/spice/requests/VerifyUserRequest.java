/*
 * Submits an SMS code. The constructor wraps the int code in CodeEntity. loadDataFromNetwork posts
 * it to POST /user/verify with the caller-supplied phone header and the device id from SystemAPI,
 * and returns the server's StatusResponse.
 */
package by.teldator.organicproducts.core.http.spice.requests;

import by.teldator.organicproducts.core.SystemAPI;
import by.teldator.organicproducts.core.http.spice.ServerAPI;
import by.teldator.organicproducts.core.http.spice.model.address.StatusResponse;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import roboguice.util.temp.Ln;

/**
 * Запрос на верификацию при помощи sms
 */

public class VerifyUserRequest extends RetrofitSpiceRequest<StatusResponse, ServerAPI> {

    /**
     * JSON body for ServerAPI.verifyUser, sent as an object with a single numeric code field.
     */
    public class CodeEntity {
        public int code;
    }

    private SystemAPI api;
    /**
     * The phone header comes from this field, not SystemAPI, as in GetVerificationCodeRequest.
     */
    private String phoneNum;
    private CodeEntity codeEntity;

    public VerifyUserRequest(SystemAPI api, String phoneNum, int code){
        super(StatusResponse.class, ServerAPI.class);
        this.api = api;
        this.phoneNum = phoneNum;
        this.codeEntity = new CodeEntity();
        codeEntity.code  = code;
    }

    /**
     * Загрузить данные с сервера
     *
     * @return объект с данными
     */
    @Override
    public StatusResponse loadDataFromNetwork() {
        Ln.d("Call web service ");

        return getService().verifyUser(ServerAPI.CONTENT_TYPE, api.getDeviceUid(), phoneNum, ServerAPI.APP_ID, codeEntity);
    }
}
