package com.huawei.holosens.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.prefs.LocalStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Locale;

import jp.wasabeef.glide.transformations.BlurTransformation;

import timber.log.Timber;

/**
 * 公共方法
 */
public class AppUtils {

    /**
     *  判断是否有导航栏
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {

        // Start from the framework resource; if it is absent (id 0) the answer stays false unless
        // the property below overrides it.
        boolean hasNavigationBar = false;
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = resources.getBoolean(id);
        }
        // SystemProperties is not public API, so it is reached by reflection. Any failure is
        // logged and the resource-based answer is kept.
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) getMethod.invoke(systemPropertiesClass, "qemu.hw.mainkeys");

            // The property wins over the resource: "1" forces false, "0" forces true, and any
            // other value or null keeps the earlier result.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            Timber.d(e.toString());
        }
        return hasNavigationBar;
    }

    /**
     * 计算字符长度 中文按两个字符算
     */
    public static int computeDisplayLength(String str) {
        // Null and empty both give 0.
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        int length = 0;
        // Chars are tested one at a time, so a surrogate pair counts as two separate chars. A char
        // for which RegularUtil.isChinese holds adds 2 and others add 1, e.g. two such chars plus
        // one other give 5.
        for (int i = 0; i < str.length(); i++) {
            String character = String.valueOf(str.charAt(i));
            if (RegularUtil.isChinese(character)) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return length;
    }

    /**
     * 获取企业（组织）ID
     */
    public static String getEnterpriseId() {
        return LocalStore.INSTANCE.getString("current_enterprirse");
    }

    /**
     * Returns null for null or empty input.
     */
    public static byte[] getRightBytes(String encodeString) {
        if (TextUtils.isEmpty(encodeString)) {
            return null;
        }
        byte[] bytes = Base64.decode(encodeString, Base64.DEFAULT);
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] < 0) {
                bytes[i] += 256;
            }
        }
        return bytes;
    }

    public static String getString(int id) {
        return App.getContext().getString(id);
    }

    /**
     * 获取用户ID
     */
    public static String getUserId() {
        return LocalStore.INSTANCE.getString("user_id");
    }

    /**
     * 获取登录用户类型
     */
    public static int getUserType() {
        return LocalStore.INSTANCE.getInt("user_type", -1);
    }

    /**
     * Returns null if the package lookup fails.
     */
    public static String getVersionName() {
        try {
            PackageInfo packageInfo = App.getInstance().getPackageManager()
                    .getPackageInfo(App.getInstance().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            Timber.d(Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Always false in the personal version. In the enterprise version a stored "-1" means no
     * enterprise is selected.
     */
    public static boolean hasNoEnterprise() {
        return !isPersonalVersion() && LocalStore.INSTANCE.getString("current_enterprirse").equals("-1");
    }

    /**
     * 运行环境是否为Android 10及以上
     */
    public static boolean isAndroid10OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * 运行环境是否为android8.0之后的版本
     */
    public static boolean isAndroid8OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * 判断是否为debug包
     */
    public static boolean isDebug() {
        // Any exception reading the flags counts as not debuggable.
        try {
            return (App.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断是否为商业版企业用户
     */
    public static boolean isEnterpriseUser() {
        return LocalStore.INSTANCE.getInt("user_type", -1) == 1;
    }

    /**
     * 判断当前是否为商业版
     */
    public static boolean isEnterpriseVersion() {
        // Exact complement of isPersonalVersion: any package name other than com.huawei.holosens
        // is the enterprise version.
        return !"com.huawei.holosens".equals(App.getContext().getPackageName());
    }

    public static boolean isHuawei() {
        // Locale.ROOT keeps lowercasing independent of the device locale.
        return Build.BRAND.toLowerCase(Locale.ROOT).equals("honor") || Build.BRAND.toLowerCase(Locale.ROOT).equals("huawei");
    }

    /**
     * 消息显示方式为大图（0：大图，1：小图）
     */
    public static boolean isLargeView() {
        // The enterprise version always uses the small view. If nothing is stored, 0 (large)
        // applies.
        if (!AppUtils.isPersonalVersion()) {
            return false;
        }
        return LocalStore.INSTANCE.getInt("message_view_type", 0) == 0;
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListNotEmpty(Collection<?> list) {
        return !AppUtils.isListEmpty(list);
    }

    /**
     * 判断当前是否已登录
     */
    public static boolean isLogin() {
        // Login requires both that no logout flag is set and a non-empty token.
        LocalStore localStore = LocalStore.INSTANCE;
        boolean hasLogout = localStore.getBoolean("logout");
        return !hasLogout && !TextUtils.isEmpty(localStore.getString("token"));
    }

    /**
     * @return 当前用户是否是管理员
     */
    public static boolean isManager() {
        return LocalStore.INSTANCE.getBoolean("enterprise_role_manager", false);
    }

    /**
     * 判断当前是否有网络
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance()
                .getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network means no connection.
        return info != null && info.isAvailable();
    }

    /**
     * 判断是否为个人用户
     */
    @Deprecated
    public static boolean isPersonal() {
        // 0 is the personal value written by setUserType. An unset value reads as -1.
        int userType = getUserType();
        return userType == 0;
    }

    public static boolean isPersonalVersion() {
        return "com.huawei.holosens".equals(App.getContext().getPackageName());
    }

    public static boolean isRedmi() {
        return Build.BRAND.toLowerCase(Locale.ROOT).equals("redmi");
    }

    public static boolean isSamsung() {
        return Build.BRAND.toLowerCase(Locale.ROOT).equals("samsung");
    }

    /**
     * 消息显示方式为小图
     */
    public static boolean isSmallView() {
        return !AppUtils.isLargeView();
    }

    public static boolean isVivo() {
        return Build.BRAND.toLowerCase(Locale.ROOT).equals("vivo");
    }

    public static boolean isXiaomi() {
        return Build.BRAND.toLowerCase(Locale.ROOT).equals("xiaomi");
    }

    /**
     * Shows a channel's scene thumbnail, preferring the cached file over imgUrl and optionally
     * blurring it. The ImageView tag holds the cache file path, so a reused view only accepts the
     * image meant for it. A non-null view takes precedence over the fragment.
     */
    public static void readBlurredImageFromLocalCache(String dev_channel_id, String file_channel_id, ImageView imageView, String imgUrl, boolean isNeedBlur, View view, Fragment fragment) {
        String fileName = String.format(Locale.ROOT, AppConsts.SCENE_PATH_FORMAT, dev_channel_id, file_channel_id);
        File imageFile = new File(fileName);
        RequestManager requestManager = null;
        if (null != view) {
            requestManager = Glide.with(view);
        } else {
            requestManager = Glide.with(fragment);
        }
        RequestBuilder<Bitmap> requestBuilder;
        // With a cached file, small view or no blur shows it directly, and only the blurred case
        // goes through Glide.
        if (imageFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(fileName);
            if (AppUtils.isSmallView() || !isNeedBlur) {
                imageView.setImageBitmap(bitmap);
                imageView.setTag(fileName);
                return;
            }
            requestBuilder = requestManager.asBitmap().load(bitmap);
        } else {
            // With no cached file and no URL there is nothing to load, so the default thumbnail
            // stays.
            if (TextUtils.isEmpty(imgUrl)) {
                requestManager.clear(imageView);
                imageView.setImageResource(R.mipmap.channel_default_thumbnail);
                imageView.setTag(fileName);
                return;
            } else {
                // The default thumbnail shows while the URL loads.
                imageView.setImageResource(R.mipmap.channel_default_thumbnail);
                requestBuilder = requestManager.asBitmap().load(imgUrl).centerCrop();
            }
        }
        // Blur radius is 22.
        if (isNeedBlur) {
            requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(new BlurTransformation(22)));
        }
        // If the view last showed another channel, reset it to the default so the old image does
        // not linger during loading.
        String viewTag = (String) imageView.getTag();
        if (viewTag != null && !viewTag.equals(fileName)) {
            requestManager.clear(imageView);
            imageView.setImageResource(R.mipmap.channel_default_thumbnail);
        }
        imageView.setTag(fileName);
        RequestBuilder<Bitmap> finalRequestBuilder = requestBuilder;
        finalRequestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontAnimate()
                .placeholder(R.mipmap.channel_default_thumbnail)
                .error(R.mipmap.channel_default_thumbnail)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition) {
                        // Only a network download is written back, so the next call finds it on
                        // disk.
                        if (!imageFile.exists()) {
                            AppUtils.saveImage(resource,
                                    String.format(AppConsts.SCENE_FILE_FORMAT, dev_channel_id, file_channel_id));
                        }
                        // The view may have been rebound to another channel while loading, so the
                        // result is applied only if the tag still matches.
                        if (imageView.getTag().equals(fileName)) {
                            imageView.setImageBitmap(resource);
                        }
                    }
                });
    }

    /**
     * Decodes synchronously on the calling thread, without Glide.
     */
    public static void readImageFromLocalCache(String dev_channel_id, String file_channel_id, ImageView imageView) {
        String fileName = String.format(Locale.ROOT, AppConsts.SCENE_PATH_FORMAT, dev_channel_id, file_channel_id);
        File imageFile = new File(fileName);
        if (imageFile.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(fileName));
        } else {
            imageView.setImageResource(R.mipmap.channel_default_thumbnail);
        }
    }

    public static void readImageFromLocalForGroup(String group_file, ImageView imageView, int defaultImg) {
        // For example, group_file "g1" becomes GROUP_IMG_PATH + "g1.jpg".
        String fileName = AppConsts.GROUP_IMG_PATH + group_file + ".jpg";
        File imageFile = new File(fileName);
        if (imageFile.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(fileName));
        } else {
            imageView.setImageResource(defaultImg);
        }
    }

    /**
     * Writes a JPEG at quality 100 into SCENE_PATH, creating the directory if needed. Returns null
     * only when the directory cannot be created. The path is taken before writing, so a failed
     * write still returns it.
     */
    public static String saveImage(Bitmap bitmap, String fileName) {
        File file = new File(AppConsts.SCENE_PATH);
        boolean success = true;
        if (!file.exists()) {
            success = file.mkdirs();
        }
        String result = null;
        if (success) {
            File imageFile = new File(file, fileName);
            try {
                result = imageFile.getCanonicalPath();
                OutputStream outputStream = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 根据包名区分个人版和商业版，并做对应处理
     */
    public static void setUserType() {
        // 0 means personal and 1 means enterprise, the values read by isPersonal and
        // isEnterpriseUser.
        if ("com.huawei.holosens".equals(App.getContext().getPackageName())) {
            // 个人版
            LocalStore.INSTANCE.putInt("user_type", 0);
        } else {
            // 商业版
            LocalStore.INSTANCE.putInt("user_type", 1);
        }
    }

    /**
     * 设置摄像机是否在消息列表显示消息
     */
    public static void switchDisplayAlarm(ImageView imageView, Channel channel, ChannelDao channelDao, Context context) {
        // Toggle first, then persist. If the update does not report exactly one row, the toggle is
        // reverted so the object matches the database.
        if (channel != null) {
            channel.setDisplayAlarm(!channel.isDisplayAlarm());
            if (channelDao.update(channel) == 1) {
                imageView.setImageResource(channel.isDisplayAlarm() ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                ToastUtils.show(context, R.string.opration_success);
            } else {
                channel.setDisplayAlarm(!channel.isDisplayAlarm());
                ToastUtils.show(context, R.string.opration_fail);
            }
        } else {
            ToastUtils.show(context, R.string.channel_info_not_acquired);
        }
    }

    /**
     * 切换首页消息显示方式，大图/小图
     */
    public static void switchMessageView() {
        // Flips between 0 and 1. In the enterprise version isLargeView is always false, so this
        // always writes 1.
        if (AppUtils.isLargeView()) {
            LocalStore.INSTANCE.putInt("message_view_type", 1);
        } else {
            LocalStore.INSTANCE.putInt("message_view_type", 0);
        }
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    public static boolean isDebugBuild() {
        return isDebug();
    }

    public static boolean isDebugMode() {
        return isDebug();
    }

    /**
     * The edition of the app, as isPersonalVersion.
     */
    public static boolean isPersonalApp() {
        return isPersonalVersion();
    }

    public static boolean isPersonalEdition() {
        return isPersonalVersion();
    }

    public static boolean isEnterpriseEdition() {
        return isEnterpriseVersion();
    }

    public static boolean isEnterprise() {
        return isEnterpriseVersion();
    }

    /**
     * The type of the logged-in user, as isPersonal.
     */
    public static boolean isPersonalUser() {
        return getUserType() == 0;
    }

    public static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    public static boolean isEmpty(Collection<?> list) {
        return isListEmpty(list);
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return isListNotEmpty(list);
    }

    public static String formatString(int resId, Object... args) {
        return App.getContext().getString(resId, args);
    }

    public static Context getAppContext() {
        return App.getContext();
    }

    /**
     * Keys settings kept per account: the user id and the current enterprise.
     */
    public static String getCurrentUserKey() {
        return getUserId() + "_" + getEnterpriseId();
    }

    /**
     * Whether HMS Core (the package com.huawei.hwid) is on the phone; without it a purchase first
     * fetches an access token for the in-app purchase requests.
     */
    public static boolean isHmsCoreInstalled() {
        try {
            App.getContext().getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Cloud storage is bought by personal accounts; enterprises get it through their contract.
     */
    public static boolean isPurchaseEnabled() {
        return isPersonalUser();
    }

    public static boolean isMultiChannelEnabled() {
        return LocalStore.INSTANCE.getBoolean("multi_channel_enabled_" + getCurrentUserKey(), false);
    }

    public static void toggleMultiChannel() {
        LocalStore.INSTANCE.putBoolean("multi_channel_enabled_" + getCurrentUserKey(), !isMultiChannelEnabled());
    }

    /**
     * After multiple channels are turned on, devices show their channels only when expanded.
     */
    public static boolean shouldShowDeviceExpandTip() {
        return isMultiChannelEnabled();
    }

    /**
     * The per-account folder under the app's file folders: the user id, the folder the attendance
     * page's own export writes its forms to.
     */
    public static String getSubDirName() {
        return getUserId();
    }

    /**
     * Device organizations exist only for enterprise accounts of the enterprise version.
     */
    public static boolean isOrganizationSupported() {
        return !isPersonalVersion() && isEnterpriseUser();
    }

    /**
     * The account's role in the current enterprise (user_role: 1 for a manager), -1 when none.
     */
    public static int getAccountType() {
        return LocalStore.INSTANCE.getInt("user_role", -1);
    }

    /**
     * Whether the signed-in account is on a trial ("trial_mode", kept per user).
     */
    public static boolean isTrialMode() {
        return LocalStore.INSTANCE.getBoolean("trial_mode", false);
    }

    /**
     * Whether the trial's end ("trial_expire_time", epoch milliseconds) has passed. A trial with no
     * end stored counts as expired.
     */
    public static boolean isTrialExpired() {
        return LocalStore.INSTANCE.getLong("trial_expire_time", 0L) <= System.currentTimeMillis();
    }

    /**
     * Shows a channel's thumbnail: the scene snapshot cached on this phone first, else imgUrl,
     * else (and for an offline channel or a card error without a cache) the default thumbnail.
     */
    public static void loadChannelThumbnail(String deviceId, String channelId, ImageView imageView, String imgUrl,
        boolean isCardError, RequestManager requestManager) {
        File sceneFile = new File(String.format(Locale.ROOT, AppConsts.SCENE_PATH_FORMAT, deviceId, channelId));
        if (sceneFile.exists()) {
            requestManager.load(sceneFile).placeholder(R.mipmap.channel_default_thumbnail).into(imageView);
        } else if (!isCardError && !TextUtils.isEmpty(imgUrl)) {
            requestManager.load(imgUrl).placeholder(R.mipmap.channel_default_thumbnail)
                .error(R.mipmap.channel_default_thumbnail).into(imageView);
        } else {
            imageView.setImageResource(R.mipmap.channel_default_thumbnail);
        }
    }

    /**
     * The signed-in member's role in the current enterprise: 1 enterprise manager, 2 member,
     * 3 department manager, 0 none (no longer in the enterprise).
     */
    public static int getUserRole() {
        return LocalStore.INSTANCE.getInt("user_role", 2);
    }

    public static boolean isEnterpriseManager() {
        return isEnterpriseManagerRole(getUserRole());
    }

    public static boolean isOrgManager() {
        return isOrgManagerRole(getUserRole());
    }

    public static boolean isOrdinaryUser() {
        return getUserRole() == 2;
    }

    /**
     * A member whose role was taken away (left or removed from the enterprise) may look but not
     * manage.
     */
    public static boolean isAccessRestricted() {
        return getUserRole() == 0;
    }

    public static boolean isEnterpriseManagerRole(int role) {
        return role == 1;
    }

    public static boolean isOrgManagerRole(int role) {
        return role == 3;
    }

    /**
     * The role as the member details carry it, as text.
     */
    public static boolean isCompanyManagerRole(String role) {
        return "1".equals(role);
    }

    public static boolean isCompanyMemberRole(String role) {
        return "2".equals(role);
    }

    /**
     * The level of the organization a department manager manages (0 the root), kept when the
     * enterprise is chosen.
     */
    public static int getUserOrgLevel() {
        return LocalStore.INSTANCE.getInt("user_org_level", 0);
    }

    public static boolean isSameOrg(int orgLevel) {
        return orgLevel == getUserOrgLevel();
    }

    public static boolean isSuperiorOrg(int orgLevel) {
        return orgLevel < getUserOrgLevel();
    }

    /**
     * Who is signed in where: the account and its enterprise. Changes when either changes.
     */
    public static String getCurrentAccountId() {
        return getCurrentUserKey();
    }

    public static boolean hasCloudStorage() {
        return LocalStore.INSTANCE.getBoolean("has_cloud_storage_" + getCurrentUserKey(), false);
    }

    /**
     * Enterprises can put devices in their root organization ("0").
     */
    public static boolean isRootOrgSupported() {
        return !isPersonalUser();
    }

    /**
     * Whether views show their cards in two columns, as the "is_display_double_column" display
     * setting says.
     */
    public static boolean isLargeScreen() {
        return LocalStore.INSTANCE.getBoolean("is_display_double_column");
    }

    /**
     * A device is bound to the account alone where there are no device organizations.
     */
    public static boolean isBindWithoutOrg() {
        return !isOrganizationSupported();
    }

    /**
     * After a device login binds a device under an organization, its info page opens first.
     */
    public static boolean isOpenDeviceInfo() {
        return !isBindWithoutOrg();
    }

    /**
     * The personal home whose groups are shown ("scene_id", stored when the homes are fetched).
     */
    public static String getSceneId() {
        return LocalStore.INSTANCE.getString("scene_id");
    }

    public static String getCurrentSceneId() {
        return getSceneId();
    }

    /**
     * Privacy masking (a channel's mask_mode) is an enterprise channel setting; the live toolbar
     * offers it to enterprise accounts.
     */
    public static boolean isMaskModeSupported() {
        return isEnterpriseUser();
    }

    /**
     * Channel favorites live in the enterprise home; the playback toolbar offers COLLECT there.
     */
    public static boolean isCollectSupported() {
        return isEnterpriseUser();
    }

    /**
     * Device and channel lists load only for a signed-in account with an enterprise to load from.
     */
    public static boolean canRefreshData() {
        return isLogin() && !hasNoEnterprise();
    }

    /**
     * A list load shows the loading view only while a request can actually go out.
     */
    public static boolean needShowLoading() {
        return isNetworkConnected();
    }

    /**
     * The account's own group of the personal home; its scenes are the home's groups.
     */
    public static String getRootGroupId() {
        return getUserId();
    }

    /**
     * Whether the home lists devices instead of channels ("is_display_by_device" display setting).
     */
    public static boolean isDeviceMode() {
        return LocalStore.INSTANCE.getBoolean("is_display_by_device");
    }

    /**
     * Without a signed-in account nothing is stored locally, so lists are built from ids alone.
     */
    public static boolean isLocalMode() {
        return !isLoggedIn();
    }

    /**
     * Enterprise members without a manager role (and those whose role was taken away) may look but
     * not create or change organizations.
     */
    public static boolean isReadOnlyUser() {
        return isEnterpriseUser() && (isOrdinaryUser() || isAccessRestricted());
    }

    /**
     * A trial account is limited: device upgrades stay blocked for it.
     */
    public static boolean isLimitedAccount() {
        return isTrialMode();
    }

    /**
     * In an enterprise, what a member may do depends on the role unless the member is its manager.
     */
    public static boolean isPermissionControlled() {
        return isEnterpriseUser() && !isEnterpriseManager();
    }

    /**
     * Device upgrades are for enterprise and department managers.
     */
    public static boolean hasUpgradePermission() {
        return isEnterpriseManager() || isOrgManager();
    }

    /**
     * An AIoT build of the app (its package name says "aiot"); this build is not one.
     */
    public static boolean isAiot() {
        return App.getContext().getPackageName().contains("aiot");
    }

    /**
     * Whether an AIoT build offers firmware upgrades ("aiot_upgrade_supported", off unless set).
     */
    public static boolean isAiotUpgradeSupported() {
        return LocalStore.INSTANCE.getBoolean("aiot_upgrade_supported", false);
    }

    /**
     * The edition whose cloud offers the REST perimeter and crowd config interface (the personal
     * edition, as the perimeter view model picks it); the other edition configures through device
     * commands. The older smart-task screens name it four ways.
     */
    public static boolean isNewConfigInterface() {
        return isPersonalVersion();
    }

    public static boolean isNewPerimeterApi() {
        return isNewConfigInterface();
    }

    public static boolean isNewApi() {
        return isNewConfigInterface();
    }

    public static boolean isNewProtocol() {
        return isNewConfigInterface();
    }

    /** Third-party algorithm management is offered in the enterprise edition. */
    public static boolean isThirdAlgoSupported() {
        return isEnterpriseEdition();
    }
}
