package com.huawei.net.retrofit.impl;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 说明:
 * 网络请求接口
 */

interface AppService {
    /**
     * 通用Url>get方法请求
     *
     * @param url 接口地址
     * @return
     */
    @GET
    Observable<String> loadDataByGet(@Url String url, @Header("Authorization") String authorization);

    /**
     * 服务器校验验证码
     *
     * @param url 接口地址
     * @return
     */
    @GET
    Call<ResponseBody> loadYzm(@Url String url);

    /**
     * 通用Url>post方法请求
     *
     * @param url          接口地址
     * @param sessionToken token
     * @param userId       userid
     * @param qmap         参数
     * @return
     */
    @POST
    Observable<String> loadData(@Url String url, @Header("headerk") String sessionToken, @Header("headers") String userId, @QueryMap HashMap<String, String> qmap, @Body String gzipData);

    /**
     * 通用Url>post方法请求
     *
     * @param url          接口地址
     * @param sessionToken token
     * @param userId       userid
     * @param serial_id    唯一id
     * @param action       消息类型
     * @param protocolVer  协议版本
     * @param qmap         参数
     * @return
     */
    @POST
    Observable<String> loadData(@Url String url, @Header("headerk") String sessionToken, @Header("headers") String userId,
                                @Query("msgId") int serial_id, @Query("appType") int action,
                                @Query("protocolV") String protocolVer,
                                @QueryMap HashMap<String, String> qmap);

    /**
     * APP多文件与参数上传
     *
     * @param url          接口地址
     * @param sessionToken token
     * @param userId       userid
     * @param qmap         参数
     * @param map          文件Body
     * @return
     */
    @Multipart
    @POST
    Observable<String> loadData(@Url() String url, @Header("headerk") String sessionToken, @Header("headers") String userId,
                                @QueryMap HashMap<String, String> qmap, @PartMap HashMap<String, RequestBody> map);

    /**
     * 通用Url>post方法Form表格参数
     *
     * @param url     接口地址
     * @param host    主机地址
     * @param connect 长连接
     * @param type    post类型
     * @param len     数据长度
     * @param date    时间
     * @param user    用户名
     * @param signe   签名
     * @param token   token
     * @param body    发送包体数据
     * @return
     */
    @POST
    Observable<String> loadData(@Url() String url, @Header("Host") String host, @Header("Connection") String connect,
                                @Header("Content-Type") String type, @Header("Content-Length") String len,
                                @Header("X-Date") String date, @Header("X-User") String user,
                                @Header("X-Sign") String signe, @Header("X-Token") String token,
                                @Body RequestBody body);

    @POST
    Observable<String> loadData(@Url() String url, @Header("Host") String host, @Header("Connection") String connect,
                                @Header("Content-Type") String type, @Header("Content-Length") String len,
                                @Header("X-Date") String date, @Header("X-User") String user,
                                @Header("X-Sign") String signe,
                                @Body RequestBody body);

    /**
     * QueryMap values are sent through toString(), and Retrofit rejects null keys and null values.
     */
    @POST
    Call<ResponseBody> update(@Url String url, @QueryMap HashMap<String, Object> map);

    /**
     * This returns the raw ResponseBody, so no String converter runs. The caller must read or
     * close the body to release the connection.
     */
    @POST
    Call<ResponseBody> getGzipData(@Url String url, @Header("Host") String host, @Header("Connection") String connect,
                                   @Header("Content-Type") String type, @Header("Content-Length") String len,
                                   @Header("X-Date") String date, @Header("X-User") String user,
                                   @Header("X-Sign") String signe, @Header("X-SessionID") String sessionID,
                                   @Body RequestBody body);

    /**
     * These two headers are fixed for every call through this overload, whatever the body's own
     * media type.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST
    Observable<String> loadData(@Url String url, @Body RequestBody body);

    /**
     * The Authorization value is sent exactly as given, so the caller must include any scheme
     * prefix.
     */
    @POST
    Observable<String> loadData(@Url() String url, @Header("Authorization") String token, @Body RequestBody body);

    @GET
    Observable<ResponseBody> fileDownload(@Url String url);

    @PUT
    Observable<String> loadDataByPut(@Url() String url, @Header("Authorization") String token, @Body RequestBody body);

    @Multipart
    @POST
    Observable<String> uploadFiles(@Url String url, @Part MultipartBody.Part filedata);
}
