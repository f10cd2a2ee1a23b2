/*
 * Exposes two SQLite tables, contacts and msgs, as content URIs under one authority, and routes
 * each call through a UriMatcher where code 1 means contacts and code 2 means msgs. onCreate opens
 * one writable database, and every later call uses it. Successful writes notify observers of the
 * table's URI, and queries register that URI on the returned cursor, so open cursors hear about
 * changes. Contacts updates notify only when birth_time is among the changed values. For unknown
 * URIs, query, insert and getType return null and delete and update return 0.
 */
package com.brivirel.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.m3.xingzuo.util.AppLog;

public class MyProvider extends ContentProvider {
	
	/**
	 * These URIs match the authority and paths registered below, and ContactDao passes them to
	 * every resolver call.
	 */
	public static final Uri contactsUri = Uri.parse("content://com.m3.xingzuo.provider1/contacts");
    public static final Uri msgsUri = Uri.parse("content://com.m3.xingzuo.provider1/msgs");
    private SQLiteDatabase database;
    /**
     * With NO_MATCH, any URI not added in the static block makes match return -1, which sends the
     * call to the default branches.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
 
    static {
        uriMatcher.addURI("com.m3.xingzuo.provider1", "contacts", 1);
        uriMatcher.addURI("com.m3.xingzuo.provider1", "msgs", 2);
    }
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
        int affectedRows = 0;
        switch (uriMatcher.match(uri)) {
        case 1:
            affectedRows = database.delete("contacts", selection, selectionArgs);
            if(affectedRows > 0){
                // Only a delete that removed rows sends a notification; a selection that matches
                // nothing leaves observers alone.
                getContext().getContentResolver().notifyChange(contactsUri, null);
                AppLog.log("delete User rows = " + affectedRows);
            }else{
                AppLog.logRaw("error delete User 失败");
            }
            break;
        case 2:
            affectedRows = database.delete("msgs", selection, selectionArgs);
            if(affectedRows > 0){
            	getContext().getContentResolver().notifyChange(msgsUri, null); 
            	AppLog.log("delete msg rows = " + affectedRows);
            }else{
                AppLog.logRaw("error delete msg 失败");
            }
            break;
	        default:
	            break;
        }
        return affectedRows;
	}

	@Override
	public String getType(Uri uri) {
		String retUri = null;
        switch (uriMatcher.match(uri)) {
        case 1:
            // Both URIs are registered as directories; no single-row paths are matched.
            retUri = "vnd.android.cursor.dir/vnd.com.m3.xingzuo.provider1.contacts";
            break;
        case 2:
            retUri = "vnd.android.cursor.dir/vnd.com.m3.xingzuo.provider1.msgs";
            break;
        default:
            break;
        }
        return retUri;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri retUri = null;
        long nid ;
        switch (uriMatcher.match(uri)) {
        case 1:
            nid = database.insert("contacts", null, values);
            if (nid > 0) {
            	getContext().getContentResolver().notifyChange(contactsUri, null);
            	
            	AppLog.logRaw("ok insert into user id="+nid);
            }else{
            	AppLog.logRaw("error insert into user id="+nid);
            }
            
            // SQLite returns -1 when the insert fails, and the URI is still built with that id, so
            // ContactDao's parseId sees a negative value.
            retUri = ContentUris.withAppendedId(uri, nid);
            break;
        case 2:
        	nid = database.insert("msgs", null, values);
            if (nid > 0){
                getContext().getContentResolver().notifyChange(msgsUri, null);
                AppLog.log("ok insert into msg id="+nid);
            }else{
            	AppLog.logRaw("error insert into msg id="+nid);
            }
            
            retUri = ContentUris.withAppendedId(uri, nid);
	        break;
		    default:
		        break;
        }
        return retUri;
	}

	@Override
	public boolean onCreate() {
		AppDatabaseHelper databaseHelper = new AppDatabaseHelper(getContext());
        // This database stays open and is used by every later delete, insert, query and update
        // call.
        database = databaseHelper.getWritableDatabase();
        return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor retCursor = null;   
        
        switch (uriMatcher.match(uri)) {
        case 1:
            retCursor = database.query("contacts", projection, selection, selectionArgs, null,
                    null, sortOrder);
            // Registering contactsUri lets content observers on this cursor fire when insert,
            // delete or a qualifying update calls notifyChange.
            retCursor.setNotificationUri(getContext().getContentResolver(), contactsUri);
            break;
        case 2:
            retCursor = database.query("msgs", projection, selection, selectionArgs, null,
                    null, sortOrder);
            retCursor.setNotificationUri(getContext().getContentResolver(), msgsUri); 
            break;
	        default:
	            break;
        }
        return retCursor; 
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		
		int updateNums = 0;  
        switch (uriMatcher.match(uri)) {
        case 1:
            updateNums = database.update("contacts", values, selection, selectionArgs);
            if(updateNums>0){
            	// Updates without birth_time, such as markContactUpdated's timestamp, change rows
            	// without notifying contacts observers.
            	if (values.containsKey("birth_time")) {
            		getContext().getContentResolver().notifyChange(contactsUri, null);
            	}
            	AppLog.log("ok update User rows = " + updateNums);
            }else{
            	AppLog.logRaw("error update User rows = " + updateNums);
            }
            break;
        case 2:
            updateNums = database.update("msgs", values, selection, selectionArgs);
            if (updateNums>0) {
            	// Every successful msgs update notifies observers, including hideAllMessages and
            	// markMessageRead.
            	getContext().getContentResolver().notifyChange(msgsUri, null);
                AppLog.log("ok update Msgs rows = " + updateNums);
            }else{
            	AppLog.logRaw("error update Msgs rows = " + updateNums);
            }  
            break;
	        default:
	            break;
	    }
		return updateNums;
	}
}
