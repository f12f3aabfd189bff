/*
 * Enum singleton that builds one Retrofit instance when the constant is initialized, using the
 * client from ClientFactory.clientWithNoSSL and the first semicolon-separated entry of the stored
 * "base_url" value.
 */
package com.huawei.holosens.data.network.api;

import com.huawei.holosens.App;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.converter.ConverterFactoryPro;
import com.huawei.holosens.data.network.converter.StringConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public enum  ClientNoSsl {
    INSTANCE;

    private Retrofit mRetrofitClient;

    ClientNoSsl() {
        createRetrofit();
    }

    /**
     * 创建Retrofit
     */
    private void createRetrofit() {
        // The stored URL is read only here, so a later change is not seen by this instance.
        // Retrofit consults converters in the order added, so StringConverterFactory is asked
        // first.
        mRetrofitClient = new Retrofit.Builder()
                .baseUrl(LocalStore.INSTANCE.getString("base_url").split(";")[0])
                .client(ClientFactory.clientWithNoSSL(App.getInstance()))
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(ConverterFactoryPro.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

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
