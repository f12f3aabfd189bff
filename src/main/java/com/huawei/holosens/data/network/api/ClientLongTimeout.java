/*
 * Keeps one Retrofit instance for the long-timeout client from ClientFactory, built once when the
 * enum constant is initialized. The base URL and the client flag are read from the stored
 * "base_url" value at that moment, so later changes to that value do not reach this instance.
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

public enum ClientLongTimeout {
    INSTANCE;

    private Retrofit mRetrofitClient;

    ClientLongTimeout() {
        createRetrofit();
    }

    /**
     * 创建Retrofit
     */
    private void createRetrofit() {
        // The flag is true only on API 26 or newer and when isProduct matches; every other
        // combination passes false.
        OkHttpClient client = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isProduct()
                ? ClientFactory.clientWithLongTimeout(App.getInstance(), true)
                : ClientFactory.clientWithLongTimeout(App.getInstance(), false);

        mRetrofitClient = new Retrofit.Builder()
                .baseUrl(LocalStore.INSTANCE.getString("base_url").split(";")[0])
                .client(client)
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(ConverterFactoryPro.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

    }

    private boolean isProduct() {
        String mainUrl = LocalStore.INSTANCE.getString("base_url");
        // Exact, case-sensitive match on the whole list, so the same URLs in another order count
        // as no match.
        return mainUrl.equals("https://application.example;https://203.0.113.10;https://api.example");
    }

    /**
     * 根据传入的Class创建相对应的实例
     *
     * @param service 接口.class
     */
    public <T> T create(Class<?> service) {
        // Unchecked cast; the caller's target type must match the interface passed in.
        return (T) mRetrofitClient.create(service);
    }
}
