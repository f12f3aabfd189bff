/*
 * Builds the OkHttp clients behind the Retrofit holders. One uses the platform's default trust,
 * one is pinned to a single bundled certificate and limited to TLS 1.2 with a fixed cipher list,
 * and long-timeout variants exist of either. Both base builders add RequestInterceptor, a cookie
 * jar backed by a new PersistentCookieStore on the given context, and 20-second connect, read and
 * write timeouts. Every call returns a new client. The bundled certificate is chosen by exact
 * match on the stored base_url string.
 */
package com.huawei.holosens.data.network.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.cookie.CookieJarImpl;
import com.huawei.holosens.data.network.cookie.store.PersistentCookieStore;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import timber.log.Timber;

final class ClientFactory {

    public ClientFactory() {
    }

    /**
     * newBuilder keeps the interceptor, cookie jar and TLS settings of the chosen client. Only the
     * three timeouts change, to 90 seconds each.
     */
    public static OkHttpClient clientWithLongTimeout(Context context, boolean https) {
        OkHttpClient client = https ? clientWithSSL(context) : clientWithNoSSL(context);
        return client.newBuilder()
                .connectTimeout(90, TimeUnit.SECONDS)
                .readTimeout(90, TimeUnit.SECONDS)
                .writeTimeout(90, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpClient clientWithNoSSL(Context context) {
        try {
            // No pinned certificate: HTTPS goes through the platform's default certificate and
            // host-name checks.
            PersistentCookieStore cookieStore = new PersistentCookieStore(context);

            return new OkHttpClient.Builder()
                    .addInterceptor(new RequestInterceptor())
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .cookieJar(new CookieJarImpl(cookieStore))
                    .build();
        } catch (Exception e) {
            // Any failure while building is rethrown unchecked as IllegalStateException, carrying
            // the caught exception's cause.
            throw new IllegalStateException(e.getCause());
        }
    }

    public static OkHttpClient clientWithSSL(Context context) {
        SSLSocketFactory sslSocketFactory = null;
        TrustManager[] trustManagers = null;

        // Two exact base_url values select the app_fenxiao_gz certificate, and every other value
        // uses app_fenxiao.
        int resId = (LocalStore.INSTANCE.getString("base_url").equals("https://203.0.113.20;https://203.0.113.21:443") ||
                LocalStore.INSTANCE.getString("base_url").equals("https://203.0.113.30;https://203.0.113.31:443;https://api-gz.example"))
                ? R.raw.app_fenxiao_gz : R.raw.app_fenxiao;
        // try-with-resources closes the raw resource stream on every path, including when parsing
        // throws.
        try (InputStream in = context.getResources().openRawResource(resId)) {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate certificate = certificateFactory.generateCertificate(in);

            // 创建一个默认类型的KeyStore，存储我们信任的证书
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // load(null, null) creates an empty store, so the single certificate saved under alias
            // "ca" becomes the only trust anchor and system CAs are not trusted.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", certificate);

            // 创建一个默认类型的TrustManagerFactory
            String algorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(algorithm);
            // 用我们之前的keyStore实例初始化TrustManagerFactory,这样tmf就会信任keyStore中的证书
            trustManagerFactory.init(keyStore);
            trustManagers = trustManagerFactory.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The SSLContext takes the same trust managers that are later passed to OkHttp. The
            // null key managers mean no client certificate is presented.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException | KeyManagementException e) {
            Timber.e(Log.getStackTraceString(e));
        }

        // Limits connections to TLS 1.2 and six GCM suites with DHE or ECDHE key exchange. A
        // server offering none of them fails the handshake.
        ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2)
                .cipherSuites(
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256)
                .build();

        // Passing a one-element spec list replaces OkHttp's defaults. Because cleartext is not in
        // the list, plain http URLs are refused by this client.
        return new OkHttpClient.Builder()
                .connectionSpecs(Collections.singletonList(cs))
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new RequestInterceptor())
                .cookieJar(new CookieJarImpl(new PersistentCookieStore(context)))
                .sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0])
                .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                .build();
    }
}
