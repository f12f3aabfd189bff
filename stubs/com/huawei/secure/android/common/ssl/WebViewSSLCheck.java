// Small replacement for HMS SecurityKit's WebView SSL check
// (com.huawei.secure.android.common.ssl.WebViewSSLCheck, not served); a(..) is its minified name
// as the caller calls it. On a WebView SSL error it checks the server certificate against the
// system's trusted CAs: the page loads only if that check passes, otherwise the load is cancelled.
package com.huawei.secure.android.common.ssl;

import android.content.Context;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class WebViewSSLCheck {

    private WebViewSSLCheck() {
    }

    public static void a(SslErrorHandler handler, SslError error, Context context) {
        if (isTrusted(error)) {
            handler.proceed();
        } else {
            handler.cancel();
        }
    }

    private static boolean isTrusted(SslError error) {
        if (error == null) {
            return false;
        }
        SslCertificate certificate = error.getCertificate();
        X509Certificate x509 = certificate == null ? null : certificate.getX509Certificate();
        if (x509 == null) {
            return false;
        }
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    ((X509TrustManager) manager).checkServerTrusted(new X509Certificate[]{x509}, "RSA");
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
