/*
 * Enum singleton whose one Retrofit instance talks to the fixed address in MAIN_URL_1. It uses the
 * TLS client from ClientFactoryTest.clientWithSSL, which trusts only the bundled certificate, and
 * does not read the stored base URL.
 */
package com.huawei.holosens.data.network.api;

import com.huawei.holosens.App;
import com.huawei.holosens.data.network.converter.ConverterFactoryPro;
import com.huawei.holosens.data.network.converter.StringConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * 测试版本，使用测试地址
 *
 */
public enum ClientTest {
    INSTANCE;

    /**
     * Passed to the builder as the base URL.
     */
    private static final String MAIN_URL_1 = "https://203.0.113.11";
    private static final String MAIN_URL_3 = "https://203.0.113.12:443";
    private static final String MAIN_URL_4 = "https://api-sh.example";

    private Retrofit mRetrofitClient;

    ClientTest() {
        createRetrofit();
    }

    /**
     * 创建Retrofit
     */
    private void createRetrofit() {
        // Converters are consulted in the order added, so StringConverterFactory gets the first
        // chance at each type.
        mRetrofitClient = new Retrofit.Builder()
                .baseUrl(MAIN_URL_1)
                .client(ClientFactoryTest.clientWithSSL(App.getInstance()))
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
