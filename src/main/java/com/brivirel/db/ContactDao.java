/*
 * Reads and writes the app's contacts and messages tables through the ContentResolver using the
 * two URIs that MyProvider defines. It turns cursor rows into User and AppMessage objects, and
 * turns method arguments back into ContentValues. Depending on the method, contacts are matched by
 * _id, by the num column or by the data column. Rows with type 1 are locally created entries and
 * rows with type 2 come from insertContact. Messages are hidden by setting type to -1 rather than
 * deleted, and getMessages and getUnreadCount leave those rows out. Every query cursor is closed
 * in a finally block, including on early returns.
 */
package com.brivirel.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.m3.xingzuo.app.AppSession;
import com.m3.xingzuo.app.Helper;
import com.m3.xingzuo.model.AppMessage;
import com.m3.xingzuo.model.User;
import com.m3.xingzuo.util.AppLog;
import com.m3.xingzuo.util.AppUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class ContactDao {
	
	/**
	 * Maps the cursor's current row to a User, so the cursor must already sit on a row. The row's
	 * type column goes into selectedIndex and its data column into phone, which updateContact
	 * later uses as its match key.
	 */
	private static User cursorToContact(Cursor cursor) {
		 
		int  id = cursor.getInt( cursor.getColumnIndex("_id") ); 
		
		String  contact_number = cursor.getString( cursor.getColumnIndex("num") );
		String  name = cursor.getString( cursor.getColumnIndex("name") );
		
		String  contact_name = cursor.getString( cursor.getColumnIndex("contact_name") );
		int  city_id = cursor.getInt( cursor.getColumnIndex("city_id") );
		int  sex = cursor.getInt( cursor.getColumnIndex("sex") );
		String  icon = cursor.getString( cursor.getColumnIndex("icon") );
		
		long  birth_time = cursor.getLong( cursor.getColumnIndex("birth_time") );
		int  birthday_type = cursor.getInt( cursor.getColumnIndex("birthday_type") );
		
		int  type = cursor.getInt( cursor.getColumnIndex("type") ); 
		String data = cursor.getString( cursor.getColumnIndex("data") );
		
		long last_update_time = cursor.getLong( cursor.getColumnIndex("last_update_time") );
		
        User contact = new User(id, contact_number, name, contact_name, city_id, sex, icon, birth_time, birthday_type, last_update_time); 
        contact.selectedIndex = type;
        contact.phone = data;
        
        return contact;
    }
	
	/**
	 * Builds a User that exists only in memory and is never written to the table. The display name
	 * is copied from the name set just before it. selectedIndex -2 is a value that neither insert
	 * method here writes to the type column.
	 */
	private static User createContact(String name, String avatar, String phoneNumber,
			int sex, int cityId, long timestamp, int lunar) {
		User contact = new User();
		contact.setName(name);
		contact.setIcon(avatar);
		contact.setDisplayName(contact.getName());
		contact.setAccountId(phoneNumber);
		contact.setCalendarType(sex);
		contact.setCityId(cityId);
		contact.setBirthTime(timestamp);
		contact.setCalendarMode(lunar);
		contact.selectedIndex = -2;
		
		return contact;
	}
	
	/**
	 * Returns four fixed demo users with asset icons and birth times in epoch milliseconds;
	 * nothing is read from the provider.
	 */
	public static List<User> getSampleContacts() {
		List<User> contacts = new ArrayList<User>();
		contacts.add(createContact("angelababy", "assets://icon/icon_angelababy.png", "10001", 0, 1037, 604641600000l, 0));
		contacts.add(createContact("鹿晗", "assets://icon/icon_luhan.png", "10001", 1, 1001, 640580400000l, 0));
		contacts.add(createContact("周杰伦", "assets://icon/icon_zhoujielun.png", "10001", 1, 3855, 285480000000l, 0));
		contacts.add(createContact("杨幂", "assets://icon/icon_yangmi.png", "10001", 0, 1002, 526878000000l, 0));
		
		return contacts;
	}
	
	public static List<AppMessage> getMessages(Context context) {
        ContentResolver cr = context.getContentResolver();
        List<AppMessage> list = new ArrayList<AppMessage>();
		Cursor cursor = null;
		try {
			// Leaves out hidden messages (type -1) and puts the newest rows first.
			cursor = cr.query(MyProvider.msgsUri, null, "type!='-1'", null, "time DESC");
			// moveToFirst puts the cursor on row 0 so the do-while reads it first, and the count
			// check stops an empty result from being read at all.
			cursor.moveToFirst();
			if(cursor.getCount()>0){
				do{
					
					int idColumn = cursor.getColumnIndex("_id");
		            int typeColumn = cursor.getColumnIndex("type");
		            int numColumn = cursor.getColumnIndex("num");
		            int titleColumn = cursor.getColumnIndex("title");
		            int subTitleColumn = cursor.getColumnIndex("sub_title");

		            int urlColumn = cursor.getColumnIndex("url");
		            int txtColumn = cursor.getColumnIndex("txt");
		            int isReadColumn = cursor.getColumnIndex("is_read");
		            int timeColumn = cursor.getColumnIndex("time");
		            
		            int id = cursor.getInt( idColumn );
		            int type = cursor.getInt( typeColumn );
		            String num = cursor.getString( numColumn );
		            String title = cursor.getString( titleColumn );
		            String subTitle = cursor.getString( subTitleColumn );
		            
		            String url = cursor.getString( urlColumn );
		            String txt = cursor.getString( txtColumn );
		            int isRead = cursor.getInt( isReadColumn );
		            long time = cursor.getLong( timeColumn );
					
		            AppMessage msg = new AppMessage(id, type, num, title, subTitle, url, txt, time);
		            // is_read holds 1 for read messages; any other value, including the 0 that
		            // insertMessage writes, counts as unread.
		            msg.unread = isRead != 1;
					list.add(msg);
				} while (cursor.moveToNext());
			}
		} finally {
        	if (cursor != null) {
            	cursor.close();
            }
		}
		
		return list;
	}
	
	/**
	 * Groups every message whose type is not 2 by its num and keeps one message per number. This
	 * selection does not leave out hidden type -1 rows, unlike getMessages.
	 */
	public static Map<String, AppMessage> getLatestMessages(Context context) {
		
        ContentResolver cr = context.getContentResolver();
        Map<String, AppMessage> map = new HashMap<String, AppMessage>();
		
		Cursor cursor = null;
		try {
			cursor = cr.query(MyProvider.msgsUri, null, "type!=2", null, "time DESC");
			cursor.moveToFirst();
			if(cursor.getCount()>0){
				do{
					
					int idColumn = cursor.getColumnIndex("_id");
		            int typeColumn = cursor.getColumnIndex("type");
		            int numColumn = cursor.getColumnIndex("num");
		            int titleColumn = cursor.getColumnIndex("title");
		            int subTitleColumn = cursor.getColumnIndex("sub_title");

		            int urlColumn = cursor.getColumnIndex("url");
		            int txtColumn = cursor.getColumnIndex("txt");
		            int isReadColumn = cursor.getColumnIndex("is_read");
		            int timeColumn = cursor.getColumnIndex("time");
		            
		            int id = cursor.getInt( idColumn );
		            int type = cursor.getInt( typeColumn );
		            String num = cursor.getString( numColumn );
		            String title = cursor.getString( titleColumn );
		            String subTitle = cursor.getString( subTitleColumn );
		            
		            String url = cursor.getString( urlColumn );
		            String txt = cursor.getString( txtColumn );
		            int isRead = cursor.getInt( isReadColumn );
		            long time = cursor.getLong( timeColumn );
					
		            AppMessage curr = new AppMessage(id, type, num, title, subTitle, url, txt, time);
		            
		            curr.unread = isRead != 1;
		            
		            // 每个号码只保留最新的一条
		            if (map.containsKey(num)) {
		            	AppMessage prev = map.get(num);
		            	// Rows arrive newest first, so the first row seen for a number normally
		            	// stays. A later row replaces it only with a strictly greater timestamp:
		            	// for rows at 50 then 40 the 50 row is kept, and of two rows at 50 the
		            	// first one stays.
		            	if (curr.timestamp > prev.timestamp) {
		            		map.put(num, curr);
		            	}
		            } else {
		            	map.put(num, curr);
		            }
		            
				} while (cursor.moveToNext());
			}
		} finally {
        	if (cursor != null) {
            	cursor.close();
            }
		}
		
		return map;
	}
	
	public static boolean markMessageRead(Context context, AppMessage message) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("is_read", "1");
		return cr.update(MyProvider.msgsUri, values, "_id=?", new String[]{"" + message.type}) > 0;
	}
	
	/**
	 * Hides every message row at once instead of deleting it, after which getMessages and
	 * getUnreadCount skip them all. The provider notifies msgs observers if any row changed.
	 */
	public static void hideAllMessages(Context context) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("type", "-1");
		cr.update(MyProvider.msgsUri, values, null, null);
	}

	/**
	 * Logged-in sessions get every contact row, while other sessions get only type 1 rows, the
	 * local entries written by insertLocalContact.
	 */
	public static List<User> getContacts(Context context, AppSession session) {
        ContentResolver cr = context.getContentResolver();
        List<User> list = new ArrayList<User>();
		Cursor cursor = null;
		try {
			AppLog.logRaw("is_login = " + session.isLoggedIn());
			if(session.isLoggedIn()){
				cursor = cr.query(MyProvider.contactsUri, null, null, null, null);
			}else{
				cursor = cr.query(MyProvider.contactsUri, null, "type=1", null, null);
			}
			
			cursor.moveToFirst();
			if(cursor.getCount()>0){
				do{
					list.add(cursorToContact(cursor));
					
				} while (cursor.moveToNext());
			}
		} finally {
        	if (cursor != null) {
            	cursor.close();
            }
		}
		
		return list;
    }
	
	public static boolean deleteContact(Context context, int id) {
		ContentResolver cr = context.getContentResolver();
        
        // The int id is concatenated into the selection; the method returns true only when the
        // provider reports at least one deleted row.
        int rows = cr.delete(MyProvider.contactsUri, "_id=" + id, null);
        
        return rows > 0;
	}

	public static boolean deleteContactByNum(Context context, User u) {
		ContentResolver cr = context.getContentResolver();
        
        // Uses a bound argument on num, so every row that shares that account id is removed.
        int rows = cr.delete(MyProvider.contactsUri, "num=?" , new String[]{u.getAccountId()} );
        
        return rows > 0;
	}

	/**
	 * A null or empty name leaves both name columns as they are, and an empty imgUrl leaves the
	 * icon as it is. City, sex, birth time and the lunar flag (1 or 0) are always written. Because
	 * birth_time is always present, a successful update notifies contacts observers.
	 */
	public static boolean updateContactById(Context context, int id, String name, int cityId, int sex, String imgUrl, long timestamp, boolean isLunar) {
		ContentResolver cr = context.getContentResolver();
        
        ContentValues values = new ContentValues();
		if(!TextUtils.isEmpty(name)){
        	values.put("contact_name", name);
        	values.put("name", name);
        }
        values.put("city_id", cityId);
        values.put("sex", sex);
        if(!TextUtils.isEmpty(imgUrl)){
        	values.put("icon", imgUrl.contains("://")? imgUrl:"file://" + imgUrl);
        }
        values.put("birth_time", timestamp);
        values.put("birthday_type", isLunar ? 1 : 0);
        int rows = cr.update(MyProvider.contactsUri, values, "_id=" + id, null);

        return rows > 0;
	}
	
	/**
	 * 根据电话号码更新
	 * @param context
	 * @param num
	 * @param cityName
	 * @param cityId
	 * @param sex
	 * @param imgUrl
	 * @param timestamp
	 * @param isLunar
	 * @return
	 */
	public static boolean updateContactByNum(Context context, String num, String cityName, int cityId, int sex, String imgUrl, long timestamp, boolean isLunar) { 
		ContentResolver cr = context.getContentResolver();
        
        ContentValues values = new ContentValues();
        // The cityName argument is written to the name column, and contact_name is not touched
        // here.
        values.put("name", cityName);
        values.put("city_id", cityId);
        values.put("sex", sex);
        if(!TextUtils.isEmpty(imgUrl)){
        	values.put("icon", imgUrl.startsWith("file")? imgUrl:"file://" + imgUrl);
        }
        values.put("birth_time", timestamp);
        values.put("birthday_type", isLunar ? 1 : 0);
        // Updates every row whose num matches and returns true if at least one row changed.
        int rows = cr.update(MyProvider.contactsUri, values, "num=?", new String[]{num});

        return rows <= 0 ? false : true;
	}
	
	/**
	 * Creates a type 1 local contact that has no phone number. A random seed from AppUtil is
	 * stored as both num and data, so the row still has a key for updateContactByNum and for the
	 * data-based updates. last_update_time starts at 0.
	 */
	public static boolean insertLocalContact(Context context, String cityName, int cityId, int sex, String imgUrl, long timestamp, boolean isLunar) {
		
		ContentResolver cr = context.getContentResolver();
        
        ContentValues values = new ContentValues();
        values.put("contact_name", cityName);
        values.put("name", cityName);
        values.put("city_id", cityId);
        values.put("sex", sex);
        if(!TextUtils.isEmpty(imgUrl)){
        	values.put("icon", "file://" + imgUrl);
        }
        values.put("birth_time", timestamp);
        values.put("type", 1);
        
        String u_id = AppUtil.randomSeed()+"";
        
        values.put("data", u_id);
    	values.put("num", u_id);
        values.put("birthday_type", isLunar ? 1 : 0);
        values.put("last_update_time", "0");
        // The provider appends the new row id to the URI, and that id is -1 when the SQLite insert
        // fails. parseId then yields a negative value, and the method returns false.
        long id = ContentUris.parseId(cr.insert(MyProvider.contactsUri, values));
        
        return id < 0 ? false : true;
	}

	/**
	 * Adds a type 2 contact keyed by num. data is filled with the Helper.encodeNumber result only
	 * when the account id has exactly 11 characters; for any other id, including null, data stays
	 * unset.
	 */
	public static boolean insertContact(Context context, User u) {
			
		ContentResolver cr = context.getContentResolver();
        
        ContentValues values = new ContentValues();
        values.put("num", u.getAccountId());
        
        if (u.getAccountId() !=null && u.getAccountId().length()==11)
        	values.put("data", Helper.encodeNumber(context, u.getAccountId()));

        values.put("contact_name", u.getDisplayName());
        
        values.put("type", 2);
    	values.put("last_update_time", "0");
        long id = ContentUris.parseId(cr.insert(MyProvider.contactsUri, values));
        
        return id < 0 ? false : true;
	}
	
	
	/**
	 * Stamps last_update_time with the current time in milliseconds on rows whose data equals the
	 * argument. birth_time is not among the values, so the provider sends no contacts notification
	 * for this change.
	 */
	public static boolean markContactUpdated(Context context, String data) {
		ContentResolver cr = context.getContentResolver();
		
		ContentValues values = new ContentValues();
        values.put("last_update_time", "" + System.currentTimeMillis());
        int rows = cr.update(MyProvider.contactsUri, values, "data=?", new String[]{data});
        
        return rows > 0;
	}
	
	/**
	 * Writes the User's fields back to every row whose data equals u.phone, the value
	 * cursorToContact read from data. The calendar-type getter feeds the sex column and the
	 * calendar-mode getter feeds birthday_type. birth_time is included, so observers are notified.
	 */
	public static boolean updateContact(Context context, User u) {
		ContentResolver cr = context.getContentResolver();
        
        ContentValues values = new ContentValues();
        values.put("name", u.getName());
        values.put("city_id", u.getCityId());
        values.put("sex", u.getCalendarType());
        values.put("icon", u.getIcon());
        values.put("birth_time", u.getBirthTime());
        values.put("birthday_type", "" + u.getCalendarMode());
        values.put("last_update_time", "" + System.currentTimeMillis());
        int rows = cr.update(MyProvider.contactsUri, values, "data=?", new String[]{u.phone});

        return rows > 0;
	}
	
	/**
	 * 根据电话号码查找联系人
	 * @param context
	 * @param msg
	 * @return
	 */
	public static User getContactByNum(Context context, AppMessage msg) {
		ContentResolver cr = context.getContentResolver();
		
		Cursor cursor = null;
		try {
			// msg.title is the number looked up; adding it to an empty string turns a null title
			// into the text null. Only the first matching row is used, and the method returns null
			// when nothing matches.
			cursor = cr.query(MyProvider.contactsUri, null, "num=?", new String[]{msg.title+""}, null);
			cursor.moveToFirst();
			if(cursor.getCount()>0){
				return cursorToContact(cursor);
			}
		} finally {
        	if (cursor != null) {
            	cursor.close();
            }
		}
		
		return null;
	}
	 
	public static User getContactById(Context context, int contactId) {
		ContentResolver cr = context.getContentResolver();
		
		Cursor cursor = null;
        try {
			cursor = cr.query(MyProvider.contactsUri, null, "_id=" + contactId, null, null);
            cursor.moveToFirst();
            if(cursor.getCount()>0){
            	// The finally block still runs after this return. cursorToContact has already
            	// copied every field, so closing the cursor does not affect the returned User.
            	return cursorToContact(cursor);
            }
        } finally {
        	if (cursor != null) {
            	cursor.close();
            }
        }
        
        return null;
	}
	
	public static int getUnreadCount(Context context) {
		ContentResolver cr = context.getContentResolver();
        
		Cursor cursor = null;
		
		int nums = 0;
        try{
        	// Counts visible messages that have is_read=0 from the cursor's row count alone; no
        	// row data is read.
        	cursor = cr.query(MyProvider.msgsUri, null, "type!='-1' and is_read=0", null, null);
        	cursor.moveToFirst();
        	nums = cursor.getCount();
        	
        }finally {
        	if (cursor != null) {
            	cursor.close();
            }
        }
        AppLog.logRaw("消息数:"+nums);
        return nums;
	}
	
	/**
	 * Keeps only contacts whose birth time is non-zero, refreshes each one's day count, and orders
	 * them soonest first with ContactComparator. For contacts 3, 40 and 3 days away, the two 3-day
	 * contacts come first, ordered by identity hash, and then the 40-day one. An empty filtered
	 * list is returned as the plain ArrayList; otherwise the result is a TreeSet.
	 */
	public static Collection<User> getContactsForDisplay(Context context, AppSession session) {
		List<User> list = getContacts(context, session);

		List<User> src = new ArrayList<User>();
		
		for (User c : list) {
			if (c.getBirthTime() != 0L) {
				src.add(c);
				// daysToBirthday must be set before the TreeSet is filled, because the comparator
				// reads it on every insertion.
				c.updateDaysToBirthday();
			}
		}
		
		Collection<User> dest;
		
		if (src.isEmpty()) {
			dest = src;
		} else {
			dest = new TreeSet<User>(new ContactComparator());
			dest.addAll(src);
		}
		
		return  dest;
	}
	
	/**
	 * Maps AppMessage fields to columns: kind goes to type, url to title and body to sub_title. A
	 * kind 1 message also stores its title as num, the column that getLatestMessages groups by. A
	 * kind 2 message stores imageUrl in url and linkUrl in txt. New messages start unread, and
	 * time holds the millisecond timestamp as text.
	 */
	public static boolean insertMessage(Context context, AppMessage msg) {
		ContentResolver cr = context.getContentResolver();
        
        ContentValues values = new ContentValues();
        values.put("type", msg.kind);
        values.put("title", msg.url);
        values.put("sub_title", msg.body);
        if(msg.kind == 1){
            values.put("num", msg.title); 
        }else if(msg.kind == 2){
        	values.put("url", msg.imageUrl);
        	values.put("txt", msg.linkUrl);
        }
    	values.put("is_read", "0");
        values.put("time", "" + msg.timestamp);
        long id = ContentUris.parseId(cr.insert(MyProvider.msgsUri, values));
        
        return id < 0 ? false : true;
	}
	
	
	public static List<User> getBirthdayContacts(Context mContext, User source) {
		// Uses the same birth-time filter as getContactsForDisplay, but takes the shared
		// AppSession instance, does not refresh day counts and keeps the provider's row order.
		List<User> src = getContacts(mContext, AppSession.getInstance());

		List<User> dest = new ArrayList<User>();
		
		for (User c : src) {
			if (c.getBirthTime() != 0L) {
				dest.add(c);
			}
		}
		
		return  dest;
	}
}
