/*
 * Wraps the backend's HTTP operations as RxJava Observables that emit a ResponseData holding a
 * code, a message and typed data. Most public methods only choose a path and a Gson Type, then
 * hand them to a private loader along with the header and body maps from BaseRequestParam. The
 * loaders cover JSON POST with or without an Authorization value, GET, PUT, POST of a prebuilt
 * body, multipart upload and file download. Each loader first checks connectivity, runs the call
 * on the io scheduler, parses on the main thread and turns failures into codes such as 2000, 4000
 * or 222222222. The authorized loaders also react to codes 21016 or 21031 by renewing the token
 * with the stored tiken and repeating the request once. The static context is shared by every
 * instance and backs the toasts, dialogs and connectivity checks, while MySharedPreference keeps
 * the token, tiken and their timestamps between calls.
 */
package com.huawei.net.retrofit.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.holobase.Consts;
import com.huawei.holobase.bean.AccountGroupBean;
import com.huawei.holobase.bean.AccountInfo;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.AccountStatusBean;
import com.huawei.holobase.bean.AlarmInfoBean;
import com.huawei.holobase.bean.AlarmListBean;
import com.huawei.holobase.bean.AlarmPicBean;
import com.huawei.holobase.bean.AlarmUnreadCountBean;
import com.huawei.holobase.bean.AppVersionBean;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.ChannelBindRecordPlan;
import com.huawei.holobase.bean.ChannelInfo;
import com.huawei.holobase.bean.ChannelListBean;
import com.huawei.holobase.bean.CheckShareEnableBean;
import com.huawei.holobase.bean.CheckShareExistBean;
import com.huawei.holobase.bean.CheckShareUserBean;
import com.huawei.holobase.bean.CloudJvmpBean;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.CmdResoutDevCheckUpdate;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevGroupBean;
import com.huawei.holobase.bean.DevInfo;
import com.huawei.holobase.bean.DevInfoBean;
import com.huawei.holobase.bean.DevListBean;
import com.huawei.holobase.bean.DevOrg;
import com.huawei.holobase.bean.DevOrgBean;
import com.huawei.holobase.bean.DevOrgQuery;
import com.huawei.holobase.bean.DevOrgs;
import com.huawei.holobase.bean.DevSearchBean;
import com.huawei.holobase.bean.DeviceAbilityBean;
import com.huawei.holobase.bean.DevsAdd2UserBean;
import com.huawei.holobase.bean.DownloadPathBean;
import com.huawei.holobase.bean.EnterpriseBean;
import com.huawei.holobase.bean.EnterpriseInfo;
import com.huawei.holobase.bean.EnterpriseInviteBean;
import com.huawei.holobase.bean.EventMsg;
import com.huawei.holobase.bean.FavStatus;
import com.huawei.holobase.bean.FavorBean;
import com.huawei.holobase.bean.FavorDataBean;
import com.huawei.holobase.bean.LimitBean;
import com.huawei.holobase.bean.LoginBean;
import com.huawei.holobase.bean.MtsJvmpListBean;
import com.huawei.holobase.bean.MtsListBean;
import com.huawei.holobase.bean.OrgItemBean;
import com.huawei.holobase.bean.PtzToken;
import com.huawei.holobase.bean.PushSwitchBean;
import com.huawei.holobase.bean.QueryUserAndOrg;
import com.huawei.holobase.bean.RecordBean;
import com.huawei.holobase.bean.SIPInfoBean;
import com.huawei.holobase.bean.SearchAccountBean;
import com.huawei.holobase.bean.SelectUserOrg;
import com.huawei.holobase.bean.ShareReceiveBean;
import com.huawei.holobase.bean.ShareSendBean;
import com.huawei.holobase.bean.StatisticBean;
import com.huawei.holobase.bean.TalkUrlBean;
import com.huawei.holobase.bean.UserExistBean;
import com.huawei.holobase.bean.UserInfo;
import com.huawei.holobase.bean.UserOrgs;
import com.huawei.holobase.bean.UserPower;
import com.huawei.holobase.bean.VideoKeepTimeBean;
import com.huawei.holobase.bean.VideoPlayResultBean;
import com.huawei.holobase.bean.VideoStreamTypeBean;
import com.huawei.holobase.bean.ViewBean;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holobase.bean.WholePathBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobase.bean.isDevHtmlExistBean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.utils.FileUtil;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holobasic.utils.TUtils;
import com.huawei.net.R;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.huawei.net.retrofit.request.RetrofitClient;
import com.huawei.net.retrofit.utils.DebugUtil;
import com.huawei.net.retrofit.utils.gson.GsonUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class  AppImpl {
    /**
     * Cached instance; getInstance returns it when it is non-null and otherwise builds a fresh
     * AppImpl.
     */
    private static AppImpl appImpl;
    /**
     * Service object created for AppService by RetrofitClient; every loader and downFile sends its
     * request through it.
     */
    private final AppService appService;
    /**
     * Static, so all instances share one value: each constructor call overwrites it, and the
     * loaders, dialogs and connectivity checks of every instance then use the most recently
     * supplied context.
     */
    private static Context context;
    /**
     * Returns the cached appImpl when it is set; otherwise it constructs a new AppImpl, which also
     * replaces the shared context with content.
     */
    public static AppImpl getInstance(Context content){
        return appImpl == null?new AppImpl(content):appImpl;
    }
    private AppImpl(Context context){
        // The write goes through this to a static field, so it changes the context seen by every
        // instance, not only the one being built.
        this.context = context;
        // Built from the constructor's own context argument; every loader dereferences appService,
        // so all requests depend on this call succeeding.
        appService = RetrofitClient.getInstance(context).create(AppService.class);
    }

    /**
     * 登录
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<LoginBean>> login(BaseRequestParam baseRequestParam) {
        // Uses the three-argument loadData. The body is build() serialized with a plain Gson, and
        // no Authorization value is sent. Codes 21016, 21031 and 21032 get no special handling,
        // which suits calls made before any token exists. The reply's data is parsed into
        // LoginBean.
        return loadData("/v2/eums/login",baseRequestParam.build(),new TypeToken<LoginBean>(){}.getType());
    }

    /**
     * 刷新token
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<LoginBean>> renewalToken(BaseRequestParam baseRequestParam) {
        // Unauthenticated like login. The token-expiry handling inside the authorized loaders
        // posts straight to this same path with only the stored tiken, rather than calling this
        // method.
        return loadData("/v2/eums/renewal_token",baseRequestParam.build(),new TypeToken<LoginBean>(){}.getType());
    }

    /**
     * 获取验证码
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> verifyCode(BaseRequestParam baseRequestParam) {
        // Unauthenticated POST of build(); any data in the reply is parsed into the bean type.
        return loadData("/v2/eums/verification_code",baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 注册账户
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> register(BaseRequestParam baseRequestParam) {
        // Unauthenticated POST through the same loader as login and verifyCode, so an offline
        // device gets the local code 4000 result without a request.
        return loadData("/v2/eums/register",baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 找回密码
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<LoginBean>> findPwd(BaseRequestParam baseRequestParam) {
        // Unauthenticated, yet the reply's data is parsed into LoginBean, the same type login and
        // renewalToken return.
        return loadData("/v2/eums/forget_pwd",baseRequestParam.build(),new TypeToken<LoginBean>(){}.getType());
    }

    /**
     * 注销
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<LoginBean>> logout(BaseRequestParam baseRequestParam) {
        // From here on most methods use the four-argument loadData. buildHeader() must contain an
        // "Authorization" entry, because the loader calls toString() on it; a missing entry throws
        // NullPointerException before any Observable is returned.
        return loadData("/v2/eums/logout",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<LoginBean>(){}.getType());
    }

    /**
     * 注销账号
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> cancel(BaseRequestParam baseRequestParam,String accountId) {
        // Builds the path by replacing the user_id placeholder: accountId "42" gives
        // "/v1/eums/users/42/account". String.replace replaces every occurrence of the placeholder
        // text, and it throws NullPointerException when accountId is null.
        return loadData("/v1/eums/users/user_id/account".replace("user_id",accountId),baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 获取app版本号
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<AppVersionBean>> getAppVersion(BaseRequestParam baseRequestParam) {
        // Authorized POST to the v1 ums service, not the v2 eums service that most account calls
        // here use; the version data is parsed into AppVersionBean.
        return loadData("/v1/ums/app_last_version",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<AppVersionBean>(){}.getType());
    }

    /**
     * 获取apk的下载路径
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<DownloadPathBean>> getDownloadPath(BaseRequestParam baseRequestParam) {
        // The reply's data is parsed into DownloadPathBean. Fetching a file is a separate step,
        // which downFile performs from a URL and a local path.
        return loadData("/v1/ums/get_download_url",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<DownloadPathBean>(){}.getType());
    }

    /**
     * 获取用户信息
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<AccountInfoBean>> getAccountInfo(BaseRequestParam baseRequestParam) {
        // Authorized POST. If the token has expired, loadData renews it once and repeats this
        // request, so the caller sees only the repeated call's result.
        return loadData("/v2/eums/get_own_user",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<AccountInfoBean>(){}.getType());
    }
    /**
     * 获取用户从服务器上的通道信息
     * @param url
     * @param baseRequestParam
     * @return
     */

    public Observable<ResponseData<ChannelBindRecordPlan>> getVideoPlayFromNet(String url, BaseRequestParam baseRequestParam) {
        // GET through loadDataByGet, which sends only the Authorization value from buildHeader().
        // build() is not called, so any query parameters must already be part of url.
        return loadDataByGet(url,baseRequestParam.buildHeader(),new TypeToken<ChannelBindRecordPlan>(){}.getType());
    }

    /**
     * 添加分屏相关通道信息到服务器
     * @param url
     * @param baseRequestParam
     * @return
     */

    public Observable<ResponseData<VideoPlayResultBean>> addAllPlayToServer(String url, BaseRequestParam baseRequestParam) {
        // PUT through loadDataByPut. The body is not the whole build() map but the string stored
        // in it under "put_params_key", so the caller must put pre-serialized JSON there. A
        // non-String value throws ClassCastException before the request is made.
        return loadDataByPut(url,baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<VideoPlayResultBean>(){}.getType());
    }
    /**
     * 清空服务器网络视频数据
     * @param url
     * @param baseRequestParam
     * @return
     */

    public Observable<ResponseData<VideoPlayResultBean>> clearEmptyPlay(String url, BaseRequestParam baseRequestParam) {
        // POST through loadDataByPsot, which also sends the "put_params_key" string as the body.
        // An empty reply body is reported as code 1000 with an empty msg and null data.
        return loadDataByPsot(url,baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<VideoPlayResultBean>(){}.getType());
    }



    /**
     * 获取用户从服务器上的码流信息
     * @param url
     * @param baseRequestParam
     * @return
     */

    public Observable<ResponseData<VideoStreamTypeBean>> getStreamTypeFromNet(String url, BaseRequestParam baseRequestParam) {
        // GET with only the Authorization value. On codes 21016 or 21031, loadDataByGet renews the
        // token and repeats this GET with the new one.
        return loadDataByGet(url,baseRequestParam.buildHeader(),new TypeToken<VideoStreamTypeBean>(){}.getType());
    }

    /**
     * 配置码流
     * @param url
     * @param baseRequestParam
     * @return
     */

    public Observable<ResponseData<VideoPlayResultBean>> setStreamType(String url, BaseRequestParam baseRequestParam) {
        // PUT with the "put_params_key" body. The result is parsed into VideoPlayResultBean, the
        // same type addAllPlayToServer and clearEmptyPlay use.
        return loadDataByPut(url,baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<VideoPlayResultBean>(){}.getType());
    }
    /**
     * 获取用户从服务器上的保持时间视频信息
     * @param url
     * @param baseRequestParam
     * @return
     */

    public Observable<ResponseData<VideoKeepTimeBean>> getKeepTimeFromNet(String url, BaseRequestParam baseRequestParam) {
        // GET counterpart of addKeepTimeToServer; as with the other GETs, the url carries any
        // query because build() is not used.
        return loadDataByGet(url,baseRequestParam.buildHeader(),new TypeToken<VideoKeepTimeBean>(){}.getType());
    }

    /**
     * 添加保持时间信息
     * @param url
     * @param baseRequestParam
     * @return
     */

    public Observable<ResponseData<VideoPlayResultBean>> addKeepTimeToServer(String url, BaseRequestParam baseRequestParam) {
        // PUT of the "put_params_key" string, so the keep-time settings must be serialized to JSON
        // by the caller before the call.
        return loadDataByPut(url,baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<VideoPlayResultBean>(){}.getType());
    }

    /**
     * 获取用户邀请列表
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<List<EnterpriseInviteBean>>> getInviteList(BaseRequestParam baseRequestParam) {
        // The anonymous TypeToken subclass keeps the full generic type List<EnterpriseInviteBean>
        // at runtime. Gson can then build a list of that bean instead of a list of generic maps.
        // Every List result in this class relies on the same pattern.
        return loadData("/v2/eums/get_enterprise_invite_list",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<List<EnterpriseInviteBean>>(){}.getType());
    }

    /**
     * 查看邀请企业信息
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<EnterpriseInfo>> getInviteInfo(BaseRequestParam baseRequestParam) {
        // Authorized POST whose data is parsed into EnterpriseInfo, the type getEnterpriseInfo
        // also uses for a different path.
        return loadData("/v2/eums/get_invite_enterprise_info",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<EnterpriseInfo>(){}.getType());
    }

    /**
     * 加入企业
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> joinEnterprise(BaseRequestParam baseRequestParam) {
        // Authorized POST. A code 21041 answer here, as on any four-argument loadData call, opens
        // the no-enterprise dialog, and the code is still delivered to the caller.
        return loadData("/v2/eums/join_enterprise",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 拒绝企业
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> refuseEnterprise(BaseRequestParam baseRequestParam) {
        // Reject counterpart of joinEnterprise, using the same loader and result type.
        return loadData("/v2/eums/reject_enterprise",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 二维码登录
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> qrCodeLogin(BaseRequestParam baseRequestParam) {
        // Despite the login-related path, this call is authorized: unlike login, it goes through
        // the four-argument loadData with buildHeader().
        return loadData("/v2/eums/qr_code_login",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 修改昵称
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> modifyNickName(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eums/modify_own_nickname",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 修改密码
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> modifyPassword(BaseRequestParam baseRequestParam) {
        // Authorized POST. A code 21032 reply opens the quit dialog and sets the "logout"
        // preference to true, as it does for every four-argument loadData call.
        return loadData("/v2/eums/modify_pwd",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }


    /**
     * 修改用户部门
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> modifyUserOrg(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eums/modify_user_org",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 添加用户部门
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> addUserOrg(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eums/add_user_org",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 获取用户企业的部门列表
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<UserOrgs>> getUserOrgs(BaseRequestParam baseRequestParam) {
        // Parsed into UserOrgs; getUserOrgFilter below uses the same result type and differs only
        // in the server path.
        return loadData("/v2/eums/get_user_org",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<UserOrgs>(){}.getType());
    }
    /**
     * 获取过滤后的用户与部门关联列表
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<UserOrgs>> getUserOrgFilter(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eums/get_user_org_filter",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<UserOrgs>(){}.getType());
    }

    /**
     * 获取顶层部门id
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<OrgItemBean>> getTopUserOrg(BaseRequestParam baseRequestParam) {
        // Parsed into a single OrgItemBean object, not a list.
        return loadData("/v2/eums/get_top_user_org",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<OrgItemBean>(){}.getType());
    }
    /**
     * 输入用户信息
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> inputUserInfo(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eums/input_user_info",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 查询全父级清单的用户数量和设备数量
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<DevOrgBean>> getAdminTotal(BaseRequestParam baseRequestParam) {
        // Parsed into one DevOrgBean, the same type getCommonOrgs returns as list elements.
        return loadData("/v2/eums/get_admin_total",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<DevOrgBean>(){}.getType());
    }
    /**
     * 查询用户信息
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<UserInfo>> getUser(BaseRequestParam baseRequestParam) {
        // Parsed into UserInfo. Compare getAccountInfo, which reads the account into
        // AccountInfoBean from a different path.
        return loadData("/v2/eums/get_user",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<UserInfo>(){}.getType());
    }

    /**
     * 移动用户或部门
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> moveUserOrg(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eums/move_user_org",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 删除用户
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> deleteEnterpriseUser(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eums/delete_enterprise_user",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 删除部门
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> deleteUserOrg(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eums/del_user_org",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 查询用户拥有的权限对应的设备
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<UserPower>> getUserPower(BaseRequestParam baseRequestParam) {
        // Parsed into UserPower. getAllUserDevices uses the same type but posts to the eudms
        // devices service instead of eums.
        return loadData("/v2/eums/get_user_power",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<UserPower>(){}.getType());
    }

    /**
     * 查询用户拥有的全部权限对应的设备
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<UserPower>> getAllUserDevices(BaseRequestParam baseRequestParam) {
        // Same UserPower result type as getUserPower and getOrgByParentIdDeviceAss, here from the
        // eudms devices service.
        return loadData("/v2/eudms/devices/get_user_devices",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<UserPower>(){}.getType());
    }

    /**
     * 提交设备列表
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<Object>> addDevicesToServer(BaseRequestParam baseRequestParam) {
        // The result type is Object, so Gson builds whatever generic structure the data holds
        // (maps, lists, numbers or strings) rather than a bean.
        return loadData("/v2/eudms/devices/add_user_devices",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<Object>(){}.getType());
    }

    /**
     * 批量新增或者修改部门设备记录
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<Object>> addOrgsDevicesToServer(BaseRequestParam baseRequestParam) {
        // Also typed as Object, so callers receive the raw generic structure Gson produces for the
        // data field.
        return loadData("v2/eudms/devices/batch_modify_user_device_org",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<Object>(){}.getType());
    }
    /**
     * 删除设备部门权限
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> delDeviceOrgPower(BaseRequestParam baseRequestParam) {
        // Shares its operation name with delDevOrgPower further down, but this one posts to the
        // eudms devices service and that one to eums.
        return loadData("/v2/eudms/devices/del_device_org_power",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 删除设备权限
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> delDevicePower(BaseRequestParam baseRequestParam) {
        // Same split as delDeviceOrgPower: delDevPower further down performs the similarly named
        // call on the eums service.
        return loadData("/v2/eudms/devices/del_device_power",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 添加单个设备权限
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> addSingleOperator(BaseRequestParam baseRequestParam) {
        // Paired with delSingleOperator, which posts to the matching delete path with the same
        // loader and result type.
        return loadData("/v2/eudms/devices/add_single_operator",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 用户查询
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<QueryUserAndOrg>> queryUserOrg(BaseRequestParam baseRequestParam) {
        // Returns one QueryUserAndOrg object, whereas selectUserOrg returns a list of
        // SelectUserOrg.
        return loadData("/v2/eums/query_user_org",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<QueryUserAndOrg>(){}.getType());
    }
    /**
     * 关键字查询
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<List<SelectUserOrg>>> selectUserOrg(BaseRequestParam baseRequestParam) {
        // List result, so the TypeToken carries List<SelectUserOrg> for Gson.
        return loadData("/v2/eums/select_user_org",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<List<SelectUserOrg>>(){}.getType());
    }
    /**
     * 新增设备部门
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> addDevOrg(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eudms/devices/add_device_org",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 修改设备部门
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> editDevOrg(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eudms/devices/edit_device_org",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 获取设备部门详情
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<DevOrg>> getDevOrg(BaseRequestParam baseRequestParam) {
        // Parsed into DevOrg; getUperDevOrg uses the same type for the parent's record.
        return loadData("/v2/eudms/devices/get_device_org",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<DevOrg>(){}.getType());
    }
    /**
     * 获取父级设备部门详情
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData< DevOrg>> getUperDevOrg(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eudms/devices/get_uper_device_org",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<DevOrg>(){}.getType());
    }
    /**
     * 删除设备部门
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> delDevOrg(BaseRequestParam baseRequestParam) {
        // Authorized POST; like the other write calls here, its data is parsed into bean.
        return loadData("/v2/eudms/devices/delete_device_org",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 添加GB28181设备
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<SIPInfoBean>> addDev(BaseRequestParam baseRequestParam) {
        // Both this method and addHWDevice parse their reply into SIPInfoBean, the type
        // getDeviceSip also returns.
        return loadData("/v2/eudms/devices/add_gb28181_device",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<SIPInfoBean>(){}.getType());
    }

    /**
     * 添加华为设备
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<SIPInfoBean>> addHWDevice(BaseRequestParam baseRequestParam) {
        // Same loader and SIPInfoBean result as addDev, on the holo device path.
        return loadData("/v2/eudms/devices/add_holo_device",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<SIPInfoBean>(){}.getType());
    }
    /**
     * 查看设备详情

     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<DevInfoBean>> getDevDetail(BaseRequestParam baseRequestParam, boolean isGB28181) {
        // The flag picks the gb28181 or holo detail path. Both branches parse into DevInfoBean, so
        // callers handle the result the same way whichever device kind was asked for.
        if(isGB28181){
            return loadData("/v2/eudms/devices/get_gb28181_device_detail",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<DevInfoBean>(){}.getType());
        }else {
            return loadData("/v2/eudms/devices/get_holo_device_detail", baseRequestParam.buildHeader(), baseRequestParam.build(), new TypeToken<DevInfoBean>() {
            }.getType());
        }
    }
    /**
     * 删除单个设备权限
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> delSingleOperator(BaseRequestParam baseRequestParam) {
        // Delete counterpart of addSingleOperator.
        return loadData("/v2/eudms/devices/del_single_operator",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 删除单个设备的部门
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> delSingleDeviceOrg(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eudms/devices/del_single_device_org",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 修改编码角色
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> editDevRole(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eudms/devices/edit_device_role",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 修改设备信息
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> editDevDetail(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eudms/devices/edit_device",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 修改GB28181设备信息
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> editDeviceInfo(BaseRequestParam baseRequestParam) {
        // GB28181 variant of editDevDetail; both post build() with the Authorization value and
        // parse into bean.
        return loadData("/v2/eudms/devices/edit_gb28181_device_app",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * GB28181修改通道名

     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> editGBChannelName(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eudms/devices/modify_gb28181_channel_name",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 删除设备
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> deleteDev(BaseRequestParam baseRequestParam) {
        // Authorized POST with a bean result; an offline device gets the local code 4000 result
        // and a toast instead of a request.
        return loadData("/v2/eudms/devices/delete_device",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * hw查询通道属性
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<ChannelInfo>> getHwCHannelInfo(BaseRequestParam baseRequestParam) {
        // Parsed into ChannelInfo; getChannelInfo reads the same type from a v1 udms path.
        return loadData("/v2/eudms/devices/get_holo_channel_info",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<ChannelInfo>(){}.getType());
    }
    /**
     * 模糊查询NVR的通道
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<List<ChannelBean>>> queryNvrChannel(BaseRequestParam baseRequestParam) {
        // List of ChannelBean. Unlike buildNvrChannel, these results are not tagged with an access
        // kind.
        return loadData("/v2/eudms/devices/query_channel_info_fuzzy",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<List<ChannelBean>>(){}.getType());
    }
    /**
     * 查询设备当前关联的NVR的通道
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<List<ChannelBean>>> getNvrChannel(BaseRequestParam baseRequestParam, boolean isGB28181) {
        // Chooses the gb28181 or holo channel path from the flag; buildNvrChannel wraps this
        // method and uses the same flag again for tagging.
        if(isGB28181){
            return loadData("/v2/eudms/devices/get_gb28181_nvr_channel",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<List<ChannelBean>>(){}.getType());
        }else {
            return loadData("/v2/eudms/devices/get_holo_nvr_channel", baseRequestParam.buildHeader(), baseRequestParam.build(), new TypeToken<List<ChannelBean>>() {
            }.getType());
        }
    }

    /**
     * 获取设备当前关联的NVR的通道，并标记通道的接入类型
     * @return
     */
    public Observable<ResponseData<List<ChannelBean>>> buildNvrChannel(BaseRequestParam baseRequestParam, final boolean isGB28181){
        // Maps the reply of getNvrChannel and calls operConnectType(isGB28181) on each channel.
        // The parameter is final so the anonymous Func1 can capture it.
        return getNvrChannel(baseRequestParam, isGB28181).map(new Func1<ResponseData<List<ChannelBean>>, ResponseData<List<ChannelBean>>>() {
            @Override
            public ResponseData<List<ChannelBean>> call(ResponseData<List<ChannelBean>> listResponseData) {
                // Only code 1000 replies are touched; failure results from the loader, such as
                // 2000, 4000 or 222222222, pass through unchanged.
                if(listResponseData.getCode() == 1000){
                    List<ChannelBean> listData = listResponseData.getData();
                    // A null or empty list is left as is, and null elements inside the list are
                    // skipped.
                    if(null != listData && listData.size() > 0){
                        for (ChannelBean bean : listData) {
                            if(null != bean){
                                bean.operConnectType(isGB28181);
                            }
                        }
                    }
                }
                // The same ResponseData instance is returned, changed in place; no copy is made.
                return listResponseData;
            }
        });
    }

    /**
     * 获取第一层部门列表
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<List<DevOrgBean>>> getCommonOrgs(BaseRequestParam baseRequestParam) {
        // First level of the device organization tree; getChildOrg and getOrgByParentId fetch
        // deeper levels.
        return loadData("/v2/eudms/devices/get_user_device_org_list",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<List<DevOrgBean>>(){}.getType());
    }
    /**
     * 获取第一层设备列表
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<List<DevBean>>> getCommonDevices(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eudms/devices/get_user_device_list",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<List<DevBean>>(){}.getType());
    }

    /**
     * 获取部门的设备列表
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<DevOrgs>> getOrgByParentId(BaseRequestParam baseRequestParam) {
        // Same path as getOrgByParentIdDeviceAss; the only difference is that this parses the data
        // into DevOrgs.
        return loadData("/v2/eudms/devices/get_org_by_parent_id",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<DevOrgs>(){}.getType());
    }
    /**
     * 获取部门详情和设备列表
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<UserPower>> getOrgByParentIdDeviceAss(BaseRequestParam baseRequestParam) {
        // Same request as getOrgByParentId, but the data is parsed into UserPower, so the two
        // methods read one reply shape into different beans.
        return loadData("/v2/eudms/devices/get_org_by_parent_id",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<UserPower>(){}.getType());
    }
    /**
     * 获取部门的子部门列表
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<DevOrgs>> getChildOrg(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eudms/devices/get_child_org",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<DevOrgs>(){}.getType());
    }

    /**
     * 获取部门的子部门列表和设备列表
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<DevOrgs>> getDeviceAndOrgList(BaseRequestParam baseRequestParam) {
        // Parsed into DevOrgs, the type getChildOrg and getOrgByParentId also return.
        return loadData("/v2/eudms/devices/get_device_and_org_list",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<DevOrgs>(){}.getType());
    }

    /**
     * 查询设备和部门
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<DevOrgQuery>> queryDeviceAndOrg(BaseRequestParam baseRequestParam) {
        // Parsed into DevOrgQuery.
        return loadData("/v2/eudms/devices/query_device_and_org",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<DevOrgQuery>(){}.getType());
    }

    /**
     * 查询部门以及父层级的完整路径
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<WholePathBean>> queryDevWholePath(BaseRequestParam baseRequestParam) {
        // Returns WholePathBean; queryOrgWholePath yields the same type from the eums service for
        // user organizations.
        return loadData("/v2/eudms/devices/query_whole_path",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<WholePathBean>(){}.getType());
    }


    /**
     * 移动部门
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> moveDevOrg(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eudms/devices/move_device_org",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 移动设备
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> moveDevs(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eudms/devices/move_devices",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 删除部门权限
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> delDevOrgPower(BaseRequestParam baseRequestParam) {
        // Posts to the eums service, unlike delDeviceOrgPower, which posts a similarly named
        // operation to eudms.
        return loadData("/v2/eums/del_device_org_power",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 删除设备权限
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> delDevPower(BaseRequestParam baseRequestParam) {
        // Eums counterpart of delDevicePower.
        return loadData("/v2/eums/del_device_power",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 重新邀请用户
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> reInviteUser(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eums/reinvite_user",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 修改用户信息
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> modifyUserInfo(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eums/modify_user_info",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 查询人员和部门列表
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<EnterpriseBean>> getEnterpriseList(BaseRequestParam baseRequestParam) {
        // Parsed into a single EnterpriseBean object.
        return loadData("/v2/eums/get_enterprise_list_app",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<EnterpriseBean>(){}.getType());
    }
    /**
     * 查询账号状态
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<List<AccountStatusBean>>> queryAccountStatus(BaseRequestParam baseRequestParam) {
        // List result parsed into AccountStatusBean elements.
        return loadData("/v2/eums/query_account_status",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<List<AccountStatusBean>>(){}.getType());
    }



    /**
     * 关联设备
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> bindAssociate(BaseRequestParam baseRequestParam) {
        // Paired with releaseAssociate, which posts to the release path with the same loader and
        // result type.
        return loadData("/v2/eudms/devices/bind_associate",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 解除关联
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> releaseAssociate(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eudms/devices/release_associate",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 开关设备
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> operateCameraState(BaseRequestParam baseRequestParam) {
        // Authorized POST with a bean result; a token expiry is handled by the loader's single
        // renewal and retry.
        return loadData("/v2/eudms/devices/operate_camera_state",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }





    /**
     * 获取直播的jvmp地址
     * @param baseRequestParam
     * @return
     */

    public Observable<ResponseData<MtsJvmpListBean>> connectDeviceJvmp(BaseRequestParam baseRequestParam, boolean isGB28181) {
        // The flag selects the gb28181 or holo livestream path. The holo branch posts to the same
        // path as getMtsJvmp, and both parse into MtsJvmpListBean.
        if(isGB28181){
            return loadData("/v2/eudms/devices/get_gb28181_livestream",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<MtsJvmpListBean>(){}.getType());
        }else {
            return loadData("/v2/eudms/devices/get_holo_livestream", baseRequestParam.buildHeader(), baseRequestParam.build(), new TypeToken<MtsJvmpListBean>() {
            }.getType());
        }
    }

    /**
     * 获取回放的文件列表
     * @param baseRequestParam
     * @return
     */

    public Observable<ResponseData<RecordBean>> queryRecordList(BaseRequestParam baseRequestParam) {
        // Parsed into RecordBean, the same type queryCloudRecordList returns.
        return loadData("/v2/eudms/devices/query_record_list",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<RecordBean>(){}.getType());
   }


    /**
     * 获取某个时间段回放文件的地址
     * @param baseRequestParam
     * @return
     */

    public Observable<ResponseData<MtsJvmpListBean>> requestVodStream(BaseRequestParam baseRequestParam) {
        // Parsed into MtsJvmpListBean, like the live stream calls.
        return loadData("/v2/eudms/devices/request_vod_stream",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<MtsJvmpListBean>(){}.getType());
    }

    /**
     * 获取云端录回放视频的地址
     * @param baseRequestParam
     * @return
     */

    public Observable<ResponseData<CloudJvmpBean>> requestCloudVodStream(BaseRequestParam baseRequestParam) {
        // Parsed into CloudJvmpBean; getLocalVideoUrl returns the same type from the gb28181 path.
        return loadData("/v2/eudms/devices/get_csps_recording_playback",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<CloudJvmpBean>(){}.getType());
    }


    /**
     * 获取本地录回放视频的地址
     * @param baseRequestParam
     * @return
     */

    public Observable<ResponseData<CloudJvmpBean>> getLocalVideoUrl(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eudms/devices/get_gb28181_recording_playback",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<CloudJvmpBean>(){}.getType());
    }



    /**
     * 通用设备下发命令固件更新
     * @param baseRequestParam
     * @param enterprise_id
     * @param deviceId
     * @param channelId
     * @param methodName
     * @param <T>
     * @return
     */
    public <T> Observable<ResponseData<CmdResoutDevCheckUpdate>> devSendCmdDevUpdate(BaseRequestParam baseRequestParam, String enterprise_id, String deviceId, String channelId, String methodName) {
        // The placeholders are replaced in order: enterprise_id "e1", deviceId "d2", channelId "3"
        // and methodName "reboot" give "/v2/eudms/send_cmd/e1/d2/3/reboot". Each replace acts on
        // the whole string, so a value containing a later placeholder name is rewritten too. A
        // null argument throws NullPointerException.
        return loadData("/v2/eudms/send_cmd/enterprise_id/device_id/channel_id/method_name".replace("enterprise_id",enterprise_id).replace("device_id",deviceId).replace("channel_id",channelId).replace("method_name",methodName),
                baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<CmdResoutDevCheckUpdate>(){}.getType());
    }

    /**
     * 通用设备下发命令
     * @param baseRequestParam
     * @param enterprise_id
     * @param deviceId
     * @param channelId
     * @param methodName
     * @param <T>
     * @return
     */

    public <T> Observable<ResponseData<CmdResout<Object>>> devSendCmd(BaseRequestParam baseRequestParam, String enterprise_id, String deviceId, String channelId, String methodName) {
        // Same path building as devSendCmdDevUpdate; only the result type differs, here
        // CmdResout<Object>.
        return loadData("/v2/eudms/send_cmd/enterprise_id/device_id/channel_id/method_name".replace("enterprise_id",enterprise_id).replace("device_id",deviceId).replace("channel_id",channelId).replace("method_name",methodName),
                baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<CmdResout<Object>>(){}.getType());
    }

    /**
     * 控制球机  锁定、解锁、解锁所有、请求控制令牌、释放控制令牌
     * @param baseRequestParam
     * @param enterprise_id
     * @param deviceId
     * @param channelId
     * @param methodName
     * @return
     */
    public Observable<ResponseData<Object>> ptzDevSendCmd(BaseRequestParam baseRequestParam, String enterprise_id, String deviceId, String channelId,String methodName) {
        // Only the first three placeholders are replaced; methodName is appended after "ptz/". For
        // example, "e1", "d2", "3", "lock" give "/v2/eudms/send_cmd/e1/d2/3/ptz/lock". The data is
        // parsed as a plain Object.
        return loadData ("/v2/eudms/send_cmd/enterprise_id/device_id/channel_id/ptz/".replace("enterprise_id",enterprise_id).replace("device_id",deviceId).replace("channel_id",channelId)+methodName,
                baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<Object>(){}.getType());
    }




    /**
     * 添加到收藏夹
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> addFavorite(BaseRequestParam baseRequestParam) {
        // V2 eudms favorite path; addFavor further down posts to the v1 udms favorite path
        // instead.
        return loadData("/v2/eudms/devices/add_favorite",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 取消收藏
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> delFavorite(BaseRequestParam baseRequestParam) {
        // V2 delete counterpart of addFavorite; delFavor is the v1 equivalent.
        return loadData("/v2/eudms/devices/del_favorite",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 查询是否已收藏
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<FavStatus>> checkFavorite(BaseRequestParam baseRequestParam) {
        // Parsed into FavStatus.
        return loadData("/v2/eudms/devices/get_favorite_status",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<FavStatus>(){}.getType());
    }
    /**
     * 查询收藏夹列表
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<FavorDataBean>> getFavoriteList(BaseRequestParam baseRequestParam) {
        // Parsed into one FavorDataBean, whereas the v1 getFavor returns a list of FavorBean.
        return loadData("/v2/eudms/devices/get_favorite_list",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<FavorDataBean>(){}.getType());
    }
    /**
     * 查询设备下sip通道列表
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<SIPInfoBean>> getDeviceSip(BaseRequestParam baseRequestParam) {
        // Parsed into SIPInfoBean, the same type addDev and addHWDevice return.
        return loadData("/v2/eudms/devices/get_device_sip",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<SIPInfoBean>(){}.getType());
    }
    /**
     * 添加视图
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> addView(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eudms/devices/add_view",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 修改视图
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> modifyView(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eudms/devices/modify_view",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 删除视图
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> deleteView(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eudms/devices/del_view",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 查询视图列表
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<List<ViewBean>>> getViews(BaseRequestParam baseRequestParam) {
        // List of ViewBean; the v1 getChannelsByid returns channels of a view as ViewChannelBean.
        return loadData("/v2/eudms/devices/get_view_list",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<List<ViewBean>>(){}.getType());
    }
    /**
     * 删除视图下的通道
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> deleteViewChannel(BaseRequestParam baseRequestParam) {
        return loadData("/v2/eudms/devices/del_view_channel",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 添加普通用户
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> addUser(BaseRequestParam baseRequestParam) {
        // The v1 ums user and group calls from here through modifyGroup all use the authorized
        // loader with buildHeader().
        return loadData("/v1/ums/add_user",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 查询普通用户组
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<List<AccountGroupBean>>> getUserGroup(BaseRequestParam baseRequestParam) {
        // List result parsed into AccountGroupBean elements.
        return loadData("/v1/ums/get_user_groups",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<List<AccountGroupBean>>(){}.getType());
    }
    /**
     * 查询组内的普通用户
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<List<AccountInfo>>> getUsersByGroup(BaseRequestParam baseRequestParam) {
        // List result parsed into AccountInfo elements.
        return loadData("/v1/ums/get_group_users",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<List<AccountInfo>>(){}.getType());
    }
    /**
     * 删除普通用户组
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> deleteGroup(BaseRequestParam baseRequestParam) {
        return loadData("/v1/ums/del_group",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 删除普通用户
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> deleteUser(BaseRequestParam baseRequestParam) {
        return loadData("/v1/ums/del_user",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 修改普通用户
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> modifyUser(BaseRequestParam baseRequestParam) {
        return loadData("/v1/ums/modify_user",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 重置普通用户密码
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> resetUserPwd(BaseRequestParam baseRequestParam) {
        return loadData("/v1/ums/reset_user_password",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 移动普通用户
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> userMove(BaseRequestParam baseRequestParam) {
        return loadData("/v1/ums/move_user_group",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 按账号查询普通用户信息
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<SearchAccountBean>> getSearchUser(BaseRequestParam baseRequestParam) {
        // Parsed into a single SearchAccountBean.
        return loadData("/v1/ums/get_target_user",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<SearchAccountBean>(){}.getType());
    }

    /**
     * 上传意见反馈
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> feedback(BaseRequestParam baseRequestParam) {
        // Authorized JSON POST of the build() map; the file upload helper uploadFiles is not used
        // here.
        return loadData("/v2/feedback/upload",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 修改普通用户组信息
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> modifyGroup(BaseRequestParam baseRequestParam) {
        return loadData("/v1/ums/modify_group",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 检查账户是否存在
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<UserExistBean>> checkUserExist(BaseRequestParam baseRequestParam) {
        // Unauthenticated, like login: the three-argument loadData sends no Authorization value
        // and parses the data into UserExistBean.
        return loadData("/v2/eums/is_user_exist",baseRequestParam.build(),new TypeToken<UserExistBean>(){}.getType());
    }

    /**
     * 获取企业详情展示，邀请展示企业详情
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<EnterpriseInfo>> getEnterpriseInfo(BaseRequestParam baseRequestParam) {
        // Parsed into EnterpriseInfo, as getInviteInfo is.
        return loadData("/v2/eums/get_app_enterprise_info",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<EnterpriseInfo>(){}.getType());
    }
    /**
     * 查询部门和父层级完整路径
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<WholePathBean>> queryOrgWholePath(BaseRequestParam baseRequestParam) {
        // Eums counterpart of queryDevWholePath, with the same WholePathBean result.
        return loadData("/v2/eums/query_whole_path",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<WholePathBean>(){}.getType());
    }

    /**
     * 查询设备树
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<List<DevGroupBean>>> getDevTree(BaseRequestParam baseRequestParam) {
        // List of DevGroupBean, the same element type getDevGroup and getShareTree use.
        return loadData("/v1/udms/get_group_and_device_tree",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<List<DevGroupBean>>(){}.getType());
    }

    /**
     * 查询设备分组信息
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<List<DevGroupBean>>> getDevGroup(BaseRequestParam baseRequestParam) {
        return loadData("/v1/udms/get_group",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<List<DevGroupBean>>(){}.getType());
    }

    /**
     * 新增普通设备分组
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> addDevGroup(BaseRequestParam baseRequestParam) {
        return loadData("/v1/udms/add_group",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 删除普通设备分组
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> deleteDevGroup(BaseRequestParam baseRequestParam) {
        return loadData("/v1/udms/del_group",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 修改普通设备分组
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<bean>> editDevGroup(BaseRequestParam baseRequestParam) {
        return loadData("/v1/udms/modify_group",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 查询普通分组下的设备
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<DevListBean>> getDevsByGroup(BaseRequestParam baseRequestParam) {
        // Parsed into one DevListBean object rather than a list.
        return loadData("/v1/udms/get_devices",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<DevListBean>(){}.getType());
    }
    /**
     * 查询nvr通道
     * @param baseRequestParam
     * @return
     */
    public Observable<ResponseData<ChannelListBean>> getNrvChannels(BaseRequestParam baseRequestParam) {
        // Parsed into ChannelListBean, unlike the v2 NVR channel calls, which return
        // List<ChannelBean>.
        return loadData("/v1/udms/get_nvr_channel",baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<ChannelListBean>(){}.getType());
    }

    /**
     * 增加设备
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<bean>> addDevice(BaseRequestParam baseRequest) {
        return loadData("/v1/udms/add_device",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 搜索设备
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<DevSearchBean>> searchDev(BaseRequestParam baseRequest) {
        // Parsed into DevSearchBean.
        return loadData("/v1/udms/get_target_device",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<DevSearchBean>(){}.getType());
    }
    /**
     * 设备移动分组
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<bean>> devMove(BaseRequestParam baseRequest) {
        return loadData("/v1/udms/move_device_group",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 查询设备信息
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<DevInfo>> getDevInfo(BaseRequestParam baseRequest) {
        // Parsed into DevInfo; getDevType returns a list of the same type.
        return loadData("/v1/udms/get_device_info",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<DevInfo>(){}.getType());
    }

    /**
     * 查询设备详细页面html是否存在
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<isDevHtmlExistBean>> isDevHtmlExit(BaseRequestParam baseRequest) {
        // Parsed into isDevHtmlExistBean.
        return loadData("/v1/udms/is_device_html_exist",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<isDevHtmlExistBean>(){}.getType());
    }

    /**
     * 查询支持的设备类型
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<List<DevInfo>>> getDevType(BaseRequestParam baseRequest) {
        // List result with DevInfo elements.
        return loadData("/v1/udms/get_device_type",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<List<DevInfo>>(){}.getType());
    }

    /**
     * 查询通道信息
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<ChannelInfo>> getChannelInfo(BaseRequestParam baseRequest) {
        return loadData("/v1/udms/get_channel_info",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<ChannelInfo>(){}.getType());
    }

    /**
     * 批量增加设备到用户
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<bean>> addDevices2User(BaseRequestParam baseRequest) {
        return loadData("/v1/udms/add_user_devices",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 查询用户拥有的设备
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<List<DevsAdd2UserBean>>> getUserDevices(BaseRequestParam baseRequest) {
        // List result parsed into DevsAdd2UserBean elements.
        return loadData("/v1/udms/get_user_device",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<List<DevsAdd2UserBean>>(){}.getType());
    }
    /**
     * 连接设备，查询视频直播地址
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<MtsListBean>> getMts(BaseRequestParam baseRequest) {
        // Parsed into MtsListBean, not the MtsJvmpListBean that the v2 live stream calls return.
        return loadData("/v1/udms/do_connect_device",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<MtsListBean>(){}.getType());
    }

    /**
     * 查询视频直播jvmp
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<MtsJvmpListBean>> getMtsJvmp(BaseRequestParam baseRequest) {
        // Posts to the same holo livestream path as the non-GB28181 branch of connectDeviceJvmp.
        return loadData("/v2/eudms/devices/get_holo_livestream",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<MtsJvmpListBean>(){}.getType());
    }
    /**
     * 查询收藏通道
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<List<FavorBean>>> getFavor(BaseRequestParam baseRequest) {
        // V1 favorite list as List<FavorBean>.
        return loadData("/v1/udms/get_favorite_channels",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<List<FavorBean>>(){}.getType());
    }

    /**
     * 收藏
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<bean>> addFavor(BaseRequestParam baseRequest) {
        return loadData("/v1/udms/add_favorite",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 取消收藏
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<bean>> delFavor(BaseRequestParam baseRequest) {
        return loadData("/v1/udms/del_favorite",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 查询视图通道
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<List<ViewChannelBean>>> getChannelsByid(BaseRequestParam baseRequest) {
        return loadData("/v1/udms/get_view_channels",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<List<ViewChannelBean>>(){}.getType());
    }
    /**
     * 修改视图通道
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<bean>> modifyViewChannels(BaseRequestParam baseRequest) {
        return loadData("/v1/udms/modify_view_channels",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 获取控制令牌
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<PtzToken>> getPtzControlToken(BaseRequestParam baseRequest) {
        // Parsed into PtzToken; releasePtzControlToken posts to the matching release path.
        return loadData("/v2/eudms/ptz/get_control_token",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<PtzToken>(){}.getType());
    }
    /**
     * 释放令牌
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<bean>> releasePtzControlToken(BaseRequestParam baseRequest) {
        return loadData("/v2/eudms/ptz/release_control_token",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 发起语音对讲
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<TalkUrlBean>> getTalkIntercom(BaseRequestParam baseRequest) {
        // Parsed into TalkUrlBean.
        return loadData("/v2/eudms/devices/talk/get_voice_intercom",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<TalkUrlBean>(){}.getType());
    }
    /**
     * 查询自己发出的设备共享列表
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<List<ShareSendBean>>>getShareSendList(BaseRequestParam baseRequest) {
        // List of ShareSendBean for shares the account sent; getShareReceiveList is the receiving
        // side.
        return loadData("/v1/udms/share/get_own_share",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<List<ShareSendBean>>(){}.getType());
    }
    /**
     * 查询他人共享给自己的设备列表
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<List<ShareReceiveBean>>>getShareReceiveList(BaseRequestParam baseRequest) {
        return loadData("/v1/udms/share/get_others_share",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<List<ShareReceiveBean>>(){}.getType());
    }
    /**
     * 查询共享账号是否可用
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<CheckShareUserBean>>checkShareUser(BaseRequestParam baseRequest) {
        // Parsed into CheckShareUserBean.
        return loadData("/v1/udms/share/is_user_available",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<CheckShareUserBean>(){}.getType());
    }
    /**
     * 共享树
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<List<DevGroupBean>>>getShareTree(BaseRequestParam baseRequest) {
        return loadData("/v1/udms/share/get_share_tree",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<List<DevGroupBean>>(){}.getType());
    }
    /**
     * 设备共享
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<List<bean>>>addShare(BaseRequestParam baseRequest) {
        // List<bean> result; modifyShare and addSingleShare use the same list type.
        return loadData("/v1/udms/share/add_share",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<List<bean>>(){}.getType());
    }

    /**
     * 重新共享设备
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<List<bean>>>modifyShare(BaseRequestParam baseRequest) {
        return loadData("/v1/udms/share/modify_share",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<List<bean>>(){}.getType());
    }
    /**
     * 共享单路设备
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<List<bean>>>addSingleShare(BaseRequestParam baseRequest) {
        return loadData("/v1/udms/share/single_channel_share",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<List<bean>>(){}.getType());
    }

    /**
     * 取消设备共享
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<bean>>cancelShare(BaseRequestParam baseRequest) {
        return loadData("/v1/udms/share/cancel_share",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 处理设备共享
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<bean>>dealShare(BaseRequestParam baseRequest) {
        return loadData("/v1/udms/share/deal_share",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 删除设备共享
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<bean>>deleteShare(BaseRequestParam baseRequest) {
        return loadData("/v1/udms/share/delete_share",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 查询设备共享明细
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<List<DevBean>>>getShareDetail(BaseRequestParam baseRequest) {
        // List of DevBean, the same element type getCommonDevices returns.
        return loadData("/v1/udms/share/get_single_share_detail",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<List<DevBean>>(){}.getType());
    }
    /**
     * 查询共享关系是否存在
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<CheckShareExistBean>>checkShareExist(BaseRequestParam baseRequest) {
        // Parsed into CheckShareExistBean.
        return loadData("/v1/udms/share/verify_share_exist",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<CheckShareExistBean>(){}.getType());
    }
    /**
     * 是否可共享
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<CheckShareEnableBean>>checkShareEnable(BaseRequestParam baseRequest) {
        // Parsed into CheckShareEnableBean.
        return loadData("/v1/udms/share/verify_user_can_share",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<CheckShareEnableBean>(){}.getType());
    }
    /**
     * 查询限制
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<LimitBean>> getLimit(BaseRequestParam baseRequest) {
        // Parsed into LimitBean.
        return loadData("/v1/udms/get_limit",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<LimitBean>(){}.getType());
    }

    /**
     * 更新token
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<bean>> updateToken(BaseRequestParam baseRequest) {
        // Posts to the mns upload_token path, not to the renewal_token path the loaders use after
        // an expiry code.
        return loadData("/v1/mns/upload_token",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 获取消息列表
     * @param baseRequest
     * @param alarmUrl 带筛选参数的地址
     * @return
     */
    public Observable<ResponseData<AlarmListBean>> getAlarmList(BaseRequestParam baseRequest, String alarmUrl) {

        // GET with only the Authorization value; build() is not used, so the filters must already
        // be in alarmUrl.
        return loadDataByGet(alarmUrl,baseRequest.buildHeader(),new TypeToken<AlarmListBean>(){}.getType());
    }
    /**
     * 获取消息条数
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<AlarmUnreadCountBean>> getAlarmUnreadCount(BaseRequestParam baseRequest) {

        // Authorized JSON POST, unlike the other alarm calls, which go through GET, PUT or the
        // prebuilt-body POST.
        return loadData("/v1/uac/msg/get_unread_total",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<AlarmUnreadCountBean>(){}.getType());
    }
    /**
     * 删除消息
     * @param baseRequest
     * @param alarmUrl
     * @return
     */
    public Observable<ResponseData<bean>> deleteAlarm(BaseRequestParam baseRequest, String alarmUrl) {

        // POST through loadDataByPsot, so the body must be a JSON string stored under
        // "put_params_key" in build().
        return loadDataByPsot(alarmUrl,baseRequest.buildHeader(),baseRequest.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 删除所有消息
     * @param baseRequest
     * @param accountId
     * @return
     */
    public Observable<ResponseData<bean>> deleteAllAlarm(BaseRequestParam baseRequest, String accountId) {

        // String.format puts accountId in the path: "42" gives "/v1/uac/42/delete_all", and a null
        // accountId becomes the text "null".
        return loadData(String.format("/v1/uac/%s/delete_all",accountId),baseRequest.buildHeader(),baseRequest.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 修改消息状态
     * @param baseRequest
     * @param alarmUrl
     * @return
     */
    public Observable<ResponseData<bean>> modifyAlarmStatus(BaseRequestParam baseRequest, String alarmUrl) {

        // PUT through loadDataByPut with the "put_params_key" body; an empty reply counts as code
        // 1000.
        return loadDataByPut(alarmUrl,baseRequest.buildHeader(),baseRequest.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 修改所有消息状态
     * @param baseRequest
     * @param accountId
     * @return
     */
    public Observable<ResponseData<bean>> modifyAllAlarmStatus(BaseRequestParam baseRequest, String accountId) {

        // Same path building as deleteAllAlarm: "42" gives "/v1/uac/42/update_read_status_all".
        return loadData(String.format("/v1/uac/%s/update_read_status_all",accountId),baseRequest.buildHeader(),baseRequest.build(),new TypeToken<bean>(){}.getType());
    }
    /**
     * 查询消息详情
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<AlarmInfoBean>> getAlarmInfo(BaseRequestParam baseRequest, String alarmUrl) {

        // GET with the Authorization value only; alarmUrl must already identify the message.
        return loadDataByGet(alarmUrl,baseRequest.buildHeader(),new TypeToken<AlarmInfoBean>(){}.getType());
    }
    /**
     * 查询消息图片
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<AlarmPicBean>> getAlarmPic(BaseRequestParam baseRequest, String alarmUrl) {

        // GET parsed into AlarmPicBean; any identifying parameters travel in alarmUrl.
        return loadDataByGet(alarmUrl,baseRequest.buildHeader(),new TypeToken<AlarmPicBean>(){}.getType());
    }
    /**
     * 查询推送开关状态
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<PushSwitchBean>> getPushSwitch(BaseRequestParam baseRequest) {

        // Parsed into PushSwitchBean; modifyPushSwitch posts the change to the matching path.
        return loadData("/v1/mns/get_switch",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<PushSwitchBean>(){}.getType());
    }
    /**
     * 推送开关修改
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<bean>> modifyPushSwitch(BaseRequestParam baseRequest) {

        return loadData("/v1/mns/modify_switch",baseRequest.buildHeader(),baseRequest.build(),new TypeToken<bean>(){}.getType());
    }

    /**
     * 通用设备下发命令
     * @param baseRequestParam
     * @param deviceId
     * @param channelId
     * @return
     */

    public Observable<ResponseData<CmdResout<Object>>> sendCmd(BaseRequestParam baseRequestParam, String deviceId, String channelId) {
        // Replaces device_id and channel_id in order: "d2" and "3" give "/v1/udms/send_cmd/d2/3".
        // The command itself travels in the build() body.
        return loadData("/v1/udms/send_cmd/device_id/channel_id".replace("device_id",deviceId).replace("channel_id",channelId),
                baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<CmdResout<Object>>(){}.getType());
    }

    /**
     * 通用设备下发命令
     * @param baseRequestParam
     * @param deviceId
     * @param channelId
     * @return
     */

    public Observable<ResponseData<CmdResout<StatisticBean>>> sendCmdStatistic(BaseRequestParam baseRequestParam, String deviceId, String channelId) {
        // Same path as sendCmd, but the data is parsed as CmdResout<StatisticBean> instead of
        // CmdResout<Object>.
        return loadData("/v1/udms/send_cmd/device_id/channel_id".replace("device_id",deviceId).replace("channel_id",channelId),
                baseRequestParam.buildHeader(),baseRequestParam.build(),new TypeToken<CmdResout<StatisticBean>>(){}.getType());
    }



    /**
     * 查询云端录像回放记录列表
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<RecordBean>> queryCloudRecordList(BaseRequestParam baseRequest) {

        // The path is taken from Consts; the reply is parsed into RecordBean, like
        // queryRecordList.
        return loadData(Consts.queryCloudRecordList,baseRequest.buildHeader(),baseRequest.build(),new TypeToken<RecordBean>(){}.getType());
    }

    /**
     * 获取设备能力集
     * @param baseRequest
     * @return
     */
    public Observable<ResponseData<DeviceAbilityBean>> getDeviceAbility(BaseRequestParam baseRequest) {

        // The path is taken from Consts; the reply is parsed into DeviceAbilityBean.
        return loadData(Consts.getDeviceAbility,baseRequest.buildHeader(),baseRequest.build(),new TypeToken<DeviceAbilityBean>(){}.getType());
    }


    /**
     * Unauthenticated JSON POST used by login, renewalToken, verifyCode, register, findPwd and
     * checkUserExist. It serializes params, posts them with appService.loadData(url, body), and
     * maps the reply into a ResponseData<T> using typeToken. It shows no dialogs and renews no
     * token, so expiry codes reach the caller as ordinary codes.
     */
    private  <T> Observable<ResponseData<T>> loadData(String url, HashMap<String,Object>params, final Type typeToken){
        // An offline device is answered locally in the else branch, without calling appService.
        if(isConnected(context)){
            String strRequest = new Gson().toJson(params);
            RequestBody jsonParam = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),strRequest);
            // Logging happens only when DebugUtil reports a debug build, so the serialized body
            // stays out of release logs.
            if(DebugUtil.isApkInDebug(context)){
                Log.e("jsonParam>>>>>>>>>>>",jsonParam.toString()+"====="+strRequest);
            }

            // subscribeOn(io) runs the HTTP call off the main thread. observeOn(mainThread) sits
            // before flatMap, so the parsing callback runs on the main thread. onErrorReturn at
            // the end turns any error, including one thrown inside flatMap, into a ResponseData.
            Observable<ResponseData<T>> observable =appService.loadData(url,jsonParam)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                        @Override
                        public Observable<ResponseData<T>> call(String strResponse) {
                            if(DebugUtil.isApkInDebug(context)){
                                Log.e("strResponse>>>>>>>>>>>",strResponse);
                            }
                            // Fields are set only from keys present in the reply; a missing key
                            // leaves that field of the new ResponseData at its default.
                            ResponseData<T> responseData = new ResponseData<>();
                            if(strResponse != null){
                                try {
                                    // A reply that is not a JSON object throws JSONException here.
                                    // The catch below handles it, so the caller receives a
                                    // ResponseData with none of code, msg or data set.
                                    JSONObject strJosn = new JSONObject(strResponse);
                                    if(strJosn.has("code")){
                                        // getInt accepts a number or a numeric string, so both
                                        // 1000 and "1000" give code 1000. Any other value throws
                                        // JSONException and stops parsing, leaving only the fields
                                        // set so far.
                                        responseData.setCode(strJosn.getInt("code"));
                                    }
                                    if(strJosn.has("msg")){
                                        responseData.setMsg(strJosn.getString("msg"));
                                    }
                                    if(strJosn.has("data")){
                                        // getString returns the JSON text of whatever the data
                                        // value is. An object or array therefore arrives as a
                                        // string that Gson can parse again with the full generic
                                        // type.
                                        String dataString = strJosn.getString("data");
                                        // Data that does not match typeToken makes Gson throw a
                                        // JsonSyntaxException, which is not a JSONException. It
                                        // escapes flatMap and reaches onErrorReturn, which
                                        // normally yields code 4000.
                                        responseData.setData(new Gson().fromJson(dataString, typeToken));
                                    }
                                } catch (JSONException e) {
                                    // Parse errors are only printed; the partly filled
                                    // responseData is still emitted below.
                                    e.printStackTrace();
                                }
                            }
                            return Observable.just(responseData);
                        }
                    }).onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                        // Network and HTTP errors arrive here. A message containing "after
                        // 10000ms" maps to code 2000, anything else to 4000. This loader leaves
                        // msg unset, whereas the authorized loaders copy the exception message
                        // into it.
                        @Override
                        public ResponseData<T> call(Throwable t) {
                            t.printStackTrace();
                            ResponseData<T> responseData = new ResponseData<>();
                            if (t.getMessage() != null && t.getMessage().contains("after 10000ms")){
                                responseData.setCode(2000);
                            }else {
                                responseData.setCode(4000);
                            }
                            responseData.setData(null);
                            return responseData;
                        }
                    });
            return observable;
        }else {
            // Offline: a toast is shown and a ready-made failure is emitted at once through
            // Observable.just, so callers handle it like any other code 4000 result.
            showNetToast(context);
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(4000);
            // The msg is the same "please check network settings" text the toast shows, so a
            // caller displaying msg repeats it.
            responseData.setMsg("请检查网络设置");
            responseData.setData(null);
            return Observable.just(responseData);
        }
    }

    /**
     * GET loader for endpoints whose url already holds the query; only the "Authorization" entry
     * of params is used. Replies are parsed like loadData, with two additions. Code 21032 opens
     * the quit dialog. Codes 21016 or 21031 trigger a token renewal followed by one repeat of this
     * GET, whose result replaces the original reply.
     */
    private  <T> Observable<ResponseData<T>> loadDataByGet(String url,HashMap<String,Object>params, final Type typeToken){
        if(isConnected(context)) {
            // params.get("Authorization") must be non-null; a missing entry throws
            // NullPointerException here, synchronously, before any Observable exists. The retry
            // below builds its own value as "Bearer " plus the stored token.
            Observable<ResponseData<T>> observable = appService.loadDataByGet(url, params.get("Authorization").toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                        @Override
                        public Observable<ResponseData<T>> call(String strResponse) {
                            Log.e("strResponse>>>>>>>>>>>",strResponse);
                            ResponseData<T> responseData = new ResponseData<>();
                            if (strResponse != null){
                                try {
                                    JSONObject json = new JSONObject(strResponse);
                                    if(json.has("code")){
                                        responseData.setCode(json.getInt("code"));
                                    }
                                    // The quit dialog is shown but parsing continues, so the
                                    // caller still receives code 21032 with its msg and data.
                                    if (responseData.getCode()==21032){
                                        showQuitDialog(context,R.string.quit_info);
                                    }
                                        // token expired: renew it with the tiken, then repeat the request
                                        if(responseData.getCode()==21016||
                                                responseData.getCode()==21031){
                                            // Builds {"tiken": <stored value>} with
                                            // disableHtmlEscaping, so the stored string is not
                                            // escaped. No Authorization value is sent with this
                                            // renewal POST.
                                            LinkedHashMap tikenMap = new LinkedHashMap();
                                            String tiken = MySharedPreference.getString("tiken");
                                            tikenMap.put("tiken",tiken);
                                            Gson gson=new GsonBuilder().disableHtmlEscaping().create();
                                            String tikenRequest = gson.toJson(tikenMap);
                                            RequestBody tikenParam = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),tikenRequest);
                                            // The renewal call returns a new Observable, which
                                            // flatMap subscribes to. The caller's stream therefore
                                            // emits whatever the renewal chain emits instead of
                                            // the expired reply, and the msg and data copying
                                            // further down is never reached on this path.
                                            return appService.loadData("/v2/eums/renewal_token",tikenParam)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                                                        @Override
                                                        public Observable<ResponseData<T>> call(String strResponse) {
                                                            if(DebugUtil.isApkInDebug(context)){
                                                                Log.e("strResponse>>>>>>>>>>>",strResponse);
                                                            }

                                                            ResponseData<T> responseData = new ResponseData<>();
                                                            if (strResponse != null){
                                                                try {
                                                                    JSONObject json = new JSONObject(strResponse);
                                                                    // Only code 1000 counts as a successful renewal.
                                                                    // getInt throws JSONException when the reply has no
                                                                    // code; that is caught, and the untouched
                                                                    // ResponseData created above is emitted.
                                                                    if(json.getInt("code")==1000){
                                                                        if(json.has("data")){
                                                                            String dataString = json.getString("data");
                                                                            // The renewed LoginBean overwrites "token" and
                                                                            // stores the current time in "token_time" along with
                                                                            // both expiry values. checkTokenTimeout reads these
                                                                            // same keys.
                                                                            LoginBean loginBean = new Gson().fromJson(dataString,LoginBean.class);
                                                                            MySharedPreference.putString("token",loginBean.getToken());
                                                                            MySharedPreference.putLong("token_time",System.currentTimeMillis());
                                                                            MySharedPreference.putInt("token_expire_time",loginBean.getToken_expires_in());
                                                                            MySharedPreference.putInt("tiken_expire_time",loginBean.getTiken_expires_in());
                                                                            // The retry reads the token back from preferences
                                                                            // and prefixes "Bearer ", so the repeated GET uses
                                                                            // the new token whatever the original header map
                                                                            // held.
                                                                            String reToken = "Bearer "+ MySharedPreference.getString("token");
                                                                            // This nested GET is the only retry. Its parser does
                                                                            // not check 21016 or 21031 again, so a second expiry
                                                                            // code reaches the caller as an ordinary code.
                                                                            return appService.loadDataByGet(url,reToken)
                                                                                    .subscribeOn(Schedulers.io())
                                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                                    .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                                                                                        @Override
                                                                                        public Observable<ResponseData<T>> call(String strResponse) {
                                                                                            Log.e("strResponse>>>>>>>>>>>",strResponse);
                                                                                            ResponseData<T> responseData = new ResponseData<>();
                                                                                            if (strResponse != null){
                                                                                                try {
                                                                                                    JSONObject json = new JSONObject(strResponse);
                                                                                                    if(json.has("code")){
                                                                                                        responseData.setCode(json.getInt("code"));
                                                                                                    }
                                                                                                    if(json.has("msg")){
                                                                                                        responseData.setMsg(json.getString("msg"));
                                                                                                    }
                                                                                                    if(json.has("data")){
                                                                                                        String dataString = json.getString("data");
                                                                                                        responseData.setData(new Gson().fromJson(dataString, typeToken));
                                                                                                    }
                                                                                                } catch (JSONException e) {
                                                                                                    e.printStackTrace();
                                                                                                }

                                                                                            }
                                                                                            // Result of the repeated GET, parsed like a first
                                                                                            // reply but without the 21032 check.
                                                                                            return Observable.just(responseData);
                                                                                        }
                                                                                    })
                                                                                    .onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                                                                                        @Override
                                                                                        public ResponseData<T> call(Throwable t) {
                                                                                            t.printStackTrace();
                                                                                            ResponseData<T> responseData = new ResponseData<>();
                                                                                            // Errors of the repeated GET map to 2000 or 4000 and
                                                                                            // keep the exception message in msg.
                                                                                            if (t.getMessage() != null && t.getMessage().contains("after 10000ms")){
                                                                                                responseData.setCode(2000);
                                                                                            }else {
                                                                                                responseData.setCode(4000);
                                                                                            }
                                                                                            responseData.setData(null);
                                                                                            responseData.setMsg(t.getMessage());
                                                                                            return responseData;
                                                                                        }
                                                                                    });
                                                                        }
                                                                    }else {
                                                                        // A renewal reply with any code other than 1000
                                                                        // opens a new tiken dialog. The stream then emits
                                                                        // the ResponseData created above with no fields set.
                                                                        showTikenDialog(context,R.string.alert_info);
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                            // Reached when the renewal failed, was not JSON, or
                                                            // returned 1000 without data; in each case the
                                                            // emitted ResponseData has no fields set.
                                                            return Observable.just(responseData);
                                                        }
                                                    })
                                                    .onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                                                        @Override
                                                        public ResponseData<T> call(Throwable t) {
                                                            // Errors of the renewal request itself map to 2000
                                                            // or 4000, with the exception message in msg.
                                                            t.printStackTrace();
                                                            ResponseData<T> responseData = new ResponseData<>();
                                                            if (t.getMessage() != null && t.getMessage().contains("after 10000ms")){
                                                                responseData.setCode(2000);
                                                            }else {
                                                                responseData.setCode(4000);
                                                            }
                                                            responseData.setData(null);
                                                            responseData.setMsg(t.getMessage());
                                                            return responseData;
                                                        }
                                                    });
                                        }

                                    // Reached only when no renewal happened; the original reply's
                                    // msg and data are copied here.
                                    if(json.has("msg")){
                                        responseData.setMsg(json.getString("msg"));
                                    }
                                    if(json.has("data")){
                                        String dataString = json.getString("data");
                                        responseData.setData(new Gson().fromJson(dataString, typeToken));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            return Observable.just(responseData);
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                        @Override
                        public ResponseData<T> call(Throwable t) {
                            t.printStackTrace();
                            ResponseData<T> responseData = new ResponseData<>();
                            // Retrofit raises HttpException for a non-2xx HTTP status. Statuses
                            // 400, 401 and 500 get code 222222222, with msg taken from the error
                            // body's "error_msg" field or else the net_error string; other
                            // statuses map to 2000 or 4000 with the exception message. For
                            // example, a 401 whose body is {"error_msg":"denied"} yields code
                            // 222222222, msg "denied" and null data.
                            if(t instanceof HttpException){
                                HttpException httpException = (HttpException) t;
                                if(httpException!=null){
                                    int statusCode = httpException.code();//HTTP状态码
                                    if(statusCode==400||statusCode==401||statusCode==500){
                                        try {
                                            //自定义错误码
                                            responseData.setCode(222222222);
                                            responseData.setData(null);
                                            // The error body can be read only once and is consumed
                                            // here. Any failure while reading or parsing it,
                                            // including a body that is not JSON, falls to the
                                            // catch with the same code and the net_error text.
                                            String strHttpStatus = httpException.response().errorBody().string();
                                            JSONObject json = new JSONObject(strHttpStatus);
                                            if(json.has("error_msg")){
                                                responseData.setMsg(json.optString("error_msg"));
                                            }else {
                                                responseData.setMsg(context.getString(R.string.net_error));
                                            }


                                        } catch (Exception e) {
                                            responseData.setCode(222222222);
                                            responseData.setData(null);
                                            responseData.setMsg(context.getString(R.string.net_error));
                                        }
                                    }else {
                                        if (t.getMessage() != null && t.getMessage().contains("after 10000ms")){
                                            responseData.setCode(2000);
                                        }else {
                                            responseData.setCode(4000);
                                        }
                                        responseData.setData(null);
                                        responseData.setMsg(t.getMessage());
                                    }
                                }
                            }

                            return responseData;
                        }
                    });


            return observable;
        }else {
            // Same offline answer as the other loaders: a toast plus an immediate code 4000
            // result.
            showNetToast(context);
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(4000);
            responseData.setMsg("请检查网络设置");
            responseData.setData(null);
            return Observable.just(responseData);
        }
    }
    /**
     * PUT loader that sends the prebuilt JSON string stored under "put_params_key" in jsonParams,
     * with the Authorization value from params. Replies are parsed like loadDataByGet, including
     * the quit dialog on 21032 and a single renewal and retry on 21016 or 21031. An empty reply
     * body counts as success.
     */
    private  <T> Observable<ResponseData<T>> loadDataByPut(String url,HashMap<String,Object>params,HashMap<String,Object>jsonParams, final Type typeToken){
        if(isConnected(context)){

            // The map itself is not serialized; the value under "put_params_key" is sent verbatim,
            // so it must be a String holding the JSON body, such as "{\"enable\":true}". A
            // non-String value throws ClassCastException here.
            RequestBody jsonParam = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),(String)jsonParams.get("put_params_key"));
            Log.e("jsonParam>>>>>>>>>>>",jsonParam.toString()+"====="+jsonParams.get("SetRecordConfigReq"));
            // The "Authorization" entry of params must be non-null, as in loadDataByGet.
            Observable<ResponseData<T>> observable =appService.loadDataByPut(url,params.get("Authorization").toString(),jsonParam)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                        @Override
                        public Observable<ResponseData<T>> call(String strResponse) {
                            // TextUtils.isEmpty treats both null and "" as empty, so an empty
                            // reply is neither logged nor parsed.
                            if(!TextUtils.isEmpty(strResponse)) {
                                Log.e("strResponse>>>>>>>>>>>", strResponse);
                            }
                            ResponseData<T> responseData = new ResponseData<>();
                            if(!TextUtils.isEmpty(strResponse)) {
                                try {
                                    JSONObject strJosn = new JSONObject(strResponse);
                                    if (strJosn.has("code")) {
                                        responseData.setCode(strJosn.getInt("code"));
                                    }
                                    // As in loadDataByGet, the quit dialog opens and parsing of
                                    // the 21032 reply continues.
                                    if (responseData.getCode() == 21032) {
                                        showQuitDialog(context, R.string.quit_info);
                                    }
                                    // token expired: renew it with the tiken, then repeat the request
                                    if (responseData.getCode() == 21016 ||
                                            responseData.getCode() == 21031) {
                                        // Same renewal request as in loadDataByGet: the stored
                                        // tiken alone, posted without an Authorization value.
                                        LinkedHashMap tikenMap = new LinkedHashMap();
                                        String tiken = MySharedPreference.getString("tiken");
                                        tikenMap.put("tiken", tiken);
                                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                                        String tikenRequest = gson.toJson(tikenMap);
                                        RequestBody tikenParam = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), tikenRequest);
                                        return appService.loadData("/v2/eums/renewal_token", tikenParam)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                                                    @Override
                                                    public Observable<ResponseData<T>> call(String strResponse) {
                                                        if (DebugUtil.isApkInDebug(context)) {
                                                            Log.e("strResponse>>>>>>>>>>>", strResponse);
                                                        }

                                                        ResponseData<T> responseData = new ResponseData<>();
                                                        if (strResponse != null) {
                                                            try {
                                                                JSONObject json = new JSONObject(strResponse);
                                                                if (json.getInt("code") == 1000) {
                                                                    if (json.has("data")) {
                                                                        String dataString = json.getString("data");
                                                                        LoginBean loginBean = new Gson().fromJson(dataString, LoginBean.class);
                                                                        MySharedPreference.putString("token", loginBean.getToken());
                                                                        MySharedPreference.putLong("token_time", System.currentTimeMillis());
                                                                        MySharedPreference.putInt("token_expire_time", loginBean.getToken_expires_in());
                                                                        MySharedPreference.putInt("tiken_expire_time", loginBean.getTiken_expires_in());

                                                                        // The retry reuses the same "put_params_key" string,
                                                                        // so the repeated PUT sends an identical body with
                                                                        // only the Authorization value changed.
                                                                        String paramString = (String) jsonParams.get("put_params_key");
                                                                        RequestBody jsonParam = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramString);
                                                                        if (DebugUtil.isApkInDebug(context)) {
                                                                            Log.e("jsonParam>>>>>>>>>>>", jsonParam.toString() + "=====" + paramString);
                                                                        }
                                                                        String reToken = "Bearer " + MySharedPreference.getString("token");
                                                                        // Single retry with the renewed token; its parser
                                                                        // does not react to expiry codes again.
                                                                        return appService.loadDataByPut(url, reToken, jsonParam)
                                                                                .subscribeOn(Schedulers.io())
                                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                                .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                                                                                    @Override
                                                                                    public Observable<ResponseData<T>> call(String strResponse) {
                                                                                        Log.e("strResponse>>>>>>>>>>>", strResponse);
                                                                                        ResponseData<T> responseData = new ResponseData<>();
                                                                                        if (strResponse != null) {
                                                                                            try {
                                                                                                JSONObject json = new JSONObject(strResponse);
                                                                                                if (json.has("code")) {
                                                                                                    responseData.setCode(json.getInt("code"));
                                                                                                }
                                                                                                if (json.has("msg")) {
                                                                                                    responseData.setMsg(json.getString("msg"));
                                                                                                }
                                                                                                if (json.has("data")) {
                                                                                                    String dataString = json.getString("data");
                                                                                                    responseData.setData(new Gson().fromJson(dataString, typeToken));
                                                                                                }
                                                                                            } catch (JSONException e) {
                                                                                                e.printStackTrace();
                                                                                            }

                                                                                        }
                                                                                        return Observable.just(responseData);
                                                                                    }
                                                                                })
                                                                                .onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                                                                                    @Override
                                                                                    public ResponseData<T> call(Throwable t) {
                                                                                        t.printStackTrace();
                                                                                        ResponseData<T> responseData = new ResponseData<>();
                                                                                        // Errors of the repeated PUT are mapped like
                                                                                        // loadDataByGet's first-attempt errors. Statuses
                                                                                        // 400, 401 and 500 give 222222222 with "error_msg"
                                                                                        // or net_error; other HTTP statuses give 2000 or
                                                                                        // 4000.
                                                                                        if (t instanceof HttpException) {
                                                                                            HttpException httpException = (HttpException) t;
                                                                                            if (httpException != null) {
                                                                                                int statusCode = httpException.code();
                                                                                                if (statusCode == 400 || statusCode == 401 || statusCode == 500) {
                                                                                                    try {
                                                                                                        responseData.setCode(222222222);
                                                                                                        responseData.setData(null);
                                                                                                        String strHttpStatus = httpException.response().errorBody().string();
                                                                                                        JSONObject json = new JSONObject(strHttpStatus);
                                                                                                        if (json.has("error_msg")) {
                                                                                                            responseData.setMsg(json.optString("error_msg"));
                                                                                                        } else {
                                                                                                            responseData.setMsg(context.getString(R.string.net_error));
                                                                                                        }
                                                                                                    } catch (Exception e) {
                                                                                                        responseData.setCode(222222222);
                                                                                                        responseData.setData(null);
                                                                                                        responseData.setMsg(context.getString(R.string.net_error));
                                                                                                    }
                                                                                                } else {
                                                                                                    if (t.getMessage() != null && t.getMessage().contains("after 10000ms")) {
                                                                                                        responseData.setCode(2000);
                                                                                                    } else {
                                                                                                        responseData.setCode(4000);
                                                                                                    }
                                                                                                    responseData.setData(null);
                                                                                                    responseData.setMsg(t.getMessage());
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                        return responseData;
                                                                                    }
                                                                                });
                                                                    }
                                                                } else {
                                                                    // Renewal replies other than code 1000 open the
                                                                    // tiken dialog, and an unset ResponseData is
                                                                    // emitted.
                                                                    showTikenDialog(context, R.string.alert_info);
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        return Observable.just(responseData);
                                                    }
                                                })
                                                .onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                                                    @Override
                                                    public ResponseData<T> call(Throwable t) {
                                                        t.printStackTrace();
                                                        ResponseData<T> responseData = new ResponseData<>();
                                                        if (t.getMessage() != null && t.getMessage().contains("after 10000ms")) {
                                                            responseData.setCode(2000);
                                                        } else {
                                                            responseData.setCode(4000);
                                                        }
                                                        responseData.setData(null);
                                                        responseData.setMsg(t.getMessage());
                                                        return responseData;
                                                    }
                                                });
                                    }
                                    if (strJosn.has("msg")) {
                                        responseData.setMsg(strJosn.getString("msg"));
                                    }
                                    if (strJosn.has("data")) {
                                        String dataString = strJosn.getString("data");
                                        responseData.setData(new Gson().fromJson(dataString, typeToken));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                // An empty reply is treated as success: a PUT answered with an
                                // empty body reaches the caller as code 1000 with an empty msg and
                                // null data.
                                responseData.setCode(1000);
                                responseData.setMsg("");
                                responseData.setData(null);
                            }
                            return Observable.just(responseData);
                        }
                    }).onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                        @Override
                        public ResponseData<T> call(Throwable t) {
                            // First-attempt errors, HTTP error statuses included, map only to 2000
                            // or 4000 here, with the exception message. The 222222222 mapping
                            // applies only to the retried PUT.
                            t.printStackTrace();
                            ResponseData<T> responseData = new ResponseData<>();
                            if (t.getMessage() != null && t.getMessage().contains("after 10000ms")){
                                responseData.setCode(2000);
                            }else {
                                responseData.setCode(4000);
                            }
                            responseData.setData(null);
                            responseData.setMsg(t.getMessage());
                            return responseData;
                        }
                    });
            return observable;
        }else {
            showNetToast(context);
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(4000);
            responseData.setMsg("请检查网络设置");
            responseData.setData(null);
            return Observable.just(responseData);
        }
    }

    /**
     * POST counterpart of loadDataByPut. It has the same "put_params_key" body, the same
     * Authorization precondition, the same empty-reply success rule and the same single renewal
     * and retry. It sends through the three-argument appService.loadData, which the authorized
     * JSON POST loader also uses.
     */
    private  <T> Observable<ResponseData<T>> loadDataByPsot(String url,HashMap<String,Object>params,HashMap<String,Object>jsonParams, final Type typeToken){
        if(isConnected(context)){
            // As in loadDataByPut, the "put_params_key" value is sent verbatim and must be a
            // String of JSON; a non-String value throws ClassCastException here.
            RequestBody jsonParam = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),(String)jsonParams.get("put_params_key"));
            Log.e("jsonParam>>>>>>>>>>>",jsonParam.toString()+"====="+jsonParams.get("put_params_key"));
            Observable<ResponseData<T>> observable =appService.loadData(url,params.get("Authorization").toString(),jsonParam)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                        @Override
                        public Observable<ResponseData<T>> call(String strResponse) {
                            if(!TextUtils.isEmpty(strResponse)) {
                                Log.e("strResponse>>>>>>>>>>>", strResponse);
                            }
                            ResponseData<T> responseData = new ResponseData<>();
                            if(!TextUtils.isEmpty(strResponse)) {
                                try {
                                    JSONObject strJosn = new JSONObject(strResponse);
                                    if (strJosn.has("code")) {
                                        responseData.setCode(strJosn.getInt("code"));
                                    }
                                    // Code 21032 opens the quit dialog and parsing continues, so
                                    // the code still reaches the caller.
                                    if (responseData.getCode() == 21032) {
                                        showQuitDialog(context, R.string.quit_info);
                                    }
                                    // token expired: renew it with the tiken, then repeat the request
                                    if (responseData.getCode() == 21016 ||
                                            responseData.getCode() == 21031) {
                                        LinkedHashMap tikenMap = new LinkedHashMap();
                                        String tiken = MySharedPreference.getString("tiken");
                                        tikenMap.put("tiken", tiken);
                                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                                        String tikenRequest = gson.toJson(tikenMap);
                                        RequestBody tikenParam = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), tikenRequest);
                                        return appService.loadData("/v2/eums/renewal_token", tikenParam)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                                                    @Override
                                                    public Observable<ResponseData<T>> call(String strResponse) {
                                                        if (DebugUtil.isApkInDebug(context)) {
                                                            Log.e("strResponse>>>>>>>>>>>", strResponse);
                                                        }

                                                        ResponseData<T> responseData = new ResponseData<>();
                                                        if (strResponse != null) {
                                                            try {
                                                                JSONObject json = new JSONObject(strResponse);
                                                                if (json.getInt("code") == 1000) {
                                                                    if (json.has("data")) {
                                                                        String dataString = json.getString("data");
                                                                        LoginBean loginBean = new Gson().fromJson(dataString, LoginBean.class);
                                                                        MySharedPreference.putString("token", loginBean.getToken());
                                                                        MySharedPreference.putLong("token_time", System.currentTimeMillis());
                                                                        MySharedPreference.putInt("token_expire_time", loginBean.getToken_expires_in());
                                                                        MySharedPreference.putInt("tiken_expire_time", loginBean.getTiken_expires_in());
                                                                        // The repeated POST sends the identical
                                                                        // "put_params_key" string, now with the renewed
                                                                        // token.
                                                                        String paramString = (String) jsonParams.get("put_params_key");
                                                                        RequestBody jsonParam = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramString);
                                                                        if (DebugUtil.isApkInDebug(context)) {
                                                                            Log.e("jsonParam>>>>>>>>>>>", jsonParam.toString() + "=====" + paramString);
                                                                        }
                                                                        String reToken = "Bearer " + MySharedPreference.getString("token");
                                                                        // Only retry; its reply is parsed without checking
                                                                        // for expiry codes again.
                                                                        return appService.loadData(url, reToken, jsonParam)
                                                                                .subscribeOn(Schedulers.io())
                                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                                .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                                                                                    @Override
                                                                                    public Observable<ResponseData<T>> call(String strResponse) {
                                                                                        Log.e("strResponse>>>>>>>>>>>", strResponse);
                                                                                        ResponseData<T> responseData = new ResponseData<>();
                                                                                        if (strResponse != null) {
                                                                                            try {
                                                                                                JSONObject json = new JSONObject(strResponse);
                                                                                                if (json.has("code")) {
                                                                                                    responseData.setCode(json.getInt("code"));
                                                                                                }
                                                                                                if (json.has("msg")) {
                                                                                                    responseData.setMsg(json.getString("msg"));
                                                                                                }
                                                                                                if (json.has("data")) {
                                                                                                    String dataString = json.getString("data");
                                                                                                    responseData.setData(new Gson().fromJson(dataString, typeToken));
                                                                                                }
                                                                                            } catch (JSONException e) {
                                                                                                e.printStackTrace();
                                                                                            }

                                                                                        }
                                                                                        return Observable.just(responseData);
                                                                                    }
                                                                                })
                                                                                .onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                                                                                    @Override
                                                                                    public ResponseData<T> call(Throwable t) {
                                                                                        // Unlike the retried PUT, errors of the retried POST
                                                                                        // map only to 2000 or 4000, with no special handling
                                                                                        // of HTTP statuses.
                                                                                        t.printStackTrace();
                                                                                        ResponseData<T> responseData = new ResponseData<>();
                                                                                        if (t.getMessage() != null && t.getMessage().contains("after 10000ms")) {
                                                                                            responseData.setCode(2000);
                                                                                        } else {
                                                                                            responseData.setCode(4000);
                                                                                        }
                                                                                        responseData.setData(null);
                                                                                        responseData.setMsg(t.getMessage());
                                                                                        return responseData;
                                                                                    }
                                                                                });
                                                                    }
                                                                } else {
                                                                    // A failed renewal opens the tiken dialog and emits
                                                                    // the ResponseData created above with no fields set.
                                                                    showTikenDialog(context, R.string.alert_info);
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        return Observable.just(responseData);
                                                    }
                                                })
                                                .onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                                                    @Override
                                                    public ResponseData<T> call(Throwable t) {
                                                        t.printStackTrace();
                                                        ResponseData<T> responseData = new ResponseData<>();
                                                        if (t.getMessage() != null && t.getMessage().contains("after 10000ms")) {
                                                            responseData.setCode(2000);
                                                        } else {
                                                            responseData.setCode(4000);
                                                        }
                                                        responseData.setData(null);
                                                        responseData.setMsg(t.getMessage());
                                                        return responseData;
                                                    }
                                                });
                                    }
                                    if (strJosn.has("msg")) {
                                        responseData.setMsg(strJosn.getString("msg"));
                                    }
                                    if (strJosn.has("data")) {
                                        String dataString = strJosn.getString("data");
                                        responseData.setData(new Gson().fromJson(dataString, typeToken));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                // Empty reply: reported to the caller as code 1000 with an empty
                                // msg and null data, as in loadDataByPut.
                                responseData.setCode(1000);
                                responseData.setMsg("");
                                responseData.setData(null);
                            }
                            return Observable.just(responseData);
                        }
                    }).onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                        @Override
                        public ResponseData<T> call(Throwable t) {
                            t.printStackTrace();
                            ResponseData<T> responseData = new ResponseData<>();
                            if (t.getMessage() != null && t.getMessage().contains("after 10000ms")){
                                responseData.setCode(2000);
                            }else {
                                responseData.setCode(4000);
                            }
                            responseData.setData(null);
                            responseData.setMsg(t.getMessage());
                            return responseData;
                        }
                    });
            return observable;
        }else {
            showNetToast(context);
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(4000);
            responseData.setMsg("请检查网络设置");
            responseData.setData(null);
            return Observable.just(responseData);
        }
    }

    /**
     * Authorized JSON POST used by most endpoint methods. It serializes params, sends them with
     * the Authorization value from header, and parses the reply. Code 21032 opens the quit dialog,
     * 21041 opens the no-enterprise dialog, and 21016 or 21031 renew the token and repeat the same
     * POST once. Data is deserialized with GsonUtil.getGson() rather than a new default Gson.
     */
    private  <T> Observable<ResponseData<T>> loadData(String url,HashMap<String,Object>header, HashMap<String,Object>params, final Type typeToken){
        if(isConnected(context)){
            // disableHtmlEscaping keeps characters such as <, >, = and & literal in the body, so
            // "a=b" is sent as "a=b".
            Gson gson=new GsonBuilder().disableHtmlEscaping().create();
            String strRequest = gson.toJson(params);
            RequestBody jsonParam = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),strRequest);
            if(DebugUtil.isApkInDebug(context)){
                Log.e("jsonParam>>>>>>>>>>>",jsonParam.toString()+"====="+strRequest);
            }
            // header.get("Authorization") must be non-null; otherwise NullPointerException is
            // thrown before an Observable is returned.
            Observable<ResponseData<T>> observable =appService.loadData(url,header.get("Authorization").toString(),jsonParam)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                        @Override
                        public Observable<ResponseData<T>> call(String strResponse) {
                            Log.e("strResponse>>>>>>>>>>>",strResponse);
                            ResponseData<T> responseData = new ResponseData<>();
                            if(strResponse != null){
                                try {
                                    JSONObject strJosn = new JSONObject(strResponse);
                                    if(strJosn.has("code")){
                                        responseData.setCode(strJosn.getInt("code"));
                                    }
                                    if (responseData.getCode()==21032){
                                        showQuitDialog(context,R.string.quit_info);
                                    }
                                    // The no-enterprise dialog opens only if it is not already on
                                    // screen, so repeated 21041 replies show it once; the code
                                    // still reaches the caller.
                                    if (responseData.getCode()==21041){
                                        showNoEnterPriseDialog();
                                    }
                                    // token expired: renew it with the tiken, then repeat the request
                                    if(responseData.getCode()==21016||
                                            responseData.getCode()==21031){
                                        // Renewal request carrying only the stored tiken, sent
                                        // without an Authorization value.
                                        LinkedHashMap tikenMap = new LinkedHashMap();
                                        String tiken = MySharedPreference.getString("tiken");
                                        tikenMap.put("tiken",tiken);
                                        Gson gson=new GsonBuilder().disableHtmlEscaping().create();
                                        String tikenRequest = gson.toJson(tikenMap);
                                        RequestBody tikenParam = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),tikenRequest);
                                        return appService.loadData("/v2/eums/renewal_token",tikenParam)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                                                    @Override
                                                    public Observable<ResponseData<T>> call(String strResponse) {
                                                        if(DebugUtil.isApkInDebug(context)){
                                                            Log.e("strResponse>>>>>>>>>>>",strResponse);
                                                        }

                                                        ResponseData<T> responseData = new ResponseData<>();
                                                        if (strResponse != null){
                                                            try {
                                                                JSONObject json = new JSONObject(strResponse);
                                                                if(json.getInt("code")==1000){
                                                                    if(json.has("data")){
                                                                        String dataString = json.getString("data");
                                                                        LoginBean loginBean = new Gson().fromJson(dataString,LoginBean.class);
                                                                        MySharedPreference.putString("token",loginBean.getToken());
                                                                        MySharedPreference.putLong("token_time",System.currentTimeMillis());
                                                                        MySharedPreference.putInt("token_expire_time",loginBean.getToken_expires_in());
                                                                        MySharedPreference.putInt("tiken_expire_time",loginBean.getTiken_expires_in());
                                                                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                                                                        // The retry serializes the caller's params map again
                                                                        // at retry time. The repeated POST therefore carries
                                                                        // the map's contents as they are then, and a change
                                                                        // to the map after the call would change the retried
                                                                        // body.
                                                                        String paramString = gson.toJson(params);
                                                                        RequestBody jsonParam = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),paramString);
                                                                        if(DebugUtil.isApkInDebug(context)){
                                                                            Log.e("jsonParam>>>>>>>>>>>",jsonParam.toString()+"====="+paramString);
                                                                        }

                                                                        String reToken = "Bearer "+ MySharedPreference.getString("token");
                                                                        // Single retry with "Bearer " plus the renewed
                                                                        // token; its parser does not react to 21016, 21031,
                                                                        // 21032 or 21041.
                                                                        return appService.loadData(url,reToken,jsonParam)
                                                                                .subscribeOn(Schedulers.io())
                                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                                .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                                                                                    @Override
                                                                                    public Observable<ResponseData<T>> call(String strResponse) {
                                                                                        Log.e("strResponse>>>>>>>>>>>",strResponse);
                                                                                        ResponseData<T> responseData = new ResponseData<>();
                                                                                        if (strResponse != null){
                                                                                            try {
                                                                                                JSONObject json = new JSONObject(strResponse);
                                                                                                if(json.has("code")){
                                                                                                    responseData.setCode(json.getInt("code"));
                                                                                                }
                                                                                                if(json.has("msg")){
                                                                                                    responseData.setMsg(json.getString("msg"));
                                                                                                }
                                                                                                if(json.has("data")){
                                                                                                    String dataString = json.getString("data");
                                                                                                    // The retried reply's data also goes through
                                                                                                    // GsonUtil's Gson, matching the first attempt.
                                                                                                    responseData.setData(GsonUtil.getGson().fromJson(dataString, typeToken));
                                                                                                }
                                                                                            } catch (JSONException e) {
                                                                                                e.printStackTrace();
                                                                                            }

                                                                                        }
                                                                                        return Observable.just(responseData);
                                                                                    }
                                                                                })
                                                                                .onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                                                                                    @Override
                                                                                    public ResponseData<T> call(Throwable t) {
                                                                                        t.printStackTrace();
                                                                                        ResponseData<T> responseData = new ResponseData<>();
                                                                                        if (t.getMessage() != null && t.getMessage().contains("after 10000ms")){
                                                                                            responseData.setCode(2000);
                                                                                        }else {
                                                                                            responseData.setCode(4000);
                                                                                        }
                                                                                        responseData.setData(null);
                                                                                        responseData.setMsg(t.getMessage());
                                                                                        return responseData;
                                                                                    }
                                                                                });
                                                                    }
                                                                }else {
                                                                    // A renewal reply with a code other than 1000 opens
                                                                    // a new tiken dialog and leads to an unset
                                                                    // ResponseData being emitted.
                                                                    showTikenDialog(context,R.string.alert_info);
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        return Observable.just(responseData);
                                                    }
                                                })
                                                .onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                                                    @Override
                                                    public ResponseData<T> call(Throwable t) {
                                                        t.printStackTrace();
                                                        ResponseData<T> responseData = new ResponseData<>();
                                                        if (t.getMessage() != null && t.getMessage().contains("after 10000ms")){
                                                            responseData.setCode(2000);
                                                        }else {
                                                            responseData.setCode(4000);
                                                        }
                                                        responseData.setData(null);
                                                        responseData.setMsg(t.getMessage());
                                                        return responseData;
                                                    }
                                                });
                                    }
                                    if(strJosn.has("msg")){
                                        responseData.setMsg(strJosn.getString("msg"));
                                    }
                                    if(strJosn.has("data")){
                                        String dataString = strJosn.getString("data");
                                        // GsonUtil.getGson() is used here, unlike the other
                                        // loaders' new Gson(), so any custom adapters it holds
                                        // apply only to four-argument loadData results.
                                        responseData.setData(GsonUtil.getGson().fromJson(dataString, typeToken));
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            return Observable.just(responseData);
                        }
                    }).onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                        @Override
                        public ResponseData<T> call(Throwable t) {
                            t.printStackTrace();
                            ResponseData<T> responseData = new ResponseData<>();
                            // First-attempt errors map to 2000 or 4000 with the exception message;
                            // HTTP statuses get no 222222222 mapping in this loader.
                            if (t.getMessage() != null && t.getMessage().contains("after 10000ms")){
                                responseData.setCode(2000);
                            }else {
                                responseData.setCode(4000);
                            }
                            responseData.setData(null);
                            responseData.setMsg(t.getMessage());
                            return responseData;
                        }
                    });




            return observable;
        }else {
            // Offline answer shared with the other loaders: a toast, then an immediate code 4000
            // result with the network-settings message.
            showNetToast(context);
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(4000);
            responseData.setMsg("请检查网络设置");
            responseData.setData(null);
            return Observable.just(responseData);
        }
    }

    /**
     * Created on first use and then reused, so its texts and listener are fixed by the context
     * current at creation.
     */
    TipDialog noEnterpriseDialog;
    /**
     * Shown for reply code 21041. Confirming dismisses it and posts an EventMsg with tag 2000 on
     * the default EventBus; cancelling only dismisses. That tag is separate from the ResponseData
     * code 2000.
     */
    private void showNoEnterPriseDialog() {
        if (noEnterpriseDialog == null){
            noEnterpriseDialog = new TipDialog(context);
            noEnterpriseDialog.setMessage(context.getResources().getString(R.string.alert_info_noenterprise))
                    .setTitle(context.getResources().getString(R.string.alert)).setSingle(true).setPositive(context.getResources().getString(R.string.sure))
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            noEnterpriseDialog.dismiss();
                            EventMsg msg = new EventMsg();
                            msg.setMsgTag(2000);
                            EventBus.getDefault().post(msg);
                        }

                        @Override
                        public void onNegtiveClick() {
                            noEnterpriseDialog.dismiss();
                        }
                    });
        }
        // The isShowing check keeps a second 21041 reply from calling show() on a dialog already
        // on screen.
        if (!noEnterpriseDialog.isShowing()){
            noEnterpriseDialog.show();
        }
    }

    /**
     * Multipart upload of one file as the form part "file". The reply is parsed into ResponseData
     * with typeToken. There is no token renewal and no dialog, and every error becomes code 4000.
     */
    private  <T> Observable<ResponseData<T>> uploadFiles(String url,HashMap<String,Object>params,File file, final Type typeToken){
        if(isConnected(context)){
            String strRequest = new Gson().toJson(params);
            RequestBody jsonParam = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),strRequest);
            RequestBody requestFile = RequestBody.create(MediaType.parse("Accept: text/html, application/xhtml+xml, image/jxr, */*"),file);
            // The file's own name becomes the part's filename: a File at /sdcard/a.jpg is sent as
            // "a.jpg" in the "file" field.
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);


            // Only the multipart body is passed to appService.uploadFiles.
            Observable<ResponseData<T>> observable =appService.uploadFiles(url,body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                        @Override
                        public Observable<ResponseData<T>> call(String strResponse) {
                            Log.e("strResponse>>>>>>>>>>>",strResponse);
                            ResponseData<T> responseData = new ResponseData<>();
                            if(strResponse != null){
                                try {
                                    JSONObject strJosn = new JSONObject(strResponse);
                                    if(strJosn.has("code")){
                                        responseData.setCode(strJosn.getInt("code"));
                                    }
                                    if(strJosn.has("msg")){
                                        // When the code is 1000 and the reply has a msg, the
                                        // server's text is replaced by the fixed "操作成功" (operation
                                        // succeeded); other codes keep the server's msg.
                                        if(responseData.getCode() == 1000){
                                            responseData.setMsg("操作成功");
                                        }else{
                                            responseData.setMsg(strJosn.getString("msg"));
                                        }

                                    }
                                    if(strJosn.has("data")){
                                        String dataString = strJosn.getString("data");
                                        responseData.setData(new Gson().fromJson(dataString, typeToken));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Logs the whole parsed result, serialized with Gson, using the Type's
                            // text in the tag.
                            Log.e(typeToken+">>>>>>>>>>>", new Gson().toJson(responseData));
                            return Observable.just(responseData);
                        }
                    }).onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                        @Override
                        public ResponseData<T> call(Throwable t) {
                            // Unlike the other loaders there is no 2000 case: every error becomes
                            // 4000, with the exception message in msg.
                            ResponseData<T> responseData = new ResponseData<>();
                            responseData.setCode(4000);

                            responseData.setData(null);
                            responseData.setMsg(t.getMessage());
                            return responseData;
                        }
                    });
            return observable;
        }else {
            showNetToast(context);
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(4000);
            responseData.setMsg("请检查网络设置");
            responseData.setData(null);
            return Observable.just(responseData);
        }
    }
    /**
     * 文件下载
     * @param localPath
     * @param downloadUrl
     * @return
     */
    public  Observable<Boolean> downFile(final String localPath, final String downloadUrl){
        // A null or empty path or URL returns false at once, without a request.
        if(TextUtils.isEmpty(localPath)||TextUtils.isEmpty(downloadUrl)){
            return Observable.just(false);
        }
        // Downloads downloadUrl as a raw body and writes it to localPath. The Observable emits
        // true once the whole body has been written and flushed, and false on any failure.
        Observable<Boolean> observableFile = appService.fileDownload(downloadUrl).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<ResponseBody,Observable<Boolean>>(){
                    @Override
                    public Observable<Boolean> call(ResponseBody responseBody) {
                        // The folder is everything before the last separator, so
                        // "/sdcard/app/x.apk" gives "/sdcard/app", which is created before the
                        // file is opened. A path with no separator makes lastIndexOf return -1 and
                        // substring throw, and onErrorReturn turns that into false.
                        String fileFolderPath = localPath.substring(0,localPath.lastIndexOf(File.separator));
                        FileUtil.createDirectory(fileFolderPath);
                        File file = new File(localPath);
                        InputStream is = responseBody.byteStream();
                        OutputStream out = null;
                        try {
                            // FileOutputStream opens the file without append, so an existing file
                            // at localPath is overwritten.
                            out = new BufferedOutputStream(new FileOutputStream(file));
                            int i;
                            // Copies through a 1024-byte buffer. read returns -1 at the end of the
                            // body, and each pass writes only the i bytes actually read.
                            byte[] ss = new byte[1024];
                            while ((i = is.read(ss, 0, 1024)) != -1) {
                                out.write(ss, 0, i);
                            }
                            // The buffered bytes are flushed to the file before success is
                            // reported, so a failed write gives false.
                            out.flush();
                            return Observable.just(true);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // An IOException while opening or copying yields false; the finally
                            // block still closes both streams.
                            return Observable.just(false);
                        }  finally {
                            try {
                                // The body's input stream is closed on every path, success or
                                // failure.
                                is.close();
                            }catch (IOException e) {
                                e.printStackTrace();
                            }
                            // out stays null when the FileOutputStream could not be created, hence
                            // the check before closing.
                            if (out != null) {
                                try {
                                    out.close();
                                }catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable) {

                        // Any other error, such as a failed request or a runtime exception in the
                        // copy callback, yields false; the throwable is dropped.
                        return false;
                    }
                });
        return observableFile;
    }



    /**
     * Shows the same "please check network settings" text that every offline loader returns in
     * msg.
     */
    private void showNetToast(Context context){
        TUtils.show(context,"请检查网络设置");
    }
    /**
     * Uses the active network from ConnectivityManager. No active network means offline; otherwise
     * its isAvailable flag decides. Every loader except downFile calls it first.
     */
    private boolean isConnected(Context context){
        ConnectivityManager networkInfo =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(networkInfo.getActiveNetworkInfo()!=null){
            return networkInfo.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }


    /**
     * Created on first use and reused. Its message is set only at creation, so later calls with
     * another message id still show the first text.
     */
    TipDialog quitDialog;
    /**
     * Shown for reply code 21032. Confirming dismisses it and posts an EventMsg with tag 1000 on
     * the default EventBus; cancelling only dismisses.
     */
    private void showQuitDialog(Context context, int message) {
        if (quitDialog == null){
            quitDialog = new TipDialog(context);
            quitDialog.setMessage(context.getResources().getString(message))
                    .setTitle(context.getResources().getString(R.string.alert)).setSingle(true)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            quitDialog.dismiss();
                            EventMsg msg = new EventMsg();
                            msg.setMsgTag(1000);
                            EventBus.getDefault().post(msg);
                        }

                        @Override
                        public void onNegtiveClick() {
                            quitDialog.dismiss();
                        }
                    });
        }
        // The "logout" flag is written on every call, even when the dialog is already visible.
        MySharedPreference.putBoolean("logout",true);

        // There is no isShowing check here, unlike showNoEnterPriseDialog, so show() is called on
        // each 21032 reply.
        quitDialog.show();
    }

    /**
     * Builds a new dialog on every failed token renewal, so overlapping failures can each open
     * one. Confirming posts the same EventMsg tag 1000 as the quit dialog.
     */
    private void showTikenDialog(Context context, int message) {
        TipDialog dialog = new TipDialog(context);
        dialog.setMessage(context.getResources().getString(message))
                .setTitle(context.getResources().getString(R.string.alert)).setSingle(true)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        EventMsg msg = new EventMsg();
                        msg.setMsgTag(1000);
                        EventBus.getDefault().post(msg);
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
    }
    // true once the stored token is older than its expiry (5 minutes when unknown)
    private boolean checkTokenTimeout(){
        // Example: a token_time of T and a token_expire_time of 7200 give a threshold of 7,200,000
        // ms, so the result turns true once now minus T reaches 7,200,000. With no token_time
        // stored, the default 0 makes the difference the whole current epoch time, so the result
        // is true.
        boolean tokenStatus = false;
            long tokenTime = MySharedPreference.getLong("token_time",0L);
            int tokenTimeExpire = MySharedPreference.getInt("token_expire_time",0);
            // An expiry of 0 falls back to 5*60*1000 = 300,000 ms. The tokenTimeExpire*1000
            // product is int arithmetic, so it holds only for expiries up to 2,147,483 seconds.
            if(System.currentTimeMillis()-tokenTime>=(tokenTimeExpire==0?5*60*1000:tokenTimeExpire*1000)){
                tokenStatus = true;
            }
        return tokenStatus;
    }

}
