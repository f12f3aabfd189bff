/*
 * Maps error codes of the form "IVM.<number>" to localized messages loaded from string resources,
 * and offers two small checks on numeric codes. The table in the singleton stays empty until
 * setmContext supplies a Context, because only then does initErrors fill it. Lookups by string key
 * or by number then read the table. A number is turned into its "IVM."-prefixed key first, and any
 * code not listed yields null.
 */
package com.huawei.holosens.utils;

import android.content.Context;

import com.huawei.holosens.R;

import java.util.HashMap;

public class IVMErrorUtil {

    /**
     * Created lazily by getInstance. The error table belongs to this one instance, so every caller
     * shares the messages loaded by the last setmContext.
     */
    private static IVMErrorUtil mSingleton = null;

    private IVMErrorUtil() {
    }

    public static IVMErrorUtil getInstance() {
        // Double-checked creation: the class lock is only taken while no instance exists yet.
        if (mSingleton == null) {
            synchronized (IVMErrorUtil.class) {
                if (mSingleton == null) {
                    mSingleton = new IVMErrorUtil();
                }
            }
        }
        return mSingleton;
    }

    /**
     * The Context whose resources supply the message strings. It stays null, and the table empty,
     * until setmContext runs.
     */
    private Context mContext;
    /**
     * Keys are the full prefixed code such as "IVM.20010005", and values are the resolved message
     * text. The key is the code itself, not the resource name.
     */
    HashMap<String, String> errors = new HashMap<>();

    public Context getmContext() {
        return mContext;
    }

    /**
     * Must be called before any lookup, or every getErrorValue call returns null. Calling it again
     * reloads all strings from the new Context's resources.
     */
    public void setmContext(Context context) {
        this.mContext = context;
        initErrors();
    }

    /**
     * Each put overwrites the value for a key already present, so running this again replaces the
     * entries instead of adding duplicates. A null mContext throws on the first line.
     */
    private void initErrors() {
        errors.put("IVM.10022028", mContext.getResources().getString(R.string.erro_10022028));
        errors.put("IVM.10024000", mContext.getResources().getString(R.string.erro_10024000));
        errors.put("IVM.10024001", mContext.getResources().getString(R.string.erro_10024001));
        errors.put("IVM.10024002", mContext.getResources().getString(R.string.erro_10024002));
        errors.put("IVM.10024003", mContext.getResources().getString(R.string.erro_10024003));
        errors.put("IVM.10024004", mContext.getResources().getString(R.string.erro_10024004));
        errors.put("IVM.10024005", mContext.getResources().getString(R.string.erro_10024005));
        errors.put("IVM.10024006", mContext.getResources().getString(R.string.erro_10024006));
        errors.put("IVM.10024007", mContext.getResources().getString(R.string.erro_10024007));
        errors.put("IVM.10024008", mContext.getResources().getString(R.string.erro_10024008));
        errors.put("IVM.10024009", mContext.getResources().getString(R.string.erro_10024009));
        errors.put("IVM.10024010", mContext.getResources().getString(R.string.erro_10024010));
        errors.put("IVM.10024011", mContext.getResources().getString(R.string.erro_10024011));
        errors.put("IVM.10024012", mContext.getResources().getString(R.string.erro_10024012));
        errors.put("IVM.10024013", mContext.getResources().getString(R.string.erro_10024013));
        errors.put("IVM.10026000", mContext.getResources().getString(R.string.erro_10026000));
        errors.put("IVM.10026001", mContext.getResources().getString(R.string.erro_10026001));
        errors.put("IVM.10026002", mContext.getResources().getString(R.string.erro_10026002));
        errors.put("IVM.10026003", mContext.getResources().getString(R.string.erro_10026003));
        errors.put("IVM.10026004", mContext.getResources().getString(R.string.erro_10026004));
        errors.put("IVM.20010000", mContext.getResources().getString(R.string.erro_20010000));
        errors.put("IVM.20010001", mContext.getResources().getString(R.string.erro_20010001));
        errors.put("IVM.20010002", mContext.getResources().getString(R.string.erro_20010002));
        errors.put("IVM.20010003", mContext.getResources().getString(R.string.erro_20010003));
        errors.put("IVM.20010004", mContext.getResources().getString(R.string.erro_20010004));
        errors.put("IVM.20010005", mContext.getResources().getString(R.string.erro_20010005));
        errors.put("IVM.20010006", mContext.getResources().getString(R.string.erro_20010006));
        errors.put("IVM.20010007", mContext.getResources().getString(R.string.erro_20010007));
        errors.put("IVM.20010008", mContext.getResources().getString(R.string.erro_20010008));
        errors.put("IVM.20010009", mContext.getResources().getString(R.string.erro_20010009));
        errors.put("IVM.20010010", mContext.getResources().getString(R.string.erro_20010010));
        errors.put("IVM.20010011", mContext.getResources().getString(R.string.erro_20010011));
        errors.put("IVM.20010012", mContext.getResources().getString(R.string.erro_20010012));
        errors.put("IVM.20010013", mContext.getResources().getString(R.string.erro_20010013));
        errors.put("IVM.20010014", mContext.getResources().getString(R.string.erro_20010014));
        errors.put("IVM.20010015", mContext.getResources().getString(R.string.erro_20010015));
        errors.put("IVM.20010016", mContext.getResources().getString(R.string.erro_20010016));
        errors.put("IVM.20010017", mContext.getResources().getString(R.string.erro_20010017));
        errors.put("IVM.20010018", mContext.getResources().getString(R.string.erro_20010018));
        errors.put("IVM.20010019", mContext.getResources().getString(R.string.erro_20010019));
        errors.put("IVM.20010020", mContext.getResources().getString(R.string.erro_20010020));
        errors.put("IVM.20010021", mContext.getResources().getString(R.string.erro_20010021));
        errors.put("IVM.20010022", mContext.getResources().getString(R.string.erro_20010022));
        errors.put("IVM.20010023", mContext.getResources().getString(R.string.erro_20010023));
        errors.put("IVM.20010024", mContext.getResources().getString(R.string.erro_20010024));
        errors.put("IVM.20010025", mContext.getResources().getString(R.string.erro_20010025));
        errors.put("IVM.20010026", mContext.getResources().getString(R.string.erro_20010026));
        errors.put("IVM.20010027", mContext.getResources().getString(R.string.erro_20010027));
        errors.put("IVM.20010028", mContext.getResources().getString(R.string.erro_20010028));
        errors.put("IVM.20010029", mContext.getResources().getString(R.string.erro_20010029));
        errors.put("IVM.20020008", mContext.getResources().getString(R.string.erro_20020008));
        errors.put("IVM.20020009", mContext.getResources().getString(R.string.erro_20020009));
        errors.put("IVM.20060001", mContext.getResources().getString(R.string.erro_20060001));
        errors.put("IVM.10024015", mContext.getResources().getString(R.string.erro_10024015));


    }

    /**
     * Plain map lookup: the key must include the "IVM." prefix exactly. Unknown keys, or a table
     * never filled, give null, which callers must handle before showing text.
     */
    public String getErrorValue(String error) {
        return errors.get(error);
    }

    /**
     * 错误码为 21032 或 21016 时返回 false，其余返回 true
     */
    public static boolean CheckError(int errorCode) {
        // Static and independent of the table, so it works even before setmContext.
        if (errorCode == 21032 || errorCode == 21016) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true only for 22011 and false for every other code. It does not read the error
     * table.
     */
    public boolean isControlTokenValid(int errorCode) {
        if (errorCode == 22011) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The older screens' form: a channel result's numeric code, looked up under its "IVM." key.
     */
    public String getErrorValue(int errorCode) {
        // Builds the key by prefixing the number, so 20010005 becomes "IVM.20010005". It then uses
        // the string lookup, which returns null for codes outside the table.
        return getErrorValue("IVM." + errorCode);
    }
}
