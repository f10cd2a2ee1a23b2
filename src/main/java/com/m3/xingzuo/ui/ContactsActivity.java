/*
 * Lists contacts through a ContactAdapter. A ContactLoadThread fills the adapter in the background
 * while a spinner dialog is shown, and ContactItemClickListener handles taps. The subtitle opens
 * UserInfoActivity with type 2 for adding a contact by hand.
 */
package com.m3.xingzuo.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.m3.xingzuo.R;
import com.m3.xingzuo.adapter.ContactAdapter;
import com.m3.xingzuo.app.BaseActivity;

public class ContactsActivity extends BaseActivity {
	
	private ListView contactList;
	
	
	@Override
	protected void onContentAttached(View contentView) {
		contactList=(ListView) contentView.findViewById(R.id.contactList);
	  subtitleText.setVisibility(View.VISIBLE);
	  subtitleText.setOnClickListener(this);
	}
	
	@Override
	protected boolean hasBottomBar() {
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if( subtitleText== v){
			Intent intent= new Intent(getApplicationContext(), UserInfoActivity.class);
			Bundle bundle= new Bundle();
			// The type value picks the UserInfoActivity mode; ChartActivity sends 4 through the
			// same "data" key.
			bundle.putInt("type", 2);
			intent.putExtra("data", bundle);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_contact);

		titleText.setText("\u901a\u8baf\u5f55");
		subtitleText.setText("\u624b\u52a8\u6dfb\u52a0");
		
		ContactAdapter adapter= new ContactAdapter( getApplicationContext() );
		contactList.setAdapter(adapter);
		ContactItemClickListener clickListener= new ContactItemClickListener(this, adapter);
		contactList.setOnItemClickListener(clickListener);
		
		ProgressDialog processBar;
		ContactLoadThread contactSyncThread;
		
		processBar= new ProgressDialog( this );
		processBar.setProgressStyle( ProgressDialog.STYLE_SPINNER );
			
		// The dialog is shown before the thread starts and is handed to it together with the
		// adapter.
		processBar.show();
		processBar.setMessage("\u52a0\u8f7d\u4e2d...");
		contactSyncThread= new ContactLoadThread(this, adapter, processBar);
		contactSyncThread.start();
	}


}
