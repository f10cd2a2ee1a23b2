/*
 * Reads every phone-number row from the system contacts provider and keeps the rows whose number
 * normalises to 11 digits starting with 1. Each kept row becomes a ContactEntry whose sort key is
 * the uppercase toneless pinyin of the contact's name. The entries are then walked in the set's
 * order, and the first entry of each run of keys that share an initial letter is flagged selected.
 */
package com.brivirel.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.m3.xingzuo.model.ContactEntry;
import com.m3.xingzuo.pinyin.PinyinConverter2;
import com.m3.xingzuo.pinyin.ToneStyle;
import com.m3.xingzuo.util.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ContactLoader {
	public static List<ContactEntry> loadPhoneContacts(Context context) {
		
		List<ContactEntry> contactList = new ArrayList<ContactEntry>();
		ContentResolver cr = context.getContentResolver();
		
		// 查找Phone表的URI
		Uri url = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] phoneProjection = new String[] {
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID, // 对应contactId
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // 对应contactName
			ContactsContract.CommonDataKinds.Phone.NUMBER, // 对应phoneNum
			ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
		};
		// A null cursor skips all the work, and the method returns an empty list.
		Cursor cursor = cr.query(url, phoneProjection, null, null, null);

		if (cursor != null) {
			// The TreeSet orders entries and drops duplicates according to ContactEntry's own
			// comparison.
			Set<ContactEntry> contactDeepCollection = new TreeSet<ContactEntry>();
			PinyinConverter2 pinyinConverter = new PinyinConverter2(context);
			try {
				while (cursor.moveToNext()) {
					// data1 and display_name are the raw column names behind the Phone.NUMBER and
					// DISPLAY_NAME columns in the projection.
					String phoneNumber = cursor.getString(cursor.getColumnIndex("data1"));
					String contactName = cursor.getString(cursor.getColumnIndex("display_name"));
				
					ContactEntry item = new ContactEntry();
					item.name = contactName;
					String sortKey = pinyinConverter.toPinyin(contactName, "", ToneStyle.WITHOUT_TONE).toUpperCase();
					item.sortKey = sortKey; 
					item.phone = phoneNumber;
				
					// For example, +86 139-1234-5678 becomes 13912345678 and passes the check
					// below. Rejected numbers still reach the log, with a null avatarUrl.
					String multiNum = phoneNumber.replace("+86", "").replaceAll("-", "")
							.replaceAll(" ", "");
				
					// 只保留11位、以1开头的号码
					if (multiNum.startsWith("1") && multiNum.length() == 11) {
						// avatarUrl holds the normalised number, while phone keeps the raw text.
						item.avatarUrl = multiNum;
						contactDeepCollection.add(item);
					}
				
					AppLog.logRaw("num = " + phoneNumber + ", realNum=" + item.avatarUrl + ", s=" + multiNum);
				}
			} finally {
				cursor.close();
			}
			// 根据排序键进行分组,并设置选中项
			String lastKey = null;
			for (ContactEntry contactEntry : contactDeepCollection) {
				if (!TextUtils.isEmpty(contactEntry.sortKey)) {
					// For the keys LI, LIU and WANG, the entries LI and WANG are marked selected.
					// An empty key resets lastKey to empty, so the next non-empty key always
					// starts a new group.
					String currentKey = contactEntry.sortKey.substring(0, 1);
					if (!currentKey.equals(lastKey)) {
						contactEntry.selected = true;
						lastKey = currentKey;
					}
				} else {
					lastKey = "";
					// A null key is also replaced with an empty string here.
					contactEntry.sortKey = "";
				}
			}

			
			contactList.addAll(contactDeepCollection);
		}

		return contactList;
	}
}
