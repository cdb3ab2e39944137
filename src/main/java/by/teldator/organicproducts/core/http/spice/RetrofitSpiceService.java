package by.teldator.organicproducts.core.http.spice;

import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

/**
 * Сервис для запросов к серверу
 */
public class RetrofitSpiceService extends RetrofitGsonSpiceService {

    private final static String BASE_URL = "https://shop.example/delivery8/api";

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering ServerAPI lets requests built with ServerAPI.class obtain it through
        // getService().
        addRetrofitInterface(ServerAPI.class);
    }

    /**
     * The system property "shop.api.url", when set, points the app at another server.
     */
    @Override
    protected String getServerUrl() {
        return System.getProperty("shop.api.url", BASE_URL);
    }
}
