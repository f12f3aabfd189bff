/*
 * Reads every phone row from the contacts provider into a ContactItem, so a person with two
 * numbers yields two items. Each display name is reduced to a letter string through pinyin4j. That
 * string sets the item's szm, its group and its header id, which the activity uses to sort and
 * group contacts.
 */
package com.huawei.holosens.main.fragment.my.organization;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.holosens.main.fragment.my.organization.bean.ContactItem;
import com.huawei.holosens.utils.RegularUtil;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

public class ContactUtil {
    // 联系人名称
    public final static String NAME = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
    // 联系人头像
    public final static String PHOTO = ContactsContract.CommonDataKinds.Phone.PHOTO_URI;
    // 联系人电话号码
    public final static String NUM = ContactsContract.CommonDataKinds.Phone.NUMBER;

    /**
     * Needs READ_CONTACTS to be granted. The cursor is closed in finally, even when reading a row
     * throws.
     */
    public static List<ContactItem> getContactData(Context context) {
        List<ContactItem> contactInfos = new ArrayList<>();
        // 1.获得ContentResolver
        ContentResolver resolver = context.getContentResolver();
        // 2.获得Cursor(联系人URI)
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{NUM, NAME, PHOTO}, null, null, null);
        // 3.转换游标
        try {
        while (cursor.moveToNext()) {
            ContactItem info = new ContactItem();
            String name = cursor.getString(cursor.getColumnIndex(NAME));
            // A null name becomes an empty one, so the later getName().length() and contains calls
            // have a string to work on.
            if (name == null) {
                name = "";
            }
            info.setName(name);
            String phone = cursor.getString(cursor.getColumnIndex(NUM));
            info.setPhone(phone);

            String uri = cursor.getString(cursor.getColumnIndex(PHOTO));
            if (!TextUtils.isEmpty(uri)) {
                Uri pic = Uri.parse(uri);
                info.setImageUri(pic);
            }

            // 转化拼音
            String pinyinName = "";
            // Each Han character contributes the first letter of its first pinyin reading, and any
            // other character is kept as is. A character read as "wang" followed by "a" gives
            // "wa".
            for (int i = 0; i < info.getName().length(); i++) {
                char nameChar = info.getName().charAt(i);
                String[] nameCharArr = PinyinHelper.toHanyuPinyinStringArray(nameChar);
                if (nameCharArr != null) {
                    pinyinName += nameCharArr[0].charAt(0);
                } else {
                    pinyinName += nameChar;
                }
            }
            // Only names that are all letters after conversion keep their letters, upper-cased.
            // Any digit, space or symbol sends the contact to "#"; "Li Na" becomes "LI NA", which
            // fails the pattern because of the space.
            if (RegularUtil.isMatch("^[A-Z]+$", pinyinName.toUpperCase())) {
                info.setSzm(pinyinName.toUpperCase());
            } else {
                info.setSzm("#");
            }
            // The group is the first character of szm, and the header id is that character's code,
            // so 'W' gives 87 and '#' gives 35.
            info.setGroup(info.getSzm().substring(0, 1));
            info.setHeaderId(Integer.valueOf(info.getGroup().charAt(0)));
            contactInfos.add(info);
        }
        } finally {
            cursor.close();
        }
        return contactInfos;
    }
}
