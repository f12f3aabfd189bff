/*
 * Retrofit asks this factory for a converter for each body type. It never returns null, so it
 * takes every type. Any factory meant to win, such as the String one, must be registered before
 * it.
 */
package com.huawei.holosens.data.network.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter for every body type that StringConverterFactory does not take: requests are
 * written as JSON without HTML escaping, responses are read from the JSON body.
 */
public final class ConverterFactoryPro extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final Gson gson;

    public static ConverterFactoryPro create() {
        return new ConverterFactoryPro(new GsonBuilder().disableHtmlEscaping().create());
    }

    private ConverterFactoryPro(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up once per declared type and reused for every response of that
        // type.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return (Converter<ResponseBody, Object>) value -> {
            try {
                return adapter.fromJson(value.charStream());
            } finally {
                // The body is closed even when parsing throws, which frees the connection.
                value.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
        Annotation[] methodAnnotations, Retrofit retrofit) {
        // Serializing with the declared type keeps generic element types; the default Gson drops
        // null fields.
        return (Converter<Object, RequestBody>) value -> RequestBody.create(gson.toJson(value, type), MEDIA_TYPE);
    }
}
