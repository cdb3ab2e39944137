/*
 * Builds an order and posts it. The constructor copies comment, address, products and payWith into
 * an OrderEntity, parses the start and end hours from the delivery-time caption into the time
 * list, and sets deliveryDate. loadDataFromNetwork then sends that entity to POST /orders with the
 * standard headers and returns a StatusResponseWithId.
 */
package by.teldator.organicproducts.core.http.spice.requests;

import by.teldator.organicproducts.core.SystemAPI;
import by.teldator.organicproducts.core.http.spice.ServerAPI;
import by.teldator.organicproducts.core.http.spice.model.address.OrderEntity;
import by.teldator.organicproducts.core.http.spice.model.address.OrderList;
import by.teldator.organicproducts.core.http.spice.model.address.StatusResponseWithId;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.ArrayList;

import roboguice.util.temp.Ln;

/**
 * Запрос на оформление заказа
 */
public class SetNewOrderRequest extends RetrofitSpiceRequest<StatusResponseWithId, ServerAPI> {

    private SystemAPI api;

    private OrderEntity entity;

    public SetNewOrderRequest(SystemAPI api, String comment, String deliveryAddress, OrderList products, String deliveryTimeCaption, String deliveryDay, int payWith){
        super(StatusResponseWithId.class, ServerAPI.class);
        this.api = api;
        entity = new OrderEntity();
        entity.address = deliveryAddress;
        entity.comment = comment;
        entity.items = products;
        entity.payWith = payWith;
        // начальный час берётся из символов 0-1 подписи интервала
        int from = 0;
        // Only captions longer than 10 characters are parsed; for example, "09:00-12:00" (11
        // characters) gives from = Integer.valueOf("09") = 9. Null or shorter captions keep 0.
        // Non-digits at these positions throw NumberFormatException in the constructor.
        if(deliveryTimeCaption != null && deliveryTimeCaption.length() > 10){
            from = Integer.valueOf(String.valueOf(deliveryTimeCaption.charAt(0)) + String.valueOf(deliveryTimeCaption.charAt(1)));
        }


        // конечный час берётся из символов 6-7 подписи интервала
        int until = 0;
        if(deliveryTimeCaption != null && deliveryTimeCaption.length() > 10){
            // With the same length check, "09:00-12:00" has "12" at characters 6 and 7, so until =
            // 12.
            until = Integer.valueOf(String.valueOf(deliveryTimeCaption.charAt(6)) + String.valueOf(deliveryTimeCaption.charAt(7)));
        }
        // Index 0 holds the start hour and index 1 the end hour, so an unparsed caption sends [0,
        // 0].
        ArrayList<Integer> time = new ArrayList<>();
        time.add(from);
        time.add(until);

        entity.time = time;
        entity.deliveryDate = deliveryDay;
    }

    /**
     * Загрузить данные с сервера
     *
     * @return объект с данными
     */
    @Override
    public StatusResponseWithId loadDataFromNetwork() {
        Ln.d("Call web service ");
        return getService().newOrder(ServerAPI.CONTENT_TYPE, api.getDeviceUid(), api.getPhoneNum(), ServerAPI.APP_ID, entity);
    }
}
