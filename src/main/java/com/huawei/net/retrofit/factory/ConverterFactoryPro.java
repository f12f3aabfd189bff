/*
 * Retrofit converter factory that picks a converter from the declared type alone. String and the
 * primitive and boxed types get shared singleton converters, and every other type gets a converter
 * built around a Gson TypeAdapter. Retrofit calls requestBodyConverter for body parameters and
 * responseBodyConverter for return types, and both use the one Gson instance held by the factory.
 */
package com.huawei.net.retrofit.factory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 说明:Converter.Factory扩展
 */
public final class ConverterFactoryPro extends Converter.Factory {

    private final Gson gson;

    /**
     * Uses a new default Gson, so no custom type adapters or naming policies apply.
     */
    public static ConverterFactoryPro create() {
        return create(new Gson());
    }

    public static ConverterFactoryPro create(Gson gson) {
        return new ConverterFactoryPro(gson);
    }

    /**
     * The constructor is private, so instances come only from create. A null Gson is rejected here
     * instead of failing later inside getAdapter.
     */
    private ConverterFactoryPro(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("ConverterFactoryPro:gson == null");
        }
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Types are compared by identity, so only these exact Class objects match. A generic type
        // such as List<String>, or any other class, falls through to Gson. String and all eight
        // primitives with their boxes share one converter instance.
        if (type == String.class || type == boolean.class || type == Boolean.class || type == byte.class || type == Byte.class
                || type == char.class || type == Character.class || type == double.class || type == Double.class
                || type == float.class || type == Float.class || type == int.class || type == Integer.class
                || type == long.class || type == Long.class || type == short.class || type == Short.class) {
            return RequestBodyConverterPro.BaseResponseBodyConverter.INSTANCE;
        }
        // getAdapter resolves the adapter for the full Type, including generic arguments.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new RequestBodyConverterPro.GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Each simple type, boxed or primitive, maps to its own singleton. The checks are
        // disjoint, so the order of the branches does not matter.
        if (type == String.class) {
            return ResponseBodyConverterPro.StringResponseBodyConverter.INSTANCE;
        } else if (type == Boolean.class || type == boolean.class) {
            return ResponseBodyConverterPro.BooleanResponseBodyConverter.INSTANCE;
        } else if (type == Byte.class || type == byte.class) {
            return ResponseBodyConverterPro.ByteResponseBodyConverter.INSTANCE;
        } else if (type == Character.class || type == char.class) {
            return ResponseBodyConverterPro.CharacterResponseBodyConverter.INSTANCE;
        } else if (type == Double.class || type == double.class) {
            return ResponseBodyConverterPro.DoubleResponseBodyConverter.INSTANCE;
        } else if (type == Float.class || type == float.class) {
            return ResponseBodyConverterPro.FloatResponseBodyConverter.INSTANCE;
        } else if (type == Integer.class || type == int.class) {
            return ResponseBodyConverterPro.IntegerResponseBodyConverter.INSTANCE;
        } else if (type == Long.class || type == long.class) {
            return ResponseBodyConverterPro.LongResponseBodyConverter.INSTANCE;
        } else if (type == Short.class || type == short.class) {
            return ResponseBodyConverterPro.ShortResponseBodyConverter.INSTANCE;
        } else {
            // Any remaining type, such as a response model class, is decoded through Gson's
            // adapter for that exact Type.
            TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
            return new ResponseBodyConverterPro.GsonResponseBodyConverter<>(gson, adapter);
        }
    }
}
