/*
 * Tests the session behaviour of the network layer against CloudServer. It covers renewal of an
 * expired access token by both the Rx client Api.Imp and the blocking HttpNorth.ops, and the
 * refused renewal once the session is closed. It also covers the forced-offline answer in
 * ResponseTransform, the certificate and host checks of the client without the pinned certificate,
 * and ErrorUtil's mapping of codes to texts. Four of the six tests first log in through
 * MainScreenTest.logIn and read the token and user id it leaves in LocalStore.
 */
package com.huawei.holosens.data.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.MainScreenTest;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;

import org.junit.Test;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

import stub.cloud.CloudServer;

/** The session rules the login, logout and forced-logout jobs rest on. */
public class SessionRulesTest extends AppTestCase {

    @Test
    public void anExpiredTokenIsRenewedAndTheRequestReplayed() {
        MainScreenTest.logIn();
        String oldToken = LocalStore.INSTANCE.getString("token");
        // Makes the server reject the stored access token, so the request below can only succeed
        // through renewal.
        CloudServer.state().expireAccessTokens();
        BaseRequestParam param = new BaseRequestParam();
        // The header deliberately carries the old token. A success code together with the account
        // data then shows the client renewed the token and replayed the request.
        param.putAllHeader(HeaderUtil.createHeader(oldToken));
        AtomicReference<ResponseData<AccountInfoBean>> answer = new AtomicReference<>();
        Api.Imp.getAccountInfo(param, LocalStore.INSTANCE.getString("user_id")).subscribe(answer::set);
        waitUntil("account info", () -> answer.get() != null);
        // 1000 is the code these tests treat as success.
        assertEquals(1000, answer.get().getCode());
        assertEquals(MainScreenTest.PHONE, answer.get().getData().getAccount());
        String newToken = LocalStore.INSTANCE.getString("token");
        // The renewed token must be stored and known to the server, and the logged-in state must
        // survive the renewal.
        assertNotEquals(oldToken, newToken);
        assertNotNull(CloudServer.state().accountOfToken(newToken));
        assertTrue(AppUtils.isLogin());
    }

    @Test
    public void theOwnUserIsAskedForUnderTheLoggedInUsersId() {
        MainScreenTest.logIn();
        AtomicReference<ResponseData<AccountInfoBean>> answer = new AtomicReference<>();
        // No user id is passed, so an answer carrying the logged-in phone shows the id was taken
        // from the session.
        Api.Imp.getOwnUser().subscribe(answer::set);
        waitUntil("own user", () -> answer.get() != null);
        assertEquals(1000, answer.get().getCode());
        assertEquals(MainScreenTest.PHONE, answer.get().getData().getAccount());
    }

    @Test
    public void theBlockingClientRenewsTooAndReportsARevokedSession() throws Exception {
        MainScreenTest.logIn();
        CloudServer.state().expireAccessTokens();
        // The blocking path renews as well: the token it leaves stored is one the server accepts.
        assertEquals(1000, enterpriseListSync().getCode());
        assertNotNull(CloudServer.state().accountOfToken(LocalStore.INSTANCE.getString("token")));
        // Once the session is closed the refresh token is refused as well: the caller gets the
        // token error, which BaseActivity turns into the quit dialog.
        CloudServer.state().closeSession(LocalStore.INSTANCE.getString("token"));
        ResponseData<JsonObject> refused = enterpriseListSync();
        assertEquals(21016, refused.getCode());
        // checkError is false for 21016, as it is for the forced-offline code 21032 below.
        assertFalse(ErrorUtil.INSTANCE.checkError(refused.getCode()));
    }

    private static ResponseData<JsonObject> enterpriseListSync() throws InterruptedException {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        AtomicReference<ResponseData<JsonObject>> answer = new AtomicReference<>();
        // The blocking client must not run on the main thread.
        Thread call = new Thread(() -> answer.set(HttpNorth.ops.postSync("/v2/eums/get_enterprise_list_app", param,
                JsonObject.class)));
        call.start();
        // Waits at most 15 seconds. If the call has not finished by then, answer is still null and
        // the caller's getCode throws NullPointerException.
        call.join(15000);
        return answer.get();
    }

    @Test
    public void aForcedOfflineAnswerEndsTheSessionWhateverItsCode() {
        MainScreenTest.logIn();
        assertTrue(AppUtils.isLogin());
        AtomicReference<ResponseData<Object>> answer = new AtomicReference<>();
        // The raw JSON has code 1000 but error_code IVM.10000003, and the transform still answers
        // with code 21032 and an empty message.
        new ResponseTransform<Object>("/v1/any", Object.class, null)
                .call("{\"code\":1000,\"error_code\":\"IVM.10000003\",\"error_msg\":\"kicked\"}")
                .subscribe(answer::set);
        assertEquals(21032, answer.get().getCode());
        assertEquals("", answer.get().getMsg());
        assertFalse("the token stays, but the logout flag ends the session", AppUtils.isLogin());
        assertFalse(ErrorUtil.INSTANCE.checkError(21032));
        // A new login clears the flag again.
        MainScreenTest.logIn();
        assertTrue(AppUtils.isLogin());
    }

    @Test
    public void theClientWithoutThePinnedCertificateStillChecksCertificateAndHost() throws Exception {
        // The certificate checks run against the self-signed certificate read from
        // R.raw.app_fenxiao.
        OkHttpClient client = ClientFactory.clientWithNoSSL(App.getInstance());
        X509Certificate selfSigned;
        try (InputStream in = App.getInstance().getResources().openRawResource(R.raw.app_fenxiao)) {
            selfSigned = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        // A certificate that no known authority issued is refused, and so is one made out to another host.
        assertThrows(CertificateException.class,
                () -> client.x509TrustManager().checkServerTrusted(new X509Certificate[] {selfSigned}, "RSA"));
        // Every method of this SSLSession proxy returns the one-certificate array, so the hostname
        // verifier sees selfSigned as the peer certificate.
        SSLSession session = (SSLSession) Proxy.newProxyInstance(SSLSession.class.getClassLoader(),
                new Class<?>[] {SSLSession.class}, (proxy, method, args) -> new X509Certificate[] {selfSigned});
        assertFalse(client.hostnameVerifier().verify("api.example", session));
    }

    @Test
    public void loginErrorsMapToTheirTexts() {
        ErrorUtil errors = ErrorUtil.INSTANCE;
        assertTrue(errors.checkError(21013));
        // 21013 maps to erro_21013 both by number and through the string code UMS.10000005, while
        // 99999 has no entry and falls back to unknown_error.
        assertEquals(App.getInstance().getString(R.string.erro_21013), errors.getErrorMsg(21013));
        assertEquals(App.getInstance().getString(R.string.erro_21013), errors.getIVMErrorMsg("UMS.10000005"));
        assertEquals(App.getInstance().getString(R.string.unknown_error), errors.getErrorMsg(99999));
        // Token and freeze codes are never toasted: they lead to the quit dialog instead.
        for (String code : new String[] {"IVM.10000002", "IVM.10000003", "UMS.10000003", "IVM.10020049"}) {
            assertFalse(code, errors.checkIVMError(code));
        }
    }
}
