/*
 * Lists the stored contacts and lets the user pick the session's current user. loadUsers shows the
 * current user in a header and the contacts from ContactDao in an AgeAdapter list, with an empty
 * hint when there are none. Picking a row, tapping the header or pressing back makes that user
 * current, returns RESULT_OK and closes the screen. The add button opens UserEditActivity, and any
 * RESULT_OK reply reloads the list. Long presses open an options dialog keyed by the pressed
 * contact's userType.
 */
package com.m3.xingzuo.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.m3.xingzuo.R;
import com.m3.xingzuo.adapter.AgeAdapter;
import com.m3.xingzuo.app.AppSession;
import com.m3.xingzuo.app.BaseActivity;
import com.m3.xingzuo.model.User;
import com.brivirel.db.ContactDao;
import com.m3.xingzuo.util.AppLog;
import com.m3.xingzuo.util.NavUtil;
import com.m3.xingzuo.view.IconView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnLongClickListener {
	private ImageView menuButton;
	private ImageView addButton;
	private View currentUserLayout;
	private View currentUserView;
	private IconView currentAvatar;
	private TextView currentNameText;
	private TextView currentBirthText;
	private ListView userList;
	private View emptyHint;
	private AgeAdapter userAdapter;
	private AppSession appContext;
	User currentUser;

	private void bindListeners() {
		addButton.setOnClickListener(this);
		currentUserView.setOnClickListener(this);
		currentUserLayout.setOnClickListener(this);
		currentUserLayout.setOnLongClickListener(this);
		userList.setOnItemClickListener(this);
		userList.setOnItemLongClickListener(this);
	}

	private void findViews() {
		menuButton = (ImageView) findViewById(R.id.id_user_list_menu);
		addButton = (ImageView) findViewById(R.id.id_user_list_add);
		currentUserLayout = findViewById(R.id.current_user_layout);
		// Uses the same id as menuButton, so both fields hold one view, and its click goes to the
		// reselect branch of onClick.
		currentUserView = findViewById(R.id.id_user_list_menu);
		userList = (ListView) findViewById(R.id.id_user_list_view);
		emptyHint = findViewById(R.id.id_user_list_empty_view);
		currentAvatar = (IconView) currentUserLayout
				.findViewById(R.id.id_user_view_avatar);
		currentNameText = (TextView) currentUserLayout
				.findViewById(R.id.id_user_view_name);
		currentBirthText = (TextView) currentUserLayout
				.findViewById(R.id.id_user_view_birthday);

	}

	/**
	 * The session must already have a user, since its fields are read without a null check. A
	 * birth time of 0 means none is set and shows a blank; any other value is formatted as
	 * year-month-day and hour:minute in the device time zone.
	 */
	final void loadUsers() {
		currentUser = session.getUser();
		currentAvatar.loadIcon(R.drawable.panda, currentUser.getIcon());
		currentNameText.setText(currentUser.getName());
		if (currentUser.getBirthTime() != 0) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(currentUser.getBirthTime());
			currentBirthText.setText(format.format(cal.getTime()));
		} else {
			currentBirthText.setText("");
		}

		// The contacts are copied into a new list before going to the adapter, and the empty hint
		// reflects that copy.
		List<User> userList = new ArrayList<User>(ContactDao.getContactsForDisplay(getApplicationContext(), session));
		if (userList.isEmpty()) {
			emptyHint.setVisibility(View.VISIBLE);
		} else {
			emptyHint.setVisibility(View.GONE);
		}
		userAdapter.setItems(userList);
		userAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			loadUsers();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == addButton) {
			// The count is fetched afresh on each tap. At 10 or more contacts, adding is refused
			// with a toast.
			int count = ContactDao.getContactsForDisplay(getApplicationContext(), session).size();
			if (count >= 10) {
				NavUtil.showToast(getApplicationContext(), getString(R.string.user_limit_hint));
			} else {
				Intent intent = new Intent(getApplicationContext(),
						UserEditActivity.class);
				startActivityForResult(intent, 1);
			}
		} else {
			selectUser(currentUser);
		}
	}

	/**
	 * The layout carries its own header with its own back button.
	 */
	@Override
	protected boolean hasTitleBar() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_list);
		findViews();
		appContext = session;
		userAdapter = new AgeAdapter(getApplicationContext());
		userList.setAdapter(userAdapter);
		loadUsers();
		bindListeners();
	}

	/**
	 * Makes the given user current in the session and always reports RESULT_OK to the caller
	 * before closing.
	 */
	private void selectUser(User user) {
		AppLog.log("user = " + user);
		AppSession ctx = session;
		ctx.setUser(user);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectUser(userAdapter.getItems().get(position));
	}

	/**
	 * Builds a two-item dialog; the listener is built with the given id and receives the chosen
	 * item's index.
	 */
	private void showOptionsDialog(final int id) {
		String[] items = new String[] { "编辑", "删除" };
		new AlertDialog.Builder(UserListActivity.this)
		.setItems(items, new OptionsDialogListener(this, id)).create().show();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The contact's userType is the id passed to the dialog. Returning true keeps a normal
		// click from following.
		showOptionsDialog(userAdapter.getItems().get(position).userType);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn;
		// Back is consumed and treated as reselecting the current user, so the caller still gets
		// RESULT_OK.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			selectUser(currentUser);
			rtn = true;
		} else {
			rtn = super.onKeyDown(keyCode, event);
		}
		return rtn;
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press on the header offers the same options for the current user.
		showOptionsDialog(currentUser.userType);
		return true;
	}
}
