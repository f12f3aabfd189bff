/*
 * An OkHttp interceptor that logs each call. It copies the request body, runs the call, loads the
 * whole response body and writes a summary to Timber and FileUtil.saveNetworkErr. In the summary,
 * token and tiken JSON values and Authorization header values are replaced by ***. The response is
 * returned unchanged, and exceptions are logged and then rethrown.
 */
package com.huawei.holosens.data.network.api;

import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.holosens.utils.FileUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import timber.log.Timber;

public class RequestInterceptor implements Interceptor {

    /**
     * Case-insensitive and multiline, so each header line starting with authorization: keeps its
     * name but loses its value. For example, "Authorization: Bearer x" becomes "Authorization:
     * ***".
     */
    private static final Pattern AUTH_HEADER = Pattern.compile("(?im)^(authorization:).*$");

    /**
     * Matches a quoted token or tiken key, the colon and a JSON string value that may contain
     * escaped characters, keeping the key and the opening quote. For example, "token":"ab\"c"
     * becomes "token":"***".
     */
    private static final Pattern TOKEN_FIELD =
            Pattern.compile("(\"(?:token|tiken)\"\\s*:\\s*\")(?:[^\"\\\\]|\\\\.)*\"");

    private static String maskHeaders(Object headers) {
        return AUTH_HEADER.matcher(String.valueOf(headers)).replaceAll("$1 ***");
    }

    private static String maskTokens(String text) {
        if (text == null) {
            return null;
        }
        return TOKEN_FIELD.matcher(text).replaceAll("$1***\"");
    }

    @Override
    @NonNull
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // 请求接口
        RequestBody requestBody = request.body();
        String requestBodyParams = null;
        if (requestBody != null) {
            // Writing the body into a separate Buffer lets it be read for the log. The charset
            // comes from the content type, or UTF-8 when there is none.
            Buffer requestBuffer = new Buffer();
            requestBody.writeTo(requestBuffer);

            Charset charset = StandardCharsets.UTF_8;
            MediaType contentType = requestBody.contentType();
            requestBodyParams = maskTokens(requestBuffer.readString((contentType != null) ? contentType.charset(StandardCharsets.UTF_8) : charset));
        }
        String logStr;
        long startTime = System.nanoTime();
        try {
            Response response = chain.proceed(request);
            long elapsed = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
            // 响应的data数据
            ResponseBody responseBody = response.body();
            BufferedSource responseBuffer = responseBody.source();
            // request(Long.MAX_VALUE) loads the full body into the source's buffer, and clone()
            // reads a copy, so the body can still be read from the returned response.
            responseBuffer.request(Long.MAX_VALUE);
            Buffer buffer = responseBuffer.getBuffer();
            Charset charset = StandardCharsets.UTF_8;
            MediaType mediaType = responseBody.contentType();
            if (mediaType != null) {
                try {
                    charset = mediaType.charset(StandardCharsets.UTF_8);
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
            }
            String body = maskTokens(buffer.clone().readString(charset));
            // history接口的响应不记录
            if (request.url().toString().contains("history")) {
                return response;
            }
            logStr = response.request().method()
                    + " " + response.request().url()
                    + " " + elapsed + "ms"
                    + "\nheader: " + maskHeaders(response.request().headers())
                    + "\nbody: " + requestBodyParams
                    + "\n<--" + response.code();
            logStr += "\nresponse: ";
            // Only the first 400 characters of the masked response are logged.
            logStr += body.length() > 400 ? body.substring(0, 400) : body;
            Timber.d(logStr);
            FileUtil.saveNetworkErr(logStr);
            return response;
        } catch (Exception e) {
            logStr = "Request fail:" + request.method()
                    + " " + request.url()
                    + "\nheader: " + maskHeaders(request.headers())
                    + "\nbody: " + requestBodyParams
                    + "\nexception: " + Log.getStackTraceString(e);
            Timber.e(logStr);
            // 请求异常信息
            FileUtil.saveNetworkErr(logStr);
            throw e;
        }
    }
}
