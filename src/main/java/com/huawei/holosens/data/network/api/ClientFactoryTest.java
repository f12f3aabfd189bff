/*
 * Builds OkHttp clients that share a logging interceptor and a cookie jar backed by a
 * PersistentCookieStore for the given context. clientWithNoSSL leaves TLS settings at OkHttp
 * defaults and logs only request and response lines. clientWithSSL loads one X.509 certificate
 * from a raw resource into an empty key store and builds a trust manager and a TLS socket factory
 * from it. It also limits connections to TLS 1.2 with a fixed list of GCM cipher suites and logs
 * full bodies. Both methods are static and build a fresh client, with a fresh cookie jar, on every
 * call.
 */
package com.huawei.holosens.data.network.api;

import android.content.Context;
import android.util.Log;

import com.huawei.holosens.R;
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

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import timber.log.Timber;

/**
 * OkHttpClient构建工厂类
 *
 */
final class ClientFactoryTest {
    /**
     * Holds no state; both factory methods are static, so no instance is needed to use them.
     */
    public ClientFactoryTest() {
    }

    /**
     * 不带https的 OkHttpClient
     *
     * @param context Context
     * @return client
     */
    public static OkHttpClient clientWithNoSSL(Context context) {
        // BASIC logs only the request line and the response status line with timing, so headers
        // and bodies stay out of the log.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);//设置拦截器LOG级别

        // No timeouts, connection specs or socket factory are set, so the builder's defaults
        // apply.
        return new OkHttpClient.Builder()
                .addInterceptor(logging)
                .cookieJar(new CookieJarImpl(new PersistentCookieStore(context)))
                .build();
    }

    /**
     * 带https认证的OkHttpClient
     * 单向认证
     *
     * @param context Context
     * @return client
     */
    public static OkHttpClient clientWithSSL(Context context) {
        // BODY logs the headers and full bodies of every request and response, including the
        // cookies the jar adds.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);//设置拦截器LOG级别为BODY
        SSLContext sslContext;

        // Both stay null until the try block assigns them; the trust manager is set before the
        // socket factory, so an exception between the two leaves only the trust manager assigned.
        SSLSocketFactory mSSLSocketFactory = null;
        X509TrustManager mX509TrustManager = null;
        // 拿到原生证书
        try (InputStream inputStream = context.getResources().openRawResource(R.raw.app_fenxiao)) {

            // The key store below is created empty by load(null, null) and gets this one
            // certificate under the alias "ca", so the resulting trust managers accept only server
            // chains that lead to this certificate.
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

            // 使用证书工厂生成证书
            Certificate ca = certificateFactory.generateCertificate(inputStream);

            // 得到证书库
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());

            // 加载证书
            keyStore.load(null, null);

            // 为证书库设置别名和对应的证书
            keyStore.setCertificateEntry("ca", ca);

            //获得默认信任库
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            //把证书库导入到默认信任库
            trustManagerFactory.init(keyStore);

            //获得信任管理器
            mX509TrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            // No key managers are passed to init, so the client presents no certificate of its own
            // and only the server is authenticated, matching the one-way mode in the method
            // comment.
            sslContext = SSLContext.getInstance("TLS");

            //用生成的信任管理器初始化 sslContext
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

            mSSLSocketFactory = sslContext.getSocketFactory();
        } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException
                | KeyManagementException e) {
            // All five checked exceptions share this handler, which only logs the stack trace at
            // debug level; the method then goes on to build the client with whatever values were
            // assigned.
            Timber.d(Log.getStackTraceString(e));
        }

        // Starting from MODERN_TLS and overriding versions and suites allows only TLS 1.2
        // handshakes with one of these six DHE or ECDHE GCM suites. Because this is the only spec
        // given to the builder, this client does not allow plain http connections. The platform's
        // default hostname verifier then checks that the certificate matches the requested host.
        ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2)
                .cipherSuites(CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_DHE_RSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256).build();

        // 创建 OKHttpClient
        return new OkHttpClient.Builder()
                .connectionSpecs(Collections.singletonList(cs))
                .addInterceptor(logging)
                .cookieJar(new CookieJarImpl(new PersistentCookieStore(context)))
                // .使用证书
                .sslSocketFactory(mSSLSocketFactory, mX509TrustManager)
                // .验证hostname
                .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                .build();
    }
}
