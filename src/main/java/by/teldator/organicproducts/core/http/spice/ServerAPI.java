/*
 * Declares the server endpoints as a Retrofit interface, which RetrofitSpiceService registers and
 * each request class reaches through getService(). Every method takes the same four headers:
 * Content-Type, device, phone and appId. The POSTs to /user/address, /orders and /user/verify also
 * send a JSON body. Paths are relative to the service's server URL, and each call blocks until it
 * returns the deserialized response.
 */
package by.teldator.organicproducts.core.http.spice;

import by.teldator.organicproducts.core.http.spice.model.address.AddressEntity;
import by.teldator.organicproducts.core.http.spice.model.address.DeliveryTimeSettingsEntity;
import by.teldator.organicproducts.core.http.spice.model.address.OrderEntity;
import by.teldator.organicproducts.core.http.spice.model.address.StatusResponse;
import by.teldator.organicproducts.core.http.spice.model.address.StatusResponseWithId;
import by.teldator.organicproducts.core.http.spice.requests.SetNewAddressRequest;
import by.teldator.organicproducts.core.http.spice.requests.VerifyUserRequest;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;

/**
 * Retrofit интерфейс
 */
public interface ServerAPI {

    /**
     * The content type and app id that every request class sends.
     */
    public static final String CONTENT_TYPE = "application/json";
    public static final String APP_ID = "obedonline";

    /**
     * Shares the /user/address path with getAddressList. The body here is SetNewAddressRequest's
     * nested AddressEntity, not the model AddressEntity that the GET returns.
     */
    @POST("/user/address")
    public StatusResponseWithId newAddress(@Header("Content-Type") String contentType, @Header("device") String deviceId, @Header("phone") String phoneNum, @Header("appId") String appId, @Body SetNewAddressRequest.AddressEntity address);

    @POST("/orders")
    public StatusResponseWithId newOrder(@Header("Content-Type") String contentType, @Header("device") String deviceId, @Header("phone") String phoneNum, @Header("appId") String appId, @Body OrderEntity order);


    @GET("/settings")
    DeliveryTimeSettingsEntity getAvailableDeliveryTime(@Header("Content-Type") String contentType, @Header("device") String deviceId, @Header("phone") String phoneNum, @Header("appId") String appId);

    @GET("/user/address")
    AddressEntity getAddressList(@Header("Content-Type") String contentType, @Header("device") String deviceId, @Header("phone") String phoneNum, @Header("appId") String appId);

    /**
     * GET and POST on /user/verify are separate calls: this GET sends no body, while verifyUser
     * posts the code.
     */
    @GET("/user/verify")
    StatusResponse sendVerificationCode(@Header("Content-Type") String contentType, @Header("device") String deviceId, @Header("phone") String phoneNum, @Header("appId") String appId);

    @POST("/user/verify")
    StatusResponse verifyUser(@Header("Content-Type") String contentType, @Header("device") String deviceId, @Header("phone") String phoneNum, @Header("appId") String appId, @Body VerifyUserRequest.CodeEntity codeEntity);
}
