package com.huawei.net.retrofit.request;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.holobase.Consts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.net.retrofit.factory.ConverterFactoryPro;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Builds the Retrofit instance of the older client (com.huawei.net AppImpl). The server is the
 * setting Consts.serverPath (stored as "server_path"); when none is set, the program's own
 * base_url setting (first of its three URLs) is used. The instance is rebuilt when the
 * address changes.
 */
public class RetrofitClient {
    private static RetrofitClient instance;
    private final String baseUrl;
    private final Retrofit retrofit;

    private RetrofitClient(Context context, String baseUrl) {
        this.baseUrl = baseUrl;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new InterceptorLog())
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ConverterFactoryPro.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static synchronized RetrofitClient getInstance(Context context) {
        String url = serverUrl();
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new RetrofitClient(context, url);
        }
        return instance;
    }

    /**
     * "host[:port]" gets https://; a value that names its scheme is kept; a trailing '/' is added.
     */
    static String serverUrl() {
        String path = Consts.serverPath;
        if (TextUtils.isEmpty(path)) {
            String baseUrls = LocalStore.INSTANCE.getString("base_url");
            path = TextUtils.isEmpty(baseUrls) ? "" : baseUrls.split(";")[0];
        }
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            path = "https://" + path;
        }
        return path.endsWith("/") ? path : path + "/";
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
