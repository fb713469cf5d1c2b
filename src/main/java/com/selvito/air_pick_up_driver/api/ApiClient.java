/*
 * Builds one shared Retrofit service for the driver API. Every request goes through an OkHttp
 * client that adds device info and the stored access token, then logs the exchange. getInstance
 * creates the single instance lazily. The constructor must call initHttpClient before it
 * configures Retrofit, because the builder reads httpClient. The static Gson is used for Retrofit
 * conversion and is also handed out by getGson, so both parse the enum types with the same
 * adapters.
 */
package com.selvito.air_pick_up_driver.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selvito.air_pick_up_driver.adapter2.CodeDescAdapter;
import com.selvito.air_pick_up_driver.adapter2.ParsedValueAdapter;
import com.selvito.air_pick_up_driver.adapter2.StatusAdapter;
import com.selvito.air_pick_up_driver.adapter2.StringValueAdapter;
import com.selvito.air_pick_up_driver.adapter2.TitledPopupAdapter;
import com.selvito.air_pick_up_driver.adapter2.TypeIntAdapter;
import com.selvito.air_pick_up_driver.adapter2.ValueDescAdapter;
import com.selvito.air_pick_up_driver.base_tools.ApiUrls;
import com.selvito.air_pick_up_driver.base_tools.DeviceUtils;
import com.selvito.air_pick_up_driver.base_tools.PrefsUtils;
import com.selvito.air_pick_up_driver.model.enums.AuditStatus;
import com.selvito.air_pick_up_driver.model.enums.CarType;
import com.selvito.air_pick_up_driver.model.enums.NotificationType;
import com.selvito.air_pick_up_driver.model.enums.OrderStatus;
import com.selvito.air_pick_up_driver.model.enums.PaymentType;
import com.selvito.air_pick_up_driver.model.enums.PushMessageType;
import com.selvito.air_pick_up_driver.model.enums.ServiceType;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 客户端
 */
public class ApiClient {
    private static ApiClient instance;
    /**
     * Each enum type gets its own adapter, so responses and other JSON parsed through getGson
     * convert these fields the same way.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(CarType.class, new StringValueAdapter())
            .registerTypeAdapter(OrderStatus.class, new ValueDescAdapter())
            .registerTypeAdapter(PaymentType.class, new CodeDescAdapter())
            .registerTypeAdapter(PushMessageType.class, new TypeIntAdapter())
            .registerTypeAdapter(NotificationType.class, new TitledPopupAdapter())
            .registerTypeAdapter(AuditStatus.class, new StatusAdapter())
            .registerTypeAdapter(ServiceType.class, new ParsedValueAdapter())
            .create();
    
    private ApiService service;
    private OkHttpClient httpClient;
    
    private ApiClient() {
        // Must run first, since the builder below reads httpClient and would otherwise receive
        // null.
        initHttpClient();
        
        Retrofit.Builder builder = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(httpClient);
            
        // baseUrl is always null here, so the first branch runs and ApiUrls.baseUrl is used.
        String baseUrl = null; // 这里可以根据需要动态设置
        if (baseUrl == null || baseUrl.isEmpty()) {
            builder.baseUrl(ApiUrls.baseUrl);
        } else {
            // Retrofit rejects a base URL whose path lacks a trailing slash, so a value like
            // host/api becomes host/api/.
            builder.baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
        }
        
        Retrofit retrofit = builder.build();
        service = retrofit.create(ApiService.class);
    }
    
    public static ApiClient getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops a second
        // construction when two threads both passed the outer check.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }
    
    public ApiService getService() {
        return service;
    }
    
    public static ApiService getApi() {
        return getInstance().getService();
    }
    
    /**
     * 获取 Gson 实例
     */
    public static Gson getGson() {
        return gson;
    }
    
    public void initHttpClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Read once when the client is built, so every request carries the same value.
        final String deviceInfo = DeviceUtils.getDeviceInfo();
        
        // 添加认证拦截器
        clientBuilder.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                .header(b.a.a.a.a.a_2.u0.toString(), deviceInfo);
            
            // 添加 Access-Token
            String token = PrefsUtils.getString3("X-Access-Token");
            // The token is read on each request, so a new login applies without rebuilding the
            // client. A token that trims to one character, such as " a ", is not sent; a longer
            // one is sent untrimmed.
            if (!TextUtils.isEmpty(token) && token.trim().length() > 1) {
                requestBuilder.header("X-Access-Token", token);
            }

            return chain.proceed(requestBuilder.build());
        });
        
        // 日志拦截器
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // BODY level logs full payloads, so the token value is masked in the log output.
        logging.redactHeader("X-Access-Token");
        clientBuilder.addInterceptor(logging);

        httpClient = clientBuilder.build();
    }
}
