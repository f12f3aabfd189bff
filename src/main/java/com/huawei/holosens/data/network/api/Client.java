/*
 * Holds the Retrofit instance for the first address in the semicolon-separated "base_url"
 * preference. The instance is built once in the enum constructor, so base_url must be stored
 * before Client.INSTANCE is first used, and later changes to it do not rebuild the instance. The
 * OkHttp client comes from ClientFactory: the certificate-pinned client on newer systems with the
 * production value, and the default-trust client otherwise. create then turns a Retrofit interface
 * into a service proxy that returns RxJava Observables.
 */
package com.huawei.holosens.data.network.api;

import android.os.Build;

import com.huawei.holosens.App;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.converter.ConverterFactoryPro;
import com.huawei.holosens.data.network.converter.StringConverterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public enum Client {
    INSTANCE;

    private Retrofit mRetrofitClient;

    Client() {
        createRetrofit();
    }

    private void createRetrofit() {
        OkHttpClient client;
        // The pinned client is used only when both conditions hold: SDK 26 (O) or later, and
        // isProduct true. For example, SDK 24 with the production value still gets
        // clientWithNoSSL.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !isProduct()) {
            client = ClientFactory.clientWithNoSSL(App.getInstance());
        } else {
            client = ClientFactory.clientWithSSL(App.getInstance());
        }
        // Retrofit tries converter factories in the order they were added, so
        // StringConverterFactory gets the first chance at each type before ConverterFactoryPro.
        mRetrofitClient = new Retrofit.Builder()
                .baseUrl(LocalStore.INSTANCE.getString("base_url").split(";")[0])
                .client(client)
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(ConverterFactoryPro.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Compares the whole stored string exactly, so any other order, spacing or entry count counts
     * as non-production.
     */
    private boolean isProduct() {
        return LocalStore.INSTANCE.getString("base_url").equals("https://app.example;https://203.0.113.10;https://api.example");
    }

    /**
     * 创建Retrofit2接口服务
     */
    public <T> T create(Class<?> service) {
        // The cast is unchecked, so T is taken from the caller's assignment. A mismatch shows up
        // as a ClassCastException at the call site.
        return (T) mRetrofitClient.create(service);
    }
}
