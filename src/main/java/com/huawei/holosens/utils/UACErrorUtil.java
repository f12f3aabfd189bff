/*
 * Maps "UAC." server error-code strings to localized messages read from string resources, and
 * classifies numeric result codes. setmContext must be called before getErrorValue: it supplies
 * the Context and fills the map. Until then the map is empty and every lookup returns null.
 * CheckError is static and needs no instance; isControlTokenValid needs the instance but no
 * Context.
 */
package com.huawei.holosens.utils;

import android.content.Context;

import com.huawei.holosens.R;

import java.util.HashMap;

public class UACErrorUtil {
    //    UAC.1xxxxxxx-指令错误码
    private static UACErrorUtil mSingleton = null;
    private Context mContext;
    /**
     * Keys are matched as exact strings. Some keys have nine digits, such as "UAC.100000010", so
     * an eight-digit "UAC.10000010" would not find that message.
     */
    HashMap<String, String> errors = new HashMap<String, String>();


    private UACErrorUtil() {
    }

    /**
     * Lazily created under the class lock with a second null check; every caller then shares the
     * same map and Context.
     */
    public static UACErrorUtil getInstance() {
        if (mSingleton == null) {
            synchronized (UACErrorUtil.class) {
                if (mSingleton == null) {
                    mSingleton = new UACErrorUtil();
                }
            }
        }

        return mSingleton;
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * Each call reloads every message from the new Context, and put overwrites the same keys, so
     * calling it again refreshes the texts without duplicates. A null context makes initErrors
     * throw a NullPointerException at its first getResources call.
     */
    public void setmContext(Context context) {
        this.mContext = context;
        initErrors();
    }

    private void initErrors() {
        errors.put("UAC.10000001", getmContext().getResources().getString(R.string.error_uac_10000001));//指令不存在
        errors.put("UAC.10000002", getmContext().getResources().getString(R.string.error_uac_10000002));//校验错误 用户密码错误
        errors.put("UAC.10000003", getmContext().getResources().getString(R.string.error_uac_10000003));//校验错误 token过期/无效
        errors.put("UAC.10000004", getmContext().getResources().getString(R.string.error_uac_10000004));//校验错误 内部接口 两把锁校验失败
        errors.put("UAC.10000005", getmContext().getResources().getString(R.string.error_uac_10000005));//重复登录
        errors.put("UAC.10000006", getmContext().getResources().getString(R.string.error_uac_10000006));//资源不足/没有资源
        errors.put("UAC.10000007", getmContext().getResources().getString(R.string.error_uac_10000007));//角色错误拥有此权限
        errors.put("UAC.10000008", getmContext().getResources().getString(R.string.error_uac_10000008));//认证错误 系统接口
        errors.put("UAC.10000009", getmContext().getResources().getString(R.string.error_uac_10000009));//token过期
        errors.put("UAC.100000010", getmContext().getResources().getString(R.string.error_uac_100000010));//同一设备在5分钟内上报告警信息停止拉流推流
        errors.put("UAC.100000011", getmContext().getResources().getString(R.string.error_uac_100000011));//原因 告警信息已存在
        errors.put("UAC.100000012", getmContext().getResources().getString(R.string.error_uac_100000012));//没有上次上报的alarm id
        errors.put("UAC.100000013", getmContext().getResources().getString(R.string.error_uac_100000013));//事件已经结束
        errors.put("UAC.100000016", getmContext().getResources().getString(R.string.error_uac_100000016));
        errors.put("UAC.20040001", getmContext().getResources().getString(R.string.error_uac_20040001));//未知错误
        errors.put("UAC.20040002", getmContext().getResources().getString(R.string.error_uac_20040002));//redis 错误
        errors.put("UAC.20040003", getmContext().getResources().getString(R.string.error_uac_20040003));//数据库错误
        errors.put("UAC.20040004", getmContext().getResources().getString(R.string.error_uac_20040004));//文件不存在
        errors.put("UAC.20040006", getmContext().getResources().getString(R.string.error_uac_20040006));//设备离线
        errors.put("UAC.20040007", getmContext().getResources().getString(R.string.error_uac_20040007));
        errors.put("UAC.20040008", getmContext().getResources().getString(R.string.error_uac_20040008));//参数中userid和header中不一致 通知一致
        errors.put("UAC.20040009", getmContext().getResources().getString(R.string.error_uac_20040009));
    }

    public String getErrorValue(String errorCode) {
        // Returns null for any code that is not a key, and for every code before setmContext has
        // run, so callers need their own fallback text.
        return errors.get(errorCode);
    }

    // Codes 21032 and 21016 are not reported as errors
    public static boolean CheckError(int errorCode) {
        // Any other value returns true, including 0 and negative numbers.
        if (errorCode == 21032 || errorCode == 21016) {
            return false;
        }
        return true;
    }

    public boolean isControlTokenValid(int retCode) {
        // Only the exact value 22011 returns true; every other code, including 0, returns false.
        if (retCode == 22011) {
            return true;
        }
        return false;
    }


}
