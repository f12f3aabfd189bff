/*
 * Converts request values into OkHttp bodies for Retrofit. One singleton turns any value into
 * UTF-8 plain text through String.valueOf. A generic converter serialises a value through a Gson
 * TypeAdapter into a JSON body.
 */
package com.huawei.net.retrofit.factory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

/**
 * Request body converters of ConverterFactoryPro: scalars are sent as their text, anything else
 * as JSON.
 */
final class RequestBodyConverterPro {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final MediaType TEXT_TYPE = MediaType.parse("text/plain; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private RequestBodyConverterPro() {
    }

    static final class BaseResponseBodyConverter implements Converter<Object, RequestBody> {
        static final BaseResponseBodyConverter INSTANCE = new BaseResponseBodyConverter();

        @Override
        public RequestBody convert(Object value) {
            // A null value is sent as the text "null".
            return RequestBody.create(TEXT_TYPE, String.valueOf(value));
        }
    }

    static final class GsonResponseBodyConverter<T> implements Converter<T, RequestBody> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            Buffer buffer = new Buffer();
            // The writer encodes as UTF-8, matching the charset named in MEDIA_TYPE.
            Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            // Closing flushes the writer's buffered characters into the Buffer; reading before
            // this could miss the tail of the JSON.
            jsonWriter.close();
            // readByteString takes all bytes, leaving the Buffer empty.
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        }
    }
}
