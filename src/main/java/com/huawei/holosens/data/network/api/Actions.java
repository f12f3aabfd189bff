/*
 * Declares the Retrofit interface through which HTTP calls go out. Every method takes its target
 * address at call time through @Url, with headers, query values and bodies supplied as maps or
 * prepared RequestBody objects. Most methods return an RxJava 1 Observable of the response body as
 * text. File and snapshot downloads return the raw ResponseBody instead, and postSync returns a
 * plain Call.
 */
package com.huawei.holosens.data.network.api;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * <p>
 * 网络请求接口
 */
interface Actions {
    /**
     * get请求
     *
     * @param request
     * @return ResponseData
     */
    @GET
    Observable<String> get(@Url String url, @QueryMap Map<String, Object> request);

    @GET
    Observable<ResponseBody> fileDownload(@Url String url);

    /**
     * 请求拍照
     *
     * @param url
     * @param headers
     * @return
     */
    @GET
    Observable<ResponseBody> snapshotDownload(@Url String url, @HeaderMap Map<String,
            Object> headers);

    /**
     * get请求
     *
     * @param headers
     * @return ResponseData
     */
    @GET
    Observable<String> getWithAuth(@Url String url, @HeaderMap Map<String, Object> headers);

    /**
     * get请求
     *
     * @param headers
     * @param request
     * @return ResponseData
     */
    @GET
    Observable<String> getWithAuth(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> request);

    /**
     * Multipart POST: the file travels as one part, and the remaining parameters go on the query
     * string, not in the form. No fixed Content-Type is declared, so Retrofit can set the
     * multipart type with its boundary.
     */
    @Multipart
    @POST
    Observable<String> upload(@Url String url, @HeaderMap Map<String, Object> headers, @Part MultipartBody.Part file,
                            @QueryMap Map<String, Object> request);

    /**
     * post请求
     *
     * @param request
     * @return ResponseData
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<String> post(@Url String url, @Body RequestBody request);

    /**
     * Returns a Call rather than an Observable, so the caller decides when to execute or enqueue
     * it. Unlike post, it adds no fixed JSON headers; only headerMap and the body's own media type
     * apply.
     */
    @POST
    Call<String> postSync(@Url String url, @HeaderMap Map<String, Object> headerMap, @Body RequestBody request);

    /**
     * post请求
     *
     * @param request
     * @return ResponseData
     */
    @POST
    Observable<String> postWithAuth(@Url String url, @HeaderMap Map<String, Object> headerMap, @Body RequestBody request);

    /**
     * 通过DELETE请求删除数据
     *
     * @param url
     * @param request
     * @return
     */
    @Headers("Content-Type:application/json")
    @HTTP(method = "DELETE", hasBody = true)
    Observable<String> delete(@Url String url, @HeaderMap Map<String, Object> headerMap, @Body RequestBody request);


    /**
     * PUT请求
     *
     * @param url
     * @param headerMap
     * @param request
     * @return
     */
    @Headers("Content-Type:application/json")
    @PUT
    Observable<String> put(@Url String url, @HeaderMap Map<String, Object> headerMap, @QueryMap Map<String, Object> request);

    /**
     * PUT请求
     *
     * @param url
     * @param request 请求参数
     * @return
     */
    @Headers("Content-Type:application/json")
    @PUT
    Observable<String> put(@Url String url, @HeaderMap Map<String, Object> headerMap, @Body RequestBody request);
}
