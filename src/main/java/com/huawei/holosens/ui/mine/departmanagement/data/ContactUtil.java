/*
 * Reads the device's phone numbers through the contacts provider and turns each one that passes
 * the mobile-number check into a ContactItem. The query returns one row per number, so a person
 * with two valid numbers yields two items. Each item's sortLetter and group are taken from the
 * display name. Querying this provider needs the contacts read permission.
 */
package com.huawei.holosens.ui.mine.departmanagement.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.holosens.utils.RegularUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactUtil {
    public static List<ContactItem> loadContacts(Context context) {
        List<ContactItem> contactList = new ArrayList<>();
        // 查询电话号码
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_URI},
                null,
                null,
                null);

        // The finally block closes the cursor even when reading a row throws.
        try {
        while (cursor.moveToNext()) {
            String phone = cursor.getString(cursor.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Spaces are removed only for the validity check; the stored phone is read again from
            // the cursor with its spaces kept.
            phone = phone.replace(" ", "");
            //手机合法性校验
            if (!RegularUtil.isMobilePhone(phone)) {
                continue;
            }

            ContactItem contact = new ContactItem();
            contact.setName(cursor.getString(cursor.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
            contact.setPhone(cursor.getString(cursor.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.NUMBER)));

            String imageUri = cursor.getString(cursor.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
            if (!TextUtils.isEmpty(imageUri)) {
                contact.setPhotoUri(Uri.parse(imageUri));
            }

            // "Tom Lee" becomes "TOMLEE", which is all A to Z, so sortLetter is "TOMLEE" and the
            // group is "T". A null or empty name gives an empty string, which the pattern rejects,
            // so the result is "#".
            StringBuilder nameExceptSpace = new StringBuilder();
            for (int i = 0; contact.getName() != null && i < contact.getName().length(); i++) {
                if (contact.getName().charAt(i) != ' ') {
                    nameExceptSpace.append(contact.getName().charAt(i));
                }
            }
            if (RegularUtil.matches("^[A-Z]+$",
                    nameExceptSpace.toString().toUpperCase(Locale.ROOT))) {
                contact.setSortLetter(nameExceptSpace.toString().toUpperCase(Locale.ROOT));
            } else {
                //名字不全是英文字母，则给其赋值一个'#'
                contact.setSortLetter("#");
            }
            // sortLetter always has at least one character here, so substring(0, 1) cannot fail.
            contact.setGroup(contact.getSortLetter().substring(0, 1));
            contact.setIndex(Integer.valueOf(contact.getGroup().charAt(0)));
            contactList.add(contact);
        }
        } finally {
            cursor.close();
        }
        return contactList;
    }
}
