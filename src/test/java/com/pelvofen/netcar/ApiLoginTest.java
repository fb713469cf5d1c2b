/*
 * Exercises the API client end to end against the running Backend. It covers the password login
 * with its RSA-wrapped AES encryption, the stored token that gates checkLogin, and how ApiClient's
 * Gson turns each enum's JSON shape from the server into constants.
 */
package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.pelvofen.netcar.api.ApiClient;
import com.pelvofen.netcar.api.ApiService;
import com.pelvofen.netcar.base_tools.SpUtils;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.LoginRequest;
import com.pelvofen.netcar.resp.enums.AccountStatusEnum;
import com.pelvofen.netcar.resp.enums.CarGradeEnum;
import com.pelvofen.netcar.resp.enums.OrderStatusEnum;
import com.pelvofen.netcar.resp.enums.OrderTypeEnum;
import com.pelvofen.netcar.resp.enums.PersonMessageTypeEnum;
import com.pelvofen.netcar.resp.enums.PushTypeEnum;
import com.pelvofen.netcar.resp.enums.WithdrawalTypeEnum;
import com.pelvofen.netcar.resp.login.AccessToken;
import com.pelvofen.netcar.utility.AesUtils;
import com.pelvofen.netcar.utility.RsaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.crypto.SecretKey;

/** The API layer against the backend stand-in: login round trip, and the server's enum shapes. */
@RunWith(RobolectricTestRunner.class)
public class ApiLoginTest {
    /**
     * Follows the client's login protocol. It fetches the server's RSA public key first, encrypts
     * the password with a fresh AES key and IV, and sends the AES key wrapped with RSA alongside,
     * so the server can unwrap the key and decrypt the password. A new key on each call means
     * nothing carries over between logins. The raw body is returned so that callers check the code
     * themselves.
     */
    private static BaseEntityV1<AccessToken> login(ApiService api, String password) throws Exception {
        String publicKey = api.getRsaKey().execute().body().getData().getPublicKey();
        SecretKey aesKey = AesUtils.generateKey();
        AesUtils.EncryptResult encrypted = AesUtils.encrypt(password, aesKey);
        LoginRequest request = new LoginRequest();
        request.setLoginType("password");
        request.setPhone("13800000001");
        request.setEncryptedKey(RsaUtils.encryptWithPublicKeyString(aesKey.getEncoded(), publicKey));
        request.setEncryptedPassword(encrypted.getEncrypted());
        request.setIv(encrypted.getIv());
        return api.login(request).execute().body();
    }

    @Test
    public void loginRoundTrip() throws Exception {
        // Resets the backend and points ApiClient at it before the first request.
        AppHost.backend();
        ApiService api = ApiClient.getApiService();
        // A refused password still gets a body; the test pins its error code.
        assertEquals("S0401", login(api, "wrong-password").getCode());

        BaseEntityV1<AccessToken> ok = login(api, "Abc123456");
        assertTrue(ok.isOk());
        // Storing the token and then emptying it changes checkLogin's answer, which holds only if
        // each request uses whatever token SpUtils holds at the time it is sent.
        SpUtils.putString("X-Access-Token", ok.getData().getToken());
        assertEquals(Boolean.TRUE, api.checkLogin().execute().body().getData());
        SpUtils.putString("X-Access-Token", "");
        // assertNotEquals accepts either false or null, whichever the server returns when there is
        // no session.
        assertNotEquals(Boolean.TRUE, api.checkLogin().execute().body().getData());
    }

    @Test
    public void enumAdaptersReadTheServersValues() {
        Gson gson = ApiClient.getGson();
        // The server sends enums in several shapes: an object with a numeric or string value, a
        // bare string or number, an object keyed by status, or by value with a title. Each adapter
        // must accept its own shape.
        assertEquals(OrderStatusEnum.ON_CAR, gson.fromJson("{\"value\":20,\"desc\":\"前往目的地\"}", OrderStatusEnum.class));
        assertEquals(OrderTypeEnum.PICK_UP, gson.fromJson("{\"value\":\"PICK_UP\",\"desc\":\"接机\"}", OrderTypeEnum.class));
        assertEquals(OrderTypeEnum.REAL_TIME, gson.fromJson("\"REAL_TIME\"", OrderTypeEnum.class));
        // The server's value differs from the constant's name, so this adapter matches on the
        // value rather than the enum name.
        assertEquals(CarGradeEnum.COMFORT_BUSINESS, gson.fromJson("{\"value\":\"BUSINESS_COMFORT\",\"desc\":\"舒适商务\"}", CarGradeEnum.class));
        assertEquals(AccountStatusEnum.PASS, gson.fromJson("{\"status\":1,\"desc\":\"通过\"}", AccountStatusEnum.class));
        assertEquals(PersonMessageTypeEnum.TRANSFER_ORDER, gson.fromJson("{\"value\":10,\"title\":\"转单求助\"}", PersonMessageTypeEnum.class));
        assertEquals(PushTypeEnum.ADVICE_OF_TRANSFER, gson.fromJson("12", PushTypeEnum.class));
        assertEquals(WithdrawalTypeEnum.WECHAT, gson.fromJson("{\"value\":20,\"desc\":\"微信\"}", WithdrawalTypeEnum.class));
        // An object without a value maps to UNKNOWN rather than to null or an exception.
        assertEquals(OrderStatusEnum.UNKNOWN, gson.fromJson("{\"desc\":\"?\"}", OrderStatusEnum.class));
    }
}
