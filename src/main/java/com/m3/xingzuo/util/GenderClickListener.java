/*
 * Click handler for the two-option gender dialog built in AppActions. A click on the first option
 * ticks its icon, clears the other and sets 男 on the activity. Any other view counts as the second
 * option and sets 女. The dialog is dismissed after either choice.
 */
package com.m3.xingzuo.util;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.m3.xingzuo.R;
import com.m3.xingzuo.ui.UserInfoActivity;

final class GenderClickListener implements View.OnClickListener {
	final View options1;
	final ImageView mIcon1;
	final ImageView mIcon2;
	final UserInfoActivity pf;
	final AlertDialog dialog;

	GenderClickListener(View options1, ImageView mIcon1, ImageView mIcon2, UserInfoActivity pf, AlertDialog dialog) {
		this.options1 = options1;
		this.mIcon1 = mIcon1;
		this.mIcon2 = mIcon2;
		this.pf = pf;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (v == options1) {
			mIcon1.setImageResource(R.drawable.b_gender_selected);
			mIcon2.setImageBitmap(null);
			pf.setGender("男");
		} else { // option2
			mIcon2.setImageResource(R.drawable.b_gender_selected);
			mIcon1.setImageBitmap(null);
			pf.setGender("女");
		}
		dialog.dismiss();
	}
}
