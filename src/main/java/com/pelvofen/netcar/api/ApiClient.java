/*
 * Builds one shared Retrofit-backed ApiService. Its OkHttp client stamps every request with a
 * device User-Agent and, when one is stored, an access token, and its Gson instance carries the
 * app's custom enum adapters. Callers reach the service through getApiService, which lazily
 * creates the single ApiClient. The constructor first builds the OkHttp client, then hands it and
 * the Gson converter to Retrofit.
 */
package com.pelvofen.netcar.api;

import android.text.TextUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.pelvofen.netcar.base_tools.AppInfoUtils;
import com.pelvofen.netcar.base_tools.ServerUrls;
import com.pelvofen.netcar.base_tools.SpUtils;
import com.pelvofen.netcar.typeadapter.AccountStatusEnumAdapter;
import com.pelvofen.netcar.typeadapter.CarGradeEnumAdapter;
import com.pelvofen.netcar.typeadapter.OrderStatusEnumAdapter;
import com.pelvofen.netcar.typeadapter.OrderTypeEnumAdapter;
import com.pelvofen.netcar.typeadapter.PersonMessageTypeEnumAdapter;
import com.pelvofen.netcar.typeadapter.PushTypeEnumAdapter;
import com.pelvofen.netcar.typeadapter.WithdrawalTypeEnumAdapter;
import com.pelvofen.netcar.resp.enums.AccountStatusEnum;
import com.pelvofen.netcar.resp.enums.CarGradeEnum;
import com.pelvofen.netcar.resp.enums.OrderStatusEnum;
import com.pelvofen.netcar.resp.enums.OrderTypeEnum;
import com.pelvofen.netcar.resp.enums.PersonMessageTypeEnum;
import com.pelvofen.netcar.resp.enums.PushTypeEnum;
import com.pelvofen.netcar.resp.enums.WithdrawalTypeEnum;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public class ApiClient {
    private ApiService service;

    private OkHttpClient okHttpClient;

    private static ApiClient instance;

    /**
     * Static, so it exists before any instance. Retrofit's converter and getGson share this one
     * object, so JSON parsed by hand decodes these enum types the same way network responses do.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(CarGradeEnum.class, new CarGradeEnumAdapter())
            .registerTypeAdapter(OrderStatusEnum.class, new OrderStatusEnumAdapter())
            .registerTypeAdapter(WithdrawalTypeEnum.class, new WithdrawalTypeEnumAdapter())
            .registerTypeAdapter(PushTypeEnum.class, new PushTypeEnumAdapter())
            .registerTypeAdapter(PersonMessageTypeEnum.class, new PersonMessageTypeEnumAdapter())
            .registerTypeAdapter(AccountStatusEnum.class, new AccountStatusEnumAdapter())
            .registerTypeAdapter(OrderTypeEnum.class, new OrderTypeEnumAdapter())
            .create();

    public static ApiService getApiService() {
        ApiClient apiClient = ApiClient.getInstance();
        ApiService service = apiClient.getService();
        return service;
    }


    public static Gson getGson() {
        return gson;
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    // The second null check under the class lock stops two threads that both
                    // passed the first check from each building a client.
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    private ApiClient() {
        okHttpClient = null;
        // Must run before client() below, because the builder takes whatever okHttpClient holds at
        // that moment.
        initOkHttpClient();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        retrofitBuilder.client(okHttpClient);
        //默认
        String baseUrl = TextUtils.isEmpty(null) ? ServerUrls.baseUrl : (!((String) null).endsWith("/") ? null+"/" : null);
        // The ternary tests TextUtils.isEmpty(null), which is true, so the base URL is always
        // ServerUrls.baseUrl. Retrofit rejects a base URL whose path does not end in "/".
        retrofitBuilder.baseUrl(baseUrl);
        Retrofit retrofit = retrofitBuilder.build();
        service = retrofit.create(ApiService.class);
    }

    public ApiService getService() {
        return service;
    }

    public void initOkHttpClient() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        //公共请求头
        String deviceInfo = AppInfoUtils.getDeviceInfo();
        //添加拦截器,可以统一添加请求头、请求参数等
        okHttpClientBuilder.addInterceptor(chain -> {
            // deviceInfo was read once when the client was built, so the User-Agent stays fixed
            // for the client's life. The token below is read on every request, so logging in or
            // out takes effect without rebuilding the client.
            Request.Builder builder = chain.request().newBuilder()
                    .header("User-Agent", deviceInfo);
            String token = SpUtils.getString2("X-Access-Token");
            // The token is sent only when its trimmed length exceeds one: " x " trims to "x",
            // length 1, and is left off.
            if (!TextUtils.isEmpty(token) && token.trim().length() > 1) {
                builder.header("X-Access-Token", token);
            }
            return chain.proceed(builder.build());
        });
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // 只记录请求行和状态，避免令牌、密码写入日志
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Added after the header interceptor, so it sees the request already rebuilt with the
        // added headers.
        okHttpClientBuilder.addInterceptor(interceptor);
        okHttpClient = okHttpClientBuilder.build();
    }


}
