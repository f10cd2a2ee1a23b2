/*
 * Screen for writing a birthday greeting to one user. The user arrives as a bundle; the blessing
 * is prefilled with their display name and the signature with the logged-in user's name. Sending
 * shows a spinner and starts WishSaveImageThread, passing it that dialog. The user is written back
 * into the saved state so recreation rebuilds the same screen.
 */
package com.m3.xingzuo.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;

import com.m3.xingzuo.R;
import com.m3.xingzuo.app.BaseActivity;
import com.m3.xingzuo.model.User;
import com.m3.xingzuo.util.AppActions;

public class WishActivity extends BaseActivity {
	View wishPanel;
	private View sendButton;
	private EditText blessingEdit;
	private EditText signatureEdit;
	private User user;

	/**
	 * Draws the view at its current width and height into a new ARGB_8888 bitmap; the view is
	 * first laid out at the origin with its measured size, so its content starts at the bitmap's
	 * top-left corner.
	 */
	final Bitmap captureView(View view) {
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.draw(canvas);
		return bmp;
	}

	@Override
	protected void onContentAttached(View rootView) {
		wishPanel = rootView.findViewById(R.id.bao_wrap);
		sendButton = rootView.findViewById(R.id.wish_send);
		blessingEdit = (EditText) rootView.findViewById(R.id.wish_blessing);
		signatureEdit = (EditText) rootView.findViewById(R.id.wish_signature);
		titleText.setText("生日祝福");
	}

	@Override
	protected boolean hasBottomBar() {
		return true;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == sendButton) {
			ProgressDialog pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("请稍后");
			pd.show();
			new WishSaveImageThread(this, pd).start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_wish);
		// On recreation the saved state holds the user written by onSaveInstanceState; otherwise
		// the user comes from the intent's "user" bundle.
		Bundle bundle = savedInstanceState == null ? getIntent().getBundleExtra("user") : savedInstanceState;
		user = AppActions.bundleToUser(session, bundle);
		blessingEdit.setText(Html.fromHtml(String.format("%s<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;祝你生日快乐，永远开心!", user.getDisplayName())));
		// Puts the cursor after the trimmed prefilled text so typing continues after the greeting.
		blessingEdit.setSelection(blessingEdit.getText().toString().trim().length());
		String name = session.getUser().getName();
		signatureEdit.setText(String.format("--%s", name));
		sendButton.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Editing stays disabled while the screen is paused; onResume turns it back on.
		blessingEdit.setEnabled(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		blessingEdit.setEnabled(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(AppActions.userToBundle(outState, user));
	}
}
