/*
 * Same as Client, but built on the second semicolon-separated entry of "base_url" and always with
 * the default-trust client. It is built once on first use of INSTANCE, when base_url must already
 * hold at least two entries.
 */
package com.huawei.holosens.data.network.api;

import com.huawei.holosens.App;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.converter.ConverterFactoryPro;
import com.huawei.holosens.data.network.converter.StringConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public enum Client2 {
    INSTANCE;

    private Retrofit mRetrofitClient;

    Client2() {
        createRetrofit();
    }

    private void createRetrofit() {
        // If base_url has fewer than two entries, split(";")[1] throws
        // ArrayIndexOutOfBoundsException while the enum initializes.
        mRetrofitClient = new Retrofit.Builder()
                .baseUrl(LocalStore.INSTANCE.getString("base_url").split(";")[1])
                .client(ClientFactory.clientWithNoSSL(App.getInstance()))
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(ConverterFactoryPro.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * 创建Retrofit2接口服务
     */
    public <T> T create(Class<?> service) {
        // The cast is unchecked, so the caller's target type must match the service interface
        // passed in.
        return (T) mRetrofitClient.create(service);
    }
}
