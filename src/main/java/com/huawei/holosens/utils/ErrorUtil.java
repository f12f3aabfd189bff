/*
 * Turns server error codes into display text, using two lookup tables held by a single enum
 * instance: one keyed by integer codes and one keyed by string codes such as "IVM.…" and "UMS.…".
 * The constructor fills both tables once, the integer table first, reading most texts from string
 * resources through App, so App must be usable whenever ErrorUtil is first touched. Lookups fall
 * back to the unknown_error text and log the miss. Many alias methods forward to five core calls:
 * getErrorMsg, getIVMErrorMsg, isKnownCode, checkIVMError and checkError. Callers can extend
 * either table at run time, and further helpers classify account, device and channel failures,
 * some by reading a ResponseData.
 */
package com.huawei.holosens.utils;

import android.text.TextUtils;

import com.huawei.holosens.data.network.request.ResponseData;

import com.huawei.holosens.App;
import com.huawei.holosens.R;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * An enum with one constant, so the JVM builds the instance once, when the class is first
 * initialised, and the constructor runs at that moment and never again.
 */
public enum ErrorUtil {
    /**
     * The only instance; every static accessor and alias returns or uses this object, so all
     * callers share both tables.
     */
    INSTANCE;

    /**
     * Generic request-failure key; the string table maps it to the net_error text.
     */
    public static final String IVM_REQUEST_ERROR = "IVM.40000000";
    /**
     * Key for the no-network case. The string table stores the same literal "APP.NO.NETWORK", not
     * this constant, so if one is changed the other must change too or the lookup misses.
     */
    public static final String ERROR_NO_NETWORK = "APP.NO.NETWORK";
    /**
     * Integer code to display text. It is public and mutable, so callers can read or change it
     * directly as well as through putCodeMsg; its texts are fixed when the instance is built.
     */
    public Map<Integer, String> mErrorCodes;
    /**
     * String code to display text, for codes like "IVM.20000036" and "UMS.10000015"; lookups match
     * the whole string exactly, prefix included. Public and mutable, like the integer table.
     */
    public Map<String, String> mIVMErrorCodes;

    /**
     * Texts are read from resources here, so they follow the locale in force when the enum is
     * first used and are not re-read if the locale changes later.
     */
    ErrorUtil() {
        // Neither table reads the other, so the order of these two calls matters only in that both
        // must finish before any lookup.
        initErrorCodes();
        initNewCodeMap();
    }

    /**
     * Each entry pairs a code with a resource string read now. Entries are not in numeric order
     * (17001 and 21038 appear further down); HashMap has no order, and only the last value put for
     * a key counts.
     */
    private void initErrorCodes() {
        mErrorCodes = new HashMap<>();
        mErrorCodes.put(500, App.getInstance().getResources().getString(R.string.erro_500));
        mErrorCodes.put(501, App.getInstance().getResources().getString(R.string.erro_501));
        mErrorCodes.put(999, App.getInstance().getResources().getString(R.string.erro_999));
        mErrorCodes.put(1002, App.getInstance().getResources().getString(R.string.erro_1002));
        mErrorCodes.put(1003, App.getInstance().getResources().getString(R.string.erro_1003));
        mErrorCodes.put(1005, App.getInstance().getResources().getString(R.string.erro_1005));
        mErrorCodes.put(1006, App.getInstance().getResources().getString(R.string.erro_1006));
        mErrorCodes.put(1007, App.getInstance().getResources().getString(R.string.erro_1007));
        mErrorCodes.put(2040, App.getInstance().getResources().getString(R.string.erro_2040));
        mErrorCodes.put(2000, App.getInstance().getResources().getString(R.string.erro_2000));
        // Code 3000 uses erro_no_net, the same resource the string table gives "APP.NO.NETWORK",
        // so both no-network paths show the same text.
        mErrorCodes.put(3000, App.getInstance().getResources().getString(R.string.erro_no_net));
        mErrorCodes.put(4000, App.getInstance().getResources().getString(R.string.erro_4000));
        mErrorCodes.put(20001, App.getInstance().getResources().getString(R.string.erro_20001));
        mErrorCodes.put(20002, App.getInstance().getResources().getString(R.string.erro_20002));
        mErrorCodes.put(20003, App.getInstance().getResources().getString(R.string.erro_20003));
        mErrorCodes.put(20004, App.getInstance().getResources().getString(R.string.erro_20004));
        mErrorCodes.put(21001, App.getInstance().getResources().getString(R.string.erro_21001));
        mErrorCodes.put(21002, App.getInstance().getResources().getString(R.string.erro_21002));
        mErrorCodes.put(21004, App.getInstance().getResources().getString(R.string.erro_21004));
        mErrorCodes.put(21005, App.getInstance().getResources().getString(R.string.erro_21005));
        mErrorCodes.put(21006, App.getInstance().getResources().getString(R.string.erro_21006));
        mErrorCodes.put(21007, App.getInstance().getResources().getString(R.string.erro_21007));
        mErrorCodes.put(21008, App.getInstance().getResources().getString(R.string.erro_21008));
        mErrorCodes.put(21009, App.getInstance().getResources().getString(R.string.erro_21009));
        mErrorCodes.put(21010, App.getInstance().getResources().getString(R.string.erro_21010));
        mErrorCodes.put(21011, App.getInstance().getResources().getString(R.string.erro_21011));
        mErrorCodes.put(21012, App.getInstance().getResources().getString(R.string.erro_21012));
        mErrorCodes.put(21013, App.getInstance().getResources().getString(R.string.erro_21013));
        mErrorCodes.put(21014, App.getInstance().getResources().getString(R.string.erro_21014));
        mErrorCodes.put(21015, App.getInstance().getResources().getString(R.string.erro_21015));
        mErrorCodes.put(21016, App.getInstance().getResources().getString(R.string.erro_21016));
        mErrorCodes.put(21017, App.getInstance().getResources().getString(R.string.erro_21017));
        mErrorCodes.put(21018, App.getInstance().getResources().getString(R.string.erro_21018));
        mErrorCodes.put(21019, App.getInstance().getResources().getString(R.string.erro_21019));
        mErrorCodes.put(21020, App.getInstance().getResources().getString(R.string.erro_21020));
        mErrorCodes.put(21021, App.getInstance().getResources().getString(R.string.erro_21021));
        mErrorCodes.put(21022, App.getInstance().getResources().getString(R.string.erro_21022));
        mErrorCodes.put(21023, App.getInstance().getResources().getString(R.string.erro_21023));
        mErrorCodes.put(21024, App.getInstance().getResources().getString(R.string.erro_21024));
        mErrorCodes.put(21025, App.getInstance().getResources().getString(R.string.erro_21025));
        mErrorCodes.put(21028, App.getInstance().getResources().getString(R.string.erro_21028));
        mErrorCodes.put(21029, App.getInstance().getResources().getString(R.string.erro_21029));
        mErrorCodes.put(21030, App.getInstance().getResources().getString(R.string.erro_21030));
        mErrorCodes.put(21031, App.getInstance().getResources().getString(R.string.erro_21031));
        mErrorCodes.put(21032, App.getInstance().getResources().getString(R.string.erro_21032));
        mErrorCodes.put(21033, App.getInstance().getResources().getString(R.string.erro_21033));
        mErrorCodes.put(21036, App.getInstance().getResources().getString(R.string.erro_21036));
        mErrorCodes.put(21037, App.getInstance().getResources().getString(R.string.erro_21037));
        mErrorCodes.put(21040, App.getInstance().getResources().getString(R.string.erro_21040));
        mErrorCodes.put(21044, App.getInstance().getResources().getString(R.string.erro_21044));
        mErrorCodes.put(21082, App.getInstance().getResources().getString(R.string.erro_21082));
        mErrorCodes.put(21083, App.getInstance().getResources().getString(R.string.erro_21083));
        mErrorCodes.put(21084, App.getInstance().getResources().getString(R.string.erro_21084));
        mErrorCodes.put(21085, App.getInstance().getResources().getString(R.string.erro_21085));
        mErrorCodes.put(21086, App.getInstance().getResources().getString(R.string.erro_21086));
        mErrorCodes.put(22001, App.getInstance().getResources().getString(R.string.erro_22001));
        mErrorCodes.put(22002, App.getInstance().getResources().getString(R.string.erro_22002));
        mErrorCodes.put(22003, App.getInstance().getResources().getString(R.string.erro_22003));
        mErrorCodes.put(22004, App.getInstance().getResources().getString(R.string.erro_22004));
        mErrorCodes.put(22005, App.getInstance().getResources().getString(R.string.erro_22005));
        mErrorCodes.put(22006, App.getInstance().getResources().getString(R.string.erro_22006));
        mErrorCodes.put(22007, App.getInstance().getResources().getString(R.string.erro_22007));
        mErrorCodes.put(22008, App.getInstance().getResources().getString(R.string.erro_22008));
        mErrorCodes.put(22009, App.getInstance().getResources().getString(R.string.erro_22009));
        mErrorCodes.put(22010, App.getInstance().getResources().getString(R.string.erro_22010));
        mErrorCodes.put(22011, App.getInstance().getResources().getString(R.string.erro_22011));
        mErrorCodes.put(22012, App.getInstance().getResources().getString(R.string.erro_22012));
        mErrorCodes.put(22013, App.getInstance().getResources().getString(R.string.erro_22013));
        mErrorCodes.put(22014, App.getInstance().getResources().getString(R.string.erro_22014));
        mErrorCodes.put(22015, App.getInstance().getResources().getString(R.string.erro_22015));
        mErrorCodes.put(22016, App.getInstance().getResources().getString(R.string.erro_22016));
        mErrorCodes.put(22017, App.getInstance().getResources().getString(R.string.erro_22017));
        mErrorCodes.put(22018, App.getInstance().getResources().getString(R.string.erro_22018));
        mErrorCodes.put(22019, App.getInstance().getResources().getString(R.string.erro_22019));
        mErrorCodes.put(22020, App.getInstance().getResources().getString(R.string.erro_22020));
        mErrorCodes.put(22022, App.getInstance().getResources().getString(R.string.erro_22022));
        mErrorCodes.put(22023, App.getInstance().getResources().getString(R.string.erro_22023));
        mErrorCodes.put(22024, App.getInstance().getResources().getString(R.string.erro_22024));
        mErrorCodes.put(22025, App.getInstance().getResources().getString(R.string.erro_22025));
        mErrorCodes.put(22026, App.getInstance().getResources().getString(R.string.erro_22026));
        mErrorCodes.put(22027, App.getInstance().getResources().getString(R.string.erro_22027));
        mErrorCodes.put(22028, App.getInstance().getResources().getString(R.string.erro_22028));
        mErrorCodes.put(22115, App.getInstance().getResources().getString(R.string.erro_22115));
        mErrorCodes.put(22135, App.getInstance().getResources().getString(R.string.erro_22135));
        mErrorCodes.put(22150, App.getInstance().getResources().getString(R.string.erro_22150));
        mErrorCodes.put(23000, App.getInstance().getResources().getString(R.string.erro_23000));
        // Out of sequence with the 2xxxx block above; position in this method has no effect on
        // lookups.
        mErrorCodes.put(17001, App.getInstance().getResources().getString(R.string.erro_17001));
        mErrorCodes.put(17002, App.getInstance().getResources().getString(R.string.erro_17002));
        mErrorCodes.put(21038, App.getInstance().getResources().getString(R.string.erro_21038));
        mErrorCodes.put(21039, App.getInstance().getResources().getString(R.string.erro_21039));
        mErrorCodes.put(21041, App.getInstance().getResources().getString(R.string.erro_21041));
        mErrorCodes.put(21042, App.getInstance().getResources().getString(R.string.erro_21042));
        mErrorCodes.put(21043, App.getInstance().getResources().getString(R.string.erro_21043));
        mErrorCodes.put(21045, App.getInstance().getResources().getString(R.string.erro_21045));
        mErrorCodes.put(21046, App.getInstance().getResources().getString(R.string.erro_21046));
        mErrorCodes.put(21047, App.getInstance().getResources().getString(R.string.erro_21047));
        mErrorCodes.put(21048, App.getInstance().getResources().getString(R.string.erro_21048));
        mErrorCodes.put(21049, App.getInstance().getResources().getString(R.string.erro_21049));
        mErrorCodes.put(21050, App.getInstance().getResources().getString(R.string.erro_21050));
        mErrorCodes.put(21051, App.getInstance().getResources().getString(R.string.erro_21051));
        mErrorCodes.put(21052, App.getInstance().getResources().getString(R.string.erro_21052));
        mErrorCodes.put(21053, App.getInstance().getResources().getString(R.string.erro_21053));
        mErrorCodes.put(21054, App.getInstance().getResources().getString(R.string.erro_21054));
        mErrorCodes.put(21055, App.getInstance().getResources().getString(R.string.erro_21055));
        mErrorCodes.put(21056, App.getInstance().getResources().getString(R.string.erro_21056));
        mErrorCodes.put(21057, App.getInstance().getResources().getString(R.string.erro_21057));
        mErrorCodes.put(21058, App.getInstance().getResources().getString(R.string.erro_21058));
        mErrorCodes.put(21059, App.getInstance().getResources().getString(R.string.erro_21059));
        mErrorCodes.put(21060, App.getInstance().getResources().getString(R.string.erro_21060));
        mErrorCodes.put(21061, App.getInstance().getResources().getString(R.string.erro_21061));
        mErrorCodes.put(21062, App.getInstance().getResources().getString(R.string.erro_21062));
        mErrorCodes.put(21063, App.getInstance().getResources().getString(R.string.erro_21063));
        mErrorCodes.put(21064, App.getInstance().getResources().getString(R.string.erro_21064));
        mErrorCodes.put(21065, App.getInstance().getResources().getString(R.string.erro_21065));
        mErrorCodes.put(21066, App.getInstance().getResources().getString(R.string.erro_21066));
        mErrorCodes.put(21067, App.getInstance().getResources().getString(R.string.erro_21067));
        mErrorCodes.put(21068, App.getInstance().getResources().getString(R.string.erro_21068));
        mErrorCodes.put(21069, App.getInstance().getResources().getString(R.string.erro_21069));
        mErrorCodes.put(21070, App.getInstance().getResources().getString(R.string.erro_21070));
        mErrorCodes.put(21071, App.getInstance().getResources().getString(R.string.erro_21071));
        mErrorCodes.put(21072, App.getInstance().getResources().getString(R.string.erro_21072));
        mErrorCodes.put(21073, App.getInstance().getResources().getString(R.string.erro_21073));
        mErrorCodes.put(21074, App.getInstance().getResources().getString(R.string.erro_21074));
        mErrorCodes.put(21075, App.getInstance().getResources().getString(R.string.erro_21075));
        mErrorCodes.put(21076, App.getInstance().getResources().getString(R.string.erro_21076));
        mErrorCodes.put(21077, App.getInstance().getResources().getString(R.string.erro_21077));
        mErrorCodes.put(21078, App.getInstance().getResources().getString(R.string.erro_21078));
        mErrorCodes.put(21079, App.getInstance().getResources().getString(R.string.erro_21079));
        mErrorCodes.put(21080, App.getInstance().getResources().getString(R.string.erro_21080));
        mErrorCodes.put(22029, App.getInstance().getResources().getString(R.string.erro_22029));
        mErrorCodes.put(22030, App.getInstance().getResources().getString(R.string.erro_22030));
        mErrorCodes.put(22031, App.getInstance().getResources().getString(R.string.erro_22031));
        mErrorCodes.put(22032, App.getInstance().getResources().getString(R.string.erro_22032));
        mErrorCodes.put(22033, App.getInstance().getResources().getString(R.string.erro_22033));
        mErrorCodes.put(22034, App.getInstance().getResources().getString(R.string.erro_22034));
        mErrorCodes.put(22035, App.getInstance().getResources().getString(R.string.erro_22035));
        mErrorCodes.put(22036, App.getInstance().getResources().getString(R.string.erro_22036));
        mErrorCodes.put(22037, App.getInstance().getResources().getString(R.string.erro_22037));
        mErrorCodes.put(22038, App.getInstance().getResources().getString(R.string.erro_22038));
        mErrorCodes.put(22039, App.getInstance().getResources().getString(R.string.erro_22039));
        mErrorCodes.put(22040, App.getInstance().getResources().getString(R.string.erro_22040));
        mErrorCodes.put(22041, App.getInstance().getResources().getString(R.string.erro_22041));
        mErrorCodes.put(22042, App.getInstance().getResources().getString(R.string.erro_22042));
        mErrorCodes.put(22043, App.getInstance().getResources().getString(R.string.erro_22043));
        mErrorCodes.put(22044, App.getInstance().getResources().getString(R.string.erro_22044));
        mErrorCodes.put(22045, App.getInstance().getResources().getString(R.string.erro_22045));
        mErrorCodes.put(22046, App.getInstance().getResources().getString(R.string.erro_22046));
        mErrorCodes.put(22047, App.getInstance().getResources().getString(R.string.erro_22047));
        mErrorCodes.put(22048, App.getInstance().getResources().getString(R.string.erro_22048));
        mErrorCodes.put(22049, App.getInstance().getResources().getString(R.string.erro_22049));
        mErrorCodes.put(22050, App.getInstance().getResources().getString(R.string.erro_22050));
        mErrorCodes.put(22051, App.getInstance().getResources().getString(R.string.erro_22051));
        mErrorCodes.put(22052, App.getInstance().getResources().getString(R.string.erro_22052));
        mErrorCodes.put(22053, App.getInstance().getResources().getString(R.string.erro_22053));
        mErrorCodes.put(22054, App.getInstance().getResources().getString(R.string.erro_22054));
        mErrorCodes.put(22055, App.getInstance().getResources().getString(R.string.erro_22055));
        mErrorCodes.put(22056, App.getInstance().getResources().getString(R.string.erro_22056));
        mErrorCodes.put(22057, App.getInstance().getResources().getString(R.string.erro_22057));
        mErrorCodes.put(22058, App.getInstance().getResources().getString(R.string.erro_22058));
        mErrorCodes.put(22059, App.getInstance().getResources().getString(R.string.erro_22059));
        mErrorCodes.put(22060, App.getInstance().getResources().getString(R.string.erro_22060));
        mErrorCodes.put(22061, App.getInstance().getResources().getString(R.string.erro_22061));
        mErrorCodes.put(22062, App.getInstance().getResources().getString(R.string.erro_22062));
        mErrorCodes.put(22063, App.getInstance().getResources().getString(R.string.erro_22063));
        mErrorCodes.put(22064, App.getInstance().getResources().getString(R.string.erro_22064));
        mErrorCodes.put(22065, App.getInstance().getResources().getString(R.string.erro_22065));
        mErrorCodes.put(22066, App.getInstance().getResources().getString(R.string.erro_22066));
        mErrorCodes.put(22067, App.getInstance().getResources().getString(R.string.erro_22067));
        mErrorCodes.put(22068, App.getInstance().getResources().getString(R.string.erro_22068));
        mErrorCodes.put(22069, App.getInstance().getResources().getString(R.string.erro_22069));
        mErrorCodes.put(22070, App.getInstance().getResources().getString(R.string.erro_22070));
        mErrorCodes.put(22071, App.getInstance().getResources().getString(R.string.erro_22071));
        mErrorCodes.put(22072, App.getInstance().getResources().getString(R.string.erro_22072));
        mErrorCodes.put(22073, App.getInstance().getResources().getString(R.string.erro_22073));
        mErrorCodes.put(22074, App.getInstance().getResources().getString(R.string.erro_22074));
        mErrorCodes.put(22075, App.getInstance().getResources().getString(R.string.erro_22075));
        mErrorCodes.put(22076, App.getInstance().getResources().getString(R.string.erro_22076));
        mErrorCodes.put(22077, App.getInstance().getResources().getString(R.string.erro_22077));
        mErrorCodes.put(22078, App.getInstance().getResources().getString(R.string.erro_22078));
        mErrorCodes.put(22079, App.getInstance().getResources().getString(R.string.erro_22079));
        mErrorCodes.put(22080, App.getInstance().getResources().getString(R.string.erro_22080));
        mErrorCodes.put(22081, App.getInstance().getResources().getString(R.string.erro_22081));
        mErrorCodes.put(22082, App.getInstance().getResources().getString(R.string.erro_22082));
        mErrorCodes.put(22083, App.getInstance().getResources().getString(R.string.erro_22083));
        mErrorCodes.put(22084, App.getInstance().getResources().getString(R.string.erro_22084));
        mErrorCodes.put(22085, App.getInstance().getResources().getString(R.string.erro_22085));
        mErrorCodes.put(22092, App.getInstance().getResources().getString(R.string.erro_22092));
        // Negative keys are stored as given, so getErrorMsg(-32001) finds this text, while
        // getErrorMsg(32001) falls back to unknown_error even though the resource is named
        // erro_32001.
        mErrorCodes.put(-32001, App.getInstance().getResources().getString(R.string.erro_32001));
        // This entry and those below read resources named error_… instead of erro_…; both kinds
        // are plain string resources.
        mErrorCodes.put(22130, App.getInstance().getResources().getString(R.string.error_22130));
        // Integer code 22151 reuses the text of string code "IVM.20070006", the code
        // isPrivacyMasking tests, so the two paths show the same message.
        mErrorCodes.put(22151, App.getInstance().getResources().getString(R.string.error_IVM_20070006));
        // Integer 3201 shares its text with string code "IVM.10022011".
        mErrorCodes.put(3201, App.getInstance().getResources().getString(R.string.error_IVM_10022011));
        mErrorCodes.put(16001, App.getInstance().getResources().getString(R.string.error_16001));
        mErrorCodes.put(-32603, App.getInstance().getResources().getString(R.string.error_32603));
        // -32010 reuses the error_32603 resource, so getErrorMsg(-32010) and getErrorMsg(-32603)
        // return the same text.
        mErrorCodes.put(-32010, App.getInstance().getResources().getString(R.string.error_32603));
    }

    /**
     * Texts come from three places: string resources, literal text written in the code (which
     * stays the same whatever the device language), and resources also used by the integer table.
     */
    private void initNewCodeMap() {
        mIVMErrorCodes = new HashMap<>();
        // Reads through App.getContext() instead of App.getInstance().getResources(); both return
        // a string resource.
        mIVMErrorCodes.put(IVM_REQUEST_ERROR, App.getContext().getString(R.string.net_error));
        // A literal entry: its text doesn't change with the device language, unlike the
        // resource-backed entries.
        mIVMErrorCodes.put("IVM.10000001", "用户认证失败");
        // This key has text, yet checkIVMError excludes it: getIVMErrorMsg("IVM.10000002") returns
        // this text while checkIVMError("IVM.10000002") returns false.
        mIVMErrorCodes.put("IVM.10000002", App.getInstance().getResources().getString(R.string.erro_21016));
        mIVMErrorCodes.put("IVM.10000008", "当前设备不存在或无操作权限");
        mIVMErrorCodes.put("IVM.10022007", "通道不存在");
        mIVMErrorCodes.put("IVM.10022011", App.getInstance().getResources().getString(R.string.error_IVM_10022011));
        mIVMErrorCodes.put("IVM.10026007", "文件过大");
        mIVMErrorCodes.put("IVM.10026008", "无效文件");
        mIVMErrorCodes.put("IVM.20000036", "设备离线");
        mIVMErrorCodes.put("IVM.20000043", "通道离线");
        mIVMErrorCodes.put("IVM.20090018", "库不存在");
        mIVMErrorCodes.put("IVM.20090023", "库数量已达上限");
        mIVMErrorCodes.put("IVM.20090024", "库不可被修改");
        mIVMErrorCodes.put("IVM.20090025", "库名已存在");
        mIVMErrorCodes.put("IVM.20090026", "库中有人员数据，无法删除");
        mIVMErrorCodes.put("IVM.20090027", "人员不存在");
        mIVMErrorCodes.put("IVM.20090028", "库中无人员数据，不允许启用");
        mIVMErrorCodes.put("IVM.20090029", "库中人员已达上限");
        mIVMErrorCodes.put("IVM.10027011", "告警声音名称已被占用");
        mIVMErrorCodes.put("IVM.10027012", "最大支持6条自定义语音");
        mIVMErrorCodes.put("IVM.10027013", "告警声音不存在");
        mIVMErrorCodes.put("IVM.10027014", "周界检测未开启");
        mIVMErrorCodes.put("IVM.10027015", "设备不支持电瓶车检测");
        mIVMErrorCodes.put("IVM.10027016", "设备不支持离岗检测");
        mIVMErrorCodes.put("IVM.10027017", "区域个数超过最大值");
        mIVMErrorCodes.put("IVM.10027018", "区域内点的个数超过最大值");
        mIVMErrorCodes.put("IVM.10027019", "设备不支持周界检测");
        mIVMErrorCodes.put("IVM.10027020", "区域索引异常");
        mIVMErrorCodes.put("IVM.10027021", "默认告警声音不允许删除");
        mIVMErrorCodes.put("IVM.10022041", "对象不在置顶列表中不可取消置顶");
        mIVMErrorCodes.put("IVM.10022042", "用户无此设备");
        mIVMErrorCodes.put("IVM.10022043", "对象已经置顶");
        // Two different keys with the same literal text; each is looked up by its own exact
        // string.
        mIVMErrorCodes.put("IVM.10022030", "对象已经置顶");
        mIVMErrorCodes.put("IVM.10020001", "请求参数不合法");
        mIVMErrorCodes.put("IVM.10022000", "设备ID不合法");
        mIVMErrorCodes.put("IVM.10022001", "通道ID不合法");
        mIVMErrorCodes.put("IVM.20000014", "该企业下无该设备");
        mIVMErrorCodes.put("IVM.20120002", "群组不存在");
        mIVMErrorCodes.put("IVM.20120003", "群组不属于用户");
        mIVMErrorCodes.put("IVM.20000030", "用户不能对设备进行该操作");
        // The same key is put again further down with erro_22091. HashMap.put replaces the value,
        // so callers get that resource text, not this literal.
        mIVMErrorCodes.put("IVM.10020052", "文件不存在");
        // "IVM.0" maps to the success text, so getIVMErrorMsg("IVM.0") returns it and
        // checkIVMError("IVM.0") is true; a check built on checkIVMError alone treats this code as
        // a known error.
        mIVMErrorCodes.put("IVM.0", App.getInstance().getResources().getString(R.string.opration_success));
        // A key with no prefix. It matches only the string "20002" and is separate from integer
        // 20002 in the other table, although both read the erro_20002 resource.
        mIVMErrorCodes.put("20002", App.getInstance().getResources().getString(R.string.erro_20002));
        // UMS codes share this table with IVM codes; only an exact string match, prefix included,
        // finds them.
        mIVMErrorCodes.put("UMS.10000015", App.getInstance().getResources().getString(R.string.error_UMS_10000015));
        mIVMErrorCodes.put("UMS.10000016", App.getInstance().getResources().getString(R.string.error_UMS_10000016));
        mIVMErrorCodes.put("UMS.10000017", App.getInstance().getResources().getString(R.string.error_UMS_10000017));
        mIVMErrorCodes.put("UMS.10000018", App.getInstance().getResources().getString(R.string.error_UMS_10000018));
        mIVMErrorCodes.put("IVM.10000004", App.getInstance().getResources().getString(R.string.error_IVM_10000004));
        mIVMErrorCodes.put("IVM.10000005", App.getInstance().getResources().getString(R.string.error_IVM_10000005));
        mIVMErrorCodes.put("IVM.10028010", App.getInstance().getResources().getString(R.string.error_IVM_10028010));
        mIVMErrorCodes.put("UMS.10000009", App.getInstance().getResources().getString(R.string.erro_20001));
        mIVMErrorCodes.put("IVM.90000001", App.getInstance().getResources().getString(R.string.erro_1006));
        mIVMErrorCodes.put("IVM.20000003", App.getInstance().getResources().getString(R.string.erro_21007));
        // Mapped here, but checkIVMError lists "UMS.10000003" among its exclusions, so that method
        // answers false for it.
        mIVMErrorCodes.put("UMS.10000003", App.getInstance().getResources().getString(R.string.error_UMS_10000003));
        mIVMErrorCodes.put("UMS.10000005", App.getInstance().getResources().getString(R.string.erro_21013));
        mIVMErrorCodes.put("UMS.10000002", App.getInstance().getResources().getString(R.string.erro_21004));
        mIVMErrorCodes.put("UMS.10000019", App.getInstance().getResources().getString(R.string.erro_22087));
        mIVMErrorCodes.put("IVM.10028012", App.getInstance().getResources().getString(R.string.error_IVM_10028012));
        mIVMErrorCodes.put("IVM.10028013", App.getInstance().getResources().getString(R.string.error_IVM_10028013));
        mIVMErrorCodes.put("IVM.10028014", App.getInstance().getResources().getString(R.string.error_IVM_10028014));
        mIVMErrorCodes.put("IVM.10028015", App.getInstance().getResources().getString(R.string.error_IVM_10028015));
        // Maps to alert_info; checkIVMError also excludes this code, so only getIVMErrorMsg and
        // hasIVMError see it.
        mIVMErrorCodes.put("IVM.10020049", App.getInstance().getResources().getString(R.string.alert_info));
        // Same literal as ERROR_NO_NETWORK and the same resource as integer code 3000.
        mIVMErrorCodes.put("APP.NO.NETWORK", App.getInstance().getResources().getString(R.string.erro_no_net));
        mIVMErrorCodes.put("IVM.10028002", App.getInstance().getResources().getString(R.string.erro_21036));
        mIVMErrorCodes.put("IVM.10020034", App.getInstance().getResources().getString(R.string.erro_21007));
        mIVMErrorCodes.put("IVM.10028003", App.getInstance().getResources().getString(R.string.erro_21006));
        mIVMErrorCodes.put("IVM.10020035", App.getInstance().getResources().getString(R.string.erro_21085));
        mIVMErrorCodes.put("IVM.10028004", App.getInstance().getResources().getString(R.string.erro_21005));
        mIVMErrorCodes.put("IVM.20100016", App.getInstance().getResources().getString(R.string.register_fail));
        mIVMErrorCodes.put("IVM.20001011", App.getInstance().getResources().getString(R.string.add_register_device_fail));
        mIVMErrorCodes.put("IVM.10028005", App.getInstance().getResources().getString(R.string.error_IVM_10028005));
        mIVMErrorCodes.put("IVM.10028006", App.getInstance().getResources().getString(R.string.erro_21004));
        mIVMErrorCodes.put("IVM.20100017", App.getInstance().getResources().getString(R.string.erro_21088));
        mIVMErrorCodes.put("IVM.10020036", App.getInstance().getResources().getString(R.string.erro_21089));
        mIVMErrorCodes.put("IVM.10028007", App.getInstance().getResources().getString(R.string.erro_21090));
        mIVMErrorCodes.put("IVM.10028008", App.getInstance().getResources().getString(R.string.erro_21091));
        mIVMErrorCodes.put("IVM.10028009", App.getInstance().getResources().getString(R.string.erro_21092));
        mIVMErrorCodes.put("IVM.10020037", App.getInstance().getResources().getString(R.string.erro_21028));
        mIVMErrorCodes.put("IVM.10020038", App.getInstance().getResources().getString(R.string.erro_21093));
        mIVMErrorCodes.put("IVM.10020039", App.getInstance().getResources().getString(R.string.erro_21086));
        mIVMErrorCodes.put("IVM.10020040", App.getInstance().getResources().getString(R.string.erro_21017));
        mIVMErrorCodes.put("IVM.10020003", App.getInstance().getResources().getString(R.string.erro_21094));
        mIVMErrorCodes.put("IVM.10020041", App.getInstance().getResources().getString(R.string.erro_21008));
        mIVMErrorCodes.put("UMS.10000020", App.getInstance().getResources().getString(R.string.erro_21015));
        mIVMErrorCodes.put("IVM.10020000", App.getInstance().getResources().getString(R.string.erro_22086));
        mIVMErrorCodes.put("IVM.10020048", App.getInstance().getResources().getString(R.string.erro_22087));
        mIVMErrorCodes.put("IVM.10020047", App.getInstance().getResources().getString(R.string.erro_22088));
        mIVMErrorCodes.put("IVM.10020054", App.getInstance().getResources().getString(R.string.erro_22089));
        mIVMErrorCodes.put("IVM.10020051", App.getInstance().getResources().getString(R.string.erro_22090));
        // This is the later put for "IVM.10020052", so its value replaces the literal text stored
        // earlier for that key.
        mIVMErrorCodes.put("IVM.10020052", App.getInstance().getResources().getString(R.string.erro_22091));
        mIVMErrorCodes.put("IVM.10020053", App.getInstance().getResources().getString(R.string.erro_22093));
        mIVMErrorCodes.put("IVM.10020050", App.getInstance().getResources().getString(R.string.erro_22094));
        mIVMErrorCodes.put("IVM.90000000", App.getInstance().getResources().getString(R.string.error_90000000));
        mIVMErrorCodes.put("IVM.90000010", App.getInstance().getResources().getString(R.string.device_status_is_abnormal));
        mIVMErrorCodes.put("IVM.10020032", App.getInstance().getResources().getString(R.string.error_10020032));
        mIVMErrorCodes.put("IVM.20130004", App.getInstance().getResources().getString(R.string.error_20130004));
        // "IVM.20000053" and "IVM.20130004" share one resource, so both show the same message.
        mIVMErrorCodes.put("IVM.20000053", App.getInstance().getResources().getString(R.string.error_20130004));
        mIVMErrorCodes.put("IVM.20130001", App.getInstance().getResources().getString(R.string.error_20130001));
        mIVMErrorCodes.put("IVM.20130002", App.getInstance().getResources().getString(R.string.error_20130002));
        // The same key is put again below with error_IVM_10022036, and only that later value
        // remains in the map.
        mIVMErrorCodes.put("IVM.10022036", App.getInstance().getResources().getString(R.string.error_10022036));
        mIVMErrorCodes.put("IVM.10022022", App.getInstance().getResources().getString(R.string.access_subscription_service_not_enabled));
        mIVMErrorCodes.put("IVM.10022014", App.getInstance().getResources().getString(R.string.error_IVM_10022014));
        mIVMErrorCodes.put("IVM.20020011", App.getInstance().getResources().getString(R.string.error_IVM_20020011));
        mIVMErrorCodes.put("IVM.20140001", App.getInstance().getResources().getString(R.string.error_IVM_20140001));
        mIVMErrorCodes.put("IVM.20140002", App.getInstance().getResources().getString(R.string.error_IVM_20140002));
        mIVMErrorCodes.put("IVM.20140003", App.getInstance().getResources().getString(R.string.error_IVM_20140003));
        mIVMErrorCodes.put("IVM.20140004", App.getInstance().getResources().getString(R.string.error_IVM_20140004));
        mIVMErrorCodes.put("IVM.20140005", App.getInstance().getResources().getString(R.string.error_IVM_20140005));
        mIVMErrorCodes.put("IVM.20140006", App.getInstance().getResources().getString(R.string.error_IVM_20140006));
        mIVMErrorCodes.put("IVM.20140007", App.getInstance().getResources().getString(R.string.error_IVM_20140007));
        mIVMErrorCodes.put("IVM.20140008", App.getInstance().getResources().getString(R.string.error_IVM_20140008));
        mIVMErrorCodes.put("IVM.20140009", App.getInstance().getResources().getString(R.string.error_IVM_20140009));
        // Replaces the error_10022036 value stored earlier for "IVM.10022036".
        mIVMErrorCodes.put("IVM.10022036", App.getInstance().getResources().getString(R.string.error_IVM_10022036));
        mIVMErrorCodes.put("IVM.20040007", App.getInstance().getResources().getString(R.string.error_IVM_20040007));
        mIVMErrorCodes.put("IVM.10020059", App.getInstance().getResources().getString(R.string.error_IVM_10020059));
        mIVMErrorCodes.put("IVM.10020060", App.getInstance().getResources().getString(R.string.error_IVM_10020060));
        mIVMErrorCodes.put("IVM.10020061", App.getInstance().getResources().getString(R.string.error_IVM_10020061));
        mIVMErrorCodes.put("IVM.10020013", App.getInstance().getResources().getString(R.string.error_IVM_10020013));
        mIVMErrorCodes.put("IVM.20000037", App.getInstance().getResources().getString(R.string.error_IVM_20000037));
        mIVMErrorCodes.put("IVM.10022044", App.getInstance().getResources().getString(R.string.error_IVM_10022044));
        mIVMErrorCodes.put("IVM.20130077", App.getInstance().getResources().getString(R.string.error_IVM_20130077));
        mIVMErrorCodes.put("IVM.20130078", App.getInstance().getResources().getString(R.string.error_IVM_20130078));
        mIVMErrorCodes.put("IVM.20130079", App.getInstance().getResources().getString(R.string.error_IVM_20130079));
        mIVMErrorCodes.put("IVM.20130080", App.getInstance().getResources().getString(R.string.error_IVM_20130080));
        mIVMErrorCodes.put("IVM.20130081", App.getInstance().getResources().getString(R.string.error_IVM_20130081));
        mIVMErrorCodes.put("IVM.20130082", App.getInstance().getResources().getString(R.string.error_IVM_20130082));
        mIVMErrorCodes.put("IVM.20130091", App.getInstance().getResources().getString(R.string.error_IVM_20130091));
        mIVMErrorCodes.put("IVM.20130092", App.getInstance().getResources().getString(R.string.error_IVM_20130092));
        mIVMErrorCodes.put("IVM.20130093", App.getInstance().getResources().getString(R.string.error_IVM_20130093));
        mIVMErrorCodes.put("IVM.20130094", App.getInstance().getResources().getString(R.string.error_IVM_20130094));
        mIVMErrorCodes.put("IVM.20130095", App.getInstance().getResources().getString(R.string.error_IVM_20130095));
        mIVMErrorCodes.put("IVM.20130096", App.getInstance().getResources().getString(R.string.error_IVM_20130096));
        mIVMErrorCodes.put("IVM.20130100", App.getInstance().getResources().getString(R.string.error_IVM_20130100));
        mIVMErrorCodes.put("IVM.20100020", App.getInstance().getResources().getString(R.string.error_IVM_20100020));
        mIVMErrorCodes.put("IVM.20040003", App.getInstance().getResources().getString(R.string.error_IVM_20040003));
        mIVMErrorCodes.put("IVM.20000010", App.getInstance().getResources().getString(R.string.erro_22039));
        mIVMErrorCodes.put("IVM.20160001", App.getInstance().getResources().getString(R.string.error_IVM_20160001));
        mIVMErrorCodes.put("IVM.20090016", App.getInstance().getResources().getString(R.string.error_IVM_20090016));
        mIVMErrorCodes.put("IVM.20070011", App.getInstance().getResources().getString(R.string.error_IVM_20070011));
        mIVMErrorCodes.put("IVM.20000034", App.getInstance().getResources().getString(R.string.error_IVM_20000034));
        mIVMErrorCodes.put("IVM.20070014", App.getInstance().getResources().getString(R.string.error_IVM_20070014));
        mIVMErrorCodes.put("IVM.20070015", App.getInstance().getResources().getString(R.string.error_IVM_20070015));
        mIVMErrorCodes.put("IVM.20070017", App.getInstance().getResources().getString(R.string.error_IVM_20070017));
        mIVMErrorCodes.put("IVM.20070021", App.getInstance().getResources().getString(R.string.error_IVM_20070021));
        mIVMErrorCodes.put("IVM.20070022", App.getInstance().getResources().getString(R.string.error_IVM_20070022));
        mIVMErrorCodes.put("IVM.20070024", App.getInstance().getResources().getString(R.string.error_IVM_20070024));
        mIVMErrorCodes.put("IVM.20070025", App.getInstance().getResources().getString(R.string.error_IVM_20070025));
        mIVMErrorCodes.put("IVM.20070026", App.getInstance().getResources().getString(R.string.error_IVM_20070026));
        mIVMErrorCodes.put("IVM.20070018", App.getInstance().getResources().getString(R.string.error_IVM_20070018));
        mIVMErrorCodes.put("IVM.20070023", App.getInstance().getResources().getString(R.string.error_IVM_20070023));
        mIVMErrorCodes.put("UMS.10000021", App.getInstance().getResources().getString(R.string.error_UMS_10000021));
        mIVMErrorCodes.put("IVM.20000054", App.getInstance().getResources().getString(R.string.error_IVM_20000054));
        mIVMErrorCodes.put("IVM.10022045", App.getInstance().getResources().getString(R.string.error_IVM_10022045));
        mIVMErrorCodes.put("IVM.90000007", App.getInstance().getResources().getString(R.string.error_IVM_90000007));
        // The key isPrivacyMasking tests; integer code 22151 shares this resource.
        mIVMErrorCodes.put("IVM.20070006", App.getInstance().getResources().getString(R.string.error_IVM_20070006));
        mIVMErrorCodes.put("IVM.20000052", App.getInstance().getResources().getString(R.string.error_IVM_20000052));
    }

    /**
     * Adds or overwrites one string-code entry in the shared table and logs both arguments at
     * debug level. Every later lookup in the process sees the new text. A null value makes
     * containsKey true and get null, so getIVMErrorMsg would then return null for that key, not
     * unknown_error.
     */
    public void addIVMError(String key, String value) {
        Timber.d("add IVM error: %s, %s", key, value);
        mIVMErrorCodes.put(key, value);
    }

    /**
     * 是否为已知的IVM错误码，以下列出的错误码除外
     */
    public boolean checkIVMError(String error) {
        // Starts false so that empty input and the excluded codes skip the lookup and answer
        // false.
        boolean result = false;
        // isEmpty covers null and "" first, and TextUtils.equals is null-safe, so null never
        // reaches containsKey. Three of the five excluded codes have entries in the table
        // ("IVM.10000002", "UMS.10000003", "IVM.10020049"), yet this method still answers false
        // for them.
        if (!TextUtils.isEmpty(error) && !TextUtils.equals(error, "IVM.10000003") &&
                !TextUtils.equals(error, "IVM.10000002") && !TextUtils.equals(error, "UMS.10000003") &&
                !TextUtils.equals(error, "EUMS.10000003") && !TextUtils.equals(error, "IVM.10020049")) {
            // For every other non-empty code the result is table membership: "IVM.20000036" gives
            // true, a code never put gives false.
            result = mIVMErrorCodes.containsKey(error);
        }
        return result;
    }

    /**
     * Tests membership before get, so a missing code is logged and turned into unknown_error text,
     * not null. Example: getErrorMsg(21037) returns the erro_21037 text; getErrorMsg(12345) logs
     * "unknown error 12345" and returns the unknown_error text.
     */
    public String getErrorMsg(int errorCode) {
        if (mErrorCodes.containsKey(errorCode)) {
            return mErrorCodes.get(errorCode);
        } else {
            Timber.e("unknown error %s", errorCode);
            // Read at call time, so this fallback follows the current locale, unlike stored texts
            // fixed at construction.
            return App.getInstance().getResources().getString(R.string.unknown_error);
        }
    }

    /**
     * Same contract as getErrorMsg but for string codes, with no exclusion list, so codes that
     * checkIVMError rejects still get their text here. A null code misses, since no null key is
     * put, and gives unknown_error.
     */
    public String getIVMErrorMsg(String code) {
        if (mIVMErrorCodes.containsKey(code)) {
            return mIVMErrorCodes.get(code);
        } else {
            Timber.e("unknown error %s", code);
            return App.getInstance().getResources().getString(R.string.unknown_error);
        }
    }

    /**
     * Plain membership with no empty check and no exclusions: hasIVMError("IVM.10020049") is true
     * while checkIVMError gives false.
     */
    public boolean hasIVMError(String errorCode) {
        return mIVMErrorCodes.containsKey(errorCode);
    }

    /**
     * Calls equals on the literal, so a null error simply gives false.
     */
    public boolean isPrivacyMasking(String error) {
        return "IVM.20070006".equals(error);
    }

    /**
     * Answers false for 0 and for 21016, 21031, 21032 and 21039, and true for every other value,
     * including negatives and codes with no entry in the table. Example: checkError(21037) is
     * true, checkError(0) is false.
     */
    public boolean checkError(int error) {
        return error != 21032 && error != 21016 &&
                error != 21039 && error != 21031 &&
                error != 0;
    }

    /**
     * The older screens' access to the instance.
     */
    public static ErrorUtil getInstance() {
        // Returns the same constant as INSTANCE, so changes made through addIVMError or putCodeMsg
        // are seen by every caller, whichever accessor it uses.
        return INSTANCE;
    }

    /**
     * Static form that needs no instance; it uses the singleton's checkError, so it cannot
     * disagree with the instance method.
     */
    public static boolean CheckError(int error) {
        return INSTANCE.checkError(error);
    }

    /**
     * This method and the next three integer methods just forward to getErrorMsg, so they share
     * its logging and unknown_error fallback.
     */
    public String getErrorValue(int errorCode) {
        return getErrorMsg(errorCode);
    }

    public String getCodeMessage(int errorCode) {
        return getErrorMsg(errorCode);
    }

    public String getCodeMsg(int errorCode) {
        return getErrorMsg(errorCode);
    }

    /**
     * Has a String overload below. The argument's static type picks the table:
     * getErrorMessage(21037) searches the integer table, while getErrorMessage("21037") searches
     * the string table and, with no such key, returns unknown_error.
     */
    public String getErrorMessage(int errorCode) {
        return getErrorMsg(errorCode);
    }

    /**
     * This method and the next two forward to getIVMErrorMsg, so excluded codes still resolve to
     * their stored text.
     */
    public String getErrorCodeMessage(String code) {
        return getIVMErrorMsg(code);
    }

    public String getErrorCodeMsg(String code) {
        return getIVMErrorMsg(code);
    }

    public String getErrorMessage(String code) {
        return getIVMErrorMsg(code);
    }

    /**
     * True when the numeric code has its own text.
     */
    public boolean isKnownCode(int errorCode) {
        // Plain membership; it ignores checkError, so isKnownCode(21031) is true because the table
        // holds 21031, even though checkError(21031) is false.
        return mErrorCodes.containsKey(errorCode);
    }

    /**
     * This method and the five after it forward to isKnownCode and add nothing.
     */
    public boolean hasCodeMessage(int errorCode) {
        return isKnownCode(errorCode);
    }

    public boolean containsCode(int errorCode) {
        return isKnownCode(errorCode);
    }

    public boolean hasErrorMsg(int errorCode) {
        return isKnownCode(errorCode);
    }

    public boolean hasErrorMessage(int errorCode) {
        return isKnownCode(errorCode);
    }

    /**
     * Overloaded with a String version below, which goes through checkIVMError and its exclusions
     * instead of plain membership.
     */
    public boolean isKnownError(int errorCode) {
        return isKnownCode(errorCode);
    }

    public boolean isCodeKnown(int errorCode) {
        return isKnownCode(errorCode);
    }

    /**
     * checkIVMError under the callers' names: a known IVM code other than the excluded ones.
     */
    public boolean isKnownErrorCode(String code) {
        // Null or empty gives false, and so does a mapped but excluded code:
        // isKnownErrorCode("UMS.10000003") is false.
        return checkIVMError(code);
    }

    public boolean hasErrorCodeMessage(String code) {
        return checkIVMError(code);
    }

    public boolean containsErrorCode(String code) {
        return checkIVMError(code);
    }

    /**
     * The String argument selects the exclusion-aware check, unlike isKnownError(int), which is
     * plain membership.
     */
    public boolean isKnownError(String code) {
        return checkIVMError(code);
    }

    public boolean isErrorCodeKnown(String code) {
        return checkIVMError(code);
    }

    /**
     * Differs from hasErrorMessage(int): that form is plain membership on the integer table, while
     * this one is empty-safe and applies the five string exclusions.
     */
    public boolean hasErrorMessage(String code) {
        return checkIVMError(code);
    }

    public boolean isErrorCodeSupported(String code) {
        return checkIVMError(code);
    }

    /**
     * checkError under the callers' names: whether a failure with this code is shown.
     */
    public boolean shouldShowError(int error) {
        // Codes with no entry in the table also give true, so an unmapped code counts as shown
        // here and resolves to the unknown_error text in the lookups.
        return checkError(error);
    }

    /**
     * Same answer as checkError for every input.
     */
    public boolean shouldToast(int error) {
        return checkError(error);
    }

    public boolean isShowError(int error) {
        return checkError(error);
    }

    public boolean isShowable(int error) {
        return checkError(error);
    }

    /**
     * Codes that end the session: 21031 (login expired), 21032 (logged in elsewhere) and 21039
     * (account frozen).
     */
    public boolean isAccountErrorCode(int errorCode) {
        // A subset of the codes checkError rejects: 21016 and 0 are rejected by checkError but are
        // not account codes here, so isAccountErrorCode(21016) is false while checkError(21016) is
        // false as well.
        return errorCode == 21031 || errorCode == 21032 || errorCode == 21039;
    }

    /**
     * The account error code a message carries ("21032" or text containing it), -1 for none.
     */
    public int getErrorCodeFromMessage(String msg) {
        // Null or empty returns -1 before any substring search.
        if (TextUtils.isEmpty(msg)) {
            return -1;
        }
        // Tried in this order, so a message containing both "21031" and "21032" yields 21031.
        for (int code : new int[]{21031, 21032, 21039}) {
            // A substring match, not a whole-number match: "err 210321" contains "21032" and
            // yields 21032, and "121031" yields 21031.
            if (msg.contains(String.valueOf(code))) {
                return code;
            }
        }
        // -1 means none found; isAccountErrorMessage compares against this exact value.
        return -1;
    }

    /**
     * True exactly when one of 21031, 21032 or 21039 appears as a substring; null or empty gives
     * false.
     */
    public boolean isAccountErrorMessage(String msg) {
        return getErrorCodeFromMessage(msg) != -1;
    }

    /**
     * True for the codes that report the device or channel as gone: "IVM.10000008" (no such device
     * or no permission) and "IVM.10022007" (no such channel).
     */
    public boolean isDeviceNotExist(String errorCode) {
        // Calls equals on the literals, so null gives false; other codes, even ones with
        // device-related text in the table, also give false.
        return "IVM.10000008".equals(errorCode) || "IVM.10022007".equals(errorCode);
    }

    /**
     * The device was deleted: response code 21037 ("The device does not exist.").
     */
    public boolean isDeviceNotExistError(ResponseData<?> data) {
        // Null data gives false instead of throwing. This check compares the numeric code from
        // getCode(), while the channel and personal-device checks below compare the string from
        // getErrorCode().
        return data != null && data.getCode() == 21037;
    }

    /**
     * The device exists but is no longer assigned to this user: response code 21038.
     */
    public boolean isDeviceNoPermissionError(ResponseData<?> data) {
        // Same null handling as the check above, against numeric code 21038.
        return data != null && data.getCode() == 21038;
    }

    /**
     * The device was unbound from its account: response code 21036.
     */
    public boolean isDeviceUnbindError(ResponseData<?> data) {
        // Same null handling, against numeric code 21036; each of these three checks matches a
        // single value.
        return data != null && data.getCode() == 21036;
    }

    /**
     * Adds or replaces the text of a numeric code at run time, like addIVMError for string codes.
     */
    public void putCodeMsg(int code, String msg) {
        // Writes straight into the shared integer table, replacing any text loaded at
        // construction: after putCodeMsg(21037, "x"), getErrorMsg(21037) returns "x" for the rest
        // of the process. A null msg makes getErrorMsg return null for that code.
        mErrorCodes.put(code, msg);
    }

    /**
     * The channel is gone: "IVM.10022007" (no such channel).
     */
    public boolean isChannelDeletedError(ResponseData<?> data) {
        // Same key as the second code in isDeviceNotExist, but read from data.getErrorCode(); null
        // data gives false.
        return data != null && "IVM.10022007".equals(data.getErrorCode());
    }

    /**
     * The personal device is gone: "IVM.10000008" (no such device or no permission).
     */
    public boolean isPersonalDeviceDeletedError(ResponseData<?> data) {
        // Tests the first code of isDeviceNotExist against the response's string error code; null
        // data gives false.
        return data != null && "IVM.10000008".equals(data.getErrorCode());
    }

    /**
     * The enterprise device is gone; the server answers as for a personal one.
     */
    public boolean isEnterpriseDeviceDeletedError(ResponseData<?> data) {
        // Only delegates, so enterprise and personal checks always agree, and changing the
        // personal check changes both.
        return isPersonalDeviceDeletedError(data);
    }
}
