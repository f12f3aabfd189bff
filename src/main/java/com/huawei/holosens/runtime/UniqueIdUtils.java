/*
 * Produces a device id once and keeps it in three places: a static field, the "holosens"
 * preferences, and a udid file under the external files dir in a folder named after the package.
 * getUniqueId reads these in that order. Only when all are empty does it derive a new id: it
 * hashes with SHA-256 the first source whose hash is not empty, trying IMEI or device id, then
 * build serial, then Android id, then a random UUID. The new id is written to preferences and to
 * the file. clearUniqueId removes the stored copies.
 */
package com.huawei.holosens.runtime;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.huawei.holosens.App;
import com.huawei.holosens.data.local.prefs.AppPreferencesHelper;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.secure.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Objects;
import java.util.UUID;

import timber.log.Timber;

public class UniqueIdUtils {
    private static final String UDID_FILE = "udid";
    /**
     * Minimum number of bytes the udid file must yield for its content to be accepted.
     */
    private static final int UDID_LEN = 64;
    /**
     * Resolved once at class load; every read, write and delete builds the same folder from it
     * plus the package name.
     */
    private static final String uniquePath = FileUtil.getExternalFilesDir();
    private static final String SERIAL = "SERIAL";
    private static final String IMEI_UNKNOWN = "unknown";
    /**
     * An Android id equal to this value is treated as no id at all.
     */
    private static final String ANDROID_ID_UNKNOWN_MAGIC = "9774d56d682e549c";

    /**
     * Process-wide cache; once set, getUniqueId returns it without touching preferences or the
     * file.
     */
    private static String uniqueId;

    public static void clearUniqueId() {
        // Removes the contents of the udid folder and the preferences copy.
        File folder = new File(uniquePath + File.separator + App.getContext().getPackageName());
        deleteFile(folder);
        AppPreferencesHelper helper = new AppPreferencesHelper("holosens");
        helper.deleteUniqueId();
    }

    private static void deleteFile(File file) {
        // Recurses into folders and deletes each file; a failed delete is only logged, and a null
        // listFiles result on a directory makes requireNonNull throw.
        if (file.isDirectory()) {
            for (File f : Objects.requireNonNull(file.listFiles())) {
                deleteFile(f);
            }
        } else {
            if (!file.delete()) {
                Timber.wtf(FileUtil.getCanonicalPathOf(file) + " deleted fail");
            }
        }
    }

    public static String generateUniqueId() {
        return UUID.randomUUID().toString();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String ssAndroidId = null;
        try {
            // Reads Settings.Secure android_id; any exception is printed and null is returned.
            ssAndroidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            if (ANDROID_ID_UNKNOWN_MAGIC.equals(ssAndroidId)) {
                ssAndroidId = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssAndroidId;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        // Hardware ids are not read above API 27 (O_MR1) or without READ_PHONE_STATE; both cases
        // give null.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            return null;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // API 26 and 27 use getImei and older releases use getDeviceId; the literal "unknown"
            // counts as no id.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                deviceId = tm.getImei();
            } else {
                deviceId = tm.getDeviceId();
            }

            if (IMEI_UNKNOWN.equals(deviceId)) {
                deviceId = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public static String getSerialNumber() {
        String serial = null;
        // Only below API 26 (O): Build.SERIAL is found by name among Build's public fields and
        // read reflectively. From O on the result is null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                Class<?> c = Build.class;
                Field field = null;
                for (Field f : c.getFields()) {
                    if (SERIAL.equals(f.getName())) {
                        field = f;
                        break;
                    }
                }
                if (field != null) {
                    // SERIAL is a static field, so the argument passed to get is ignored.
                    serial = Objects.requireNonNull(field.get(Build.class)).toString();
                }
            } catch (IllegalAccessException e) {
                serial = null;
            }
        }
        return serial;
    }

    public static String getUniqueId(Context context) {
        // With the cache empty, preferences are tried first and then the udid file. An id found in
        // either is returned without being saved again, so an id read from the file does not
        // refill preferences.
        if (StringUtils.isEmpty(uniqueId)) {
            uniqueId = getUniqueIdFromPrefs();
            if (StringUtils.isEmpty(uniqueId)) {
                uniqueId = getUniqueIdFromExternal();
            }
        } else {
            return uniqueId;
        }

        if (StringUtils.isEmpty(uniqueId)) {
            // Nothing stored: each source is hashed and the next is tried only while the result is
            // still empty, with the random UUID as last resort. On API 29, getDeviceId and
            // getSerialNumber both return null before any hashing.
            uniqueId = DigestUtils.sha256Encrypt(getDeviceId(context));
            if (StringUtils.isEmpty(uniqueId)) {
                uniqueId = DigestUtils.sha256Encrypt(getSerialNumber());
            }
            if (StringUtils.isEmpty(uniqueId)) {
                uniqueId = DigestUtils.sha256Encrypt(getAndroidId(context));
            }
            if (StringUtils.isEmpty(uniqueId)) {
                uniqueId = DigestUtils.sha256Encrypt(generateUniqueId());
            }

            // Persists the new id to both preferences and the udid file, so later launches find it
            // before any hardware lookup.
            saveUniqueId();
        }

        return uniqueId;
    }

    public static String getUniqueIdFromExternal() {
        File folder = new File(uniquePath + File.separator + App.getContext().getPackageName());
        File file = new File(folder, UDID_FILE);
        if (file.exists()) {
            try (FileInputStream fins = new FileInputStream(file)){
                // Reads into a buffer sized to the file in one call. Fewer than 64 bytes read
                // gives null; a missing file or read error gives an empty string. Bytes are
                // decoded with the default charset, as setUniqueIdToExternal encodes them.
                byte[] bin = new byte[(int)file.length()];
                if(fins.read(bin) >= UDID_LEN){
                    return new String(bin);
                }
                return null;
            }catch (IOException e){
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    public static String getUniqueIdFromPrefs() {
        AppPreferencesHelper helper = new AppPreferencesHelper("holosens");
        return helper.getUniqueId();
    }

    /**
     * Writes the cached uniqueId field, so that field must be set before this is called.
     */
    public static void saveUniqueId(){
        setUniqueIdToPrefs(uniqueId);
        setUniqueIdToExternal(uniqueId);
    }
    public static void setUniqueIdToExternal(String id) {
        Timber.d("uniquePath:" + uniquePath);
        // same folder that getUniqueIdFromExternal and clearUniqueId use
        File uniquePathFile = new File(uniquePath + File.separator + App.getContext().getPackageName());
        // Creates the package folder and the udid file if absent; a failed mkdirs or createNewFile
        // is logged and the method returns without writing.
        if(!uniquePathFile.exists()){
            if (!uniquePathFile.mkdirs()) {
                Timber.wtf(FileUtil.getCanonicalPathOf(uniquePathFile) + " created fail");
                return;
            }
        }
        File file = new File(uniquePathFile, UDID_FILE);
        if (!file.exists()){
            try {
                if(!file.createNewFile()){
                    Timber.wtf(FileUtil.getCanonicalPathOf(file) + " created fail");
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        Timber.d("uniquePath file:" + FileUtil.getCanonicalPathOf(file));
        // FileOutputStream truncates the file, so afterwards it holds only this id.
        try(FileOutputStream fouts = new FileOutputStream(file)){
            fouts.write(id.getBytes());
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Stored under the same "holosens" preference name that getUniqueIdFromPrefs and clearUniqueId
     * use.
     */
    public static void setUniqueIdToPrefs(String uniqueId) {
        AppPreferencesHelper helper = new AppPreferencesHelper("holosens");
        helper.setUniqueId(uniqueId);
    }
}
