/*
 * Gives static access to two preference stores: the plain "MIX" SharedPreferences and a
 * SecuritySharedPrefs named "holosens". Reads of keys in securityKList go to the secure store, and
 * all other keys go to the plain one; remove and clearAll act on both. init must run first, since
 * every getter dereferences the stores it creates, and init itself moves listed keys out of the
 * plain store. doMigration copies the old values into LocalStore and then clears both stores.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.local.prefs.SecuritySharedPrefs;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MySharedPrefs {
  private static Context mContext;
  private static SharedPreferences sharedPrefs;
  private static SecuritySharedPrefs securitySharedPref;
  private static SharedPreferences.Editor editor;
  private static SharedPreferences.Editor securityEditor;
  private static String name = "MIX";
  private static String securitySpName = "holosens";
  /**
   * Keys routed to the secure store; the list is filled once by init.
   */
  private static List<String> securityKList = new ArrayList<>();

  public static void clearAll() {
    if (editor != null) {
      editor.clear();
      editor.apply();
    }
    if (securityEditor != null) {
      securityEditor.clear();
      securityEditor.apply();
    }
  }

  /**
   * Deletes every .xml file in the app's shared_prefs folder, so preference files beyond these two
   * are removed as well.
   */
  public static void deleteAll() {
    File file = new File("data/data/" + MySharedPrefs.getContext().getPackageName() + "/shared_prefs");
    File[] files = file.listFiles();
    if (files != null) {
      for (File f : files) {
        if (f.getName().endsWith(".xml")) {
          f.delete();
        }
      }
    }
  }

  public static void doMigration() {
    // getString gives "" for a missing key, and Gson returns null for empty input, so the account
    // fields are copied only when account info was stored.
    AccountInfoBean bean = new Gson().fromJson(getString("account_info"), AccountInfoBean.class);
    if (bean != null) {
      LocalStore.INSTANCE.putString("user_id", bean.getUserId());
      LocalStore.INSTANCE.putString("account_info", getString("account_info"));
      LocalStore.INSTANCE.putBoolean("finger_on", getBoolean("FINGER_ON"));
    }
    LocalStore.INSTANCE.putString("user_name", getString("user_name"));
    LocalStore.INSTANCE.putString("tiken", getString("tiken"));
    LocalStore.INSTANCE.putString("token", getString("token"));
    LocalStore.INSTANCE.putInt("tiken_expire_time", getInt("tiken_expire_time"));
    LocalStore.INSTANCE.putInt("token_expire_time", getInt("token_expire_time"));
    LocalStore.INSTANCE.putString("push_url", getString("xd_ts_dz"));
    LocalStore.INSTANCE.putBoolean("safe_setting", getBoolean("SAFE_SETTING", false));
    LocalStore.INSTANCE.putBoolean("push_notification_shown", getBoolean("push_notifycation_switch"));
    if (AppUtils.isPersonalVersion()) {
      LocalStore.INSTANCE.putInt("user_type", 0);
      LocalStore.INSTANCE.putString("current_enterprirse", "-1");
    }
    // Clearing both stores afterwards empties "tiken", so isMigrated then returns true.
    clearAll();
  }

  public static boolean getBoolean(String key) {
    return getBoolean(key, false);
  }

  public static Context getContext() {
    return mContext;
  }

  public static int getInt(String key) {
    return getInt(key, 0);
  }

  public static long getLong(String key, long defValue) {
    if (securityKList.contains(key)) {
      return securitySharedPref.getLong(key, defValue);
    }
    return sharedPrefs.getLong(key, defValue);
  }

  public static String getString(String key) {
    if (securityKList.contains(key)) {
      // Missing strings read as "", never null, in either store.
      return securitySharedPref.getString(key, "");
    }
    return sharedPrefs.getString(key, "");
  }

  public static void handleTransition() {
    Map<String, ?> map = sharedPrefs.getAll();
    if (map == null || map.size() == 0) {
      return;
    }
    for (Map.Entry<String, ?> entry : map.entrySet()) {
      if (securityKList.contains(entry.getKey())) {
        // Each listed value is stored in the secure store as its toString text and removed from
        // the plain one.
        securityEditor.putString(entry.getKey(), entry.getValue().toString());
        editor.remove(entry.getKey());
      }
    }
    // commit writes synchronously, so the move is on disk before init returns.
    editor.commit();
    securityEditor.commit();
  }

  public static void init(Context context) {
    try {
      // Only the first call sets up the stores; later calls, even with another context, do
      // nothing.
      if (mContext == null) {
        mContext = context;
        sharedPrefs = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = sharedPrefs.edit();
        securitySharedPref = new SecuritySharedPrefs(mContext, securitySpName, Context.MODE_PRIVATE);
        securityEditor = securitySharedPref.edit();
        securityKList.add("user_name");
        securityKList.add("token");
        securityKList.add("tiken");
        securityKList.add("xd_ts_dz");
        securityKList.add("account_info");
        securityKList.add("privacy_version_data");
        securityKList.add("privacy_version_value");
        handleTransition();
      }
    } catch (Exception e) {
      // A failure is only printed, and any store not yet created stays null.
      e.printStackTrace();
    }
  }

  /**
   * Also returns true on a fresh install, where no "tiken" was ever stored.
   */
  public static boolean isMigrated() {
    // 不存在tiken时表示应用已经升级过，不需要进行数据迁移
    return TextUtils.isEmpty(getString("tiken"));
  }

  /**
   * The key is removed from both stores whether or not it is listed, and apply writes
   * asynchronously.
   */
  public static void remove(String key) {
    if (editor != null) {
      editor.remove(key);
      editor.apply();
    }
    if (securityEditor != null) {
      securityEditor.remove(key);
      securityEditor.apply();
    }
  }

  public static boolean getBoolean(String key, boolean defValue) {
    if (securityKList.contains(key)) {
      return securitySharedPref.getBoolean(key, defValue);
    }
    return sharedPrefs.getBoolean(key, defValue);
  }

  public static int getInt(String key, int defValue) {
    if (securityKList.contains(key)) {
      return securitySharedPref.getInt(key, defValue);
    }
    return sharedPrefs.getInt(key, defValue);
  }
}
