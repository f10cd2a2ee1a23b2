package com.m3.xingzuo.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.m3.xingzuo.R;
import com.m3.xingzuo.adapter.SignDetailAdapter;
import com.m3.xingzuo.app.AppContext;
import com.m3.xingzuo.app.BaseActivity;
import com.m3.xingzuo.bean.SignBean;
import com.m3.xingzuo.bean.http.SignDetailBean;
import com.m3.xingzuo.bean.http.TagResultInfo;
import com.m3.xingzuo.request.OnResultListener;
import com.m3.xingzuo.request.RequestHelper;
import com.m3.xingzuo.tag.OnTagClickListener;
import com.m3.xingzuo.tag.TagItem;
import com.m3.xingzuo.tag.TagView;
import com.m3.xingzuo.util.Logger;
import com.m3.xingzuo.view.XTextView;

import java.util.List;

/**
 * Shows one sign's details. The sign is picked by its index into AppContext's sign list, and the
 * same index is sent with the tag and detail requests.
 */
public class SignDetailActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnResultListener<TagResultInfo>,
		OnTagClickListener {
	private View backButton;
	private TagView tagView;
	private int tagRequestId;
	// 星座基本信息
	private TextView nameText;
	private ImageView iconView;
	private TextView nameTitleText;
	private TextView dateText;
	private TextView infoText;
	private XTextView natureText;
	private XTextView storyText;// 那些事情
	private XTextView friendText;
	private TextView nonCompatibleText;// 绝配星座
	private TextView perfectSignText;
	private TextView deadlySignText;// 死党星座
	private TextView swornSignText;
	private ListView relationList;
	private int detailRequestId;
	private AppContext appContext;
	private List<SignBean> signs;
	SignDetailAdapter adapter;

	private SignBean sign;
	private int position;

	/**
	 * Must run after findViews() and after sign is set. The date line reads from/end month and
	 * day, so 3, 21, 4, 19 gives "3/21-4/19".
	 */
	private void bindSignInfo() {
		nameText.setText(sign.chName);
		nameTitleText.setText(sign.chName);
		iconView.setImageResource(sign.resId);
		dateText.setText(sign.fromMonth + "/" + sign.fromDay + "-"
				+ sign.endMonth + "/" + sign.endDay);
		infoText.setText(sign.info);
		natureText.setText(sign.chName + "性格");

		friendText.setText(sign.chName + "的小伙伴");

		nonCompatibleText.setText(sign.chName + "的绝配星座");
		perfectSignText.setText(sign.perfectSign);

		deadlySignText.setText(sign.chName + "的死党星座");
		swornSignText.setText(sign.swornSign);

		storyText.setText(sign.chName + "的那些事儿");
	}

	private void findViews() {
		backButton = findViewById(R.id.id_sign_detail_back_btn);
		tagView = (TagView) findViewById(R.id.id_tag_view);
		nameText = (TextView) findViewById(R.id.id_sign_detail_name_text);
		iconView = (ImageView) findViewById(R.id.id_sign_detail_icon);
		nameTitleText = (TextView) findViewById(R.id.id_sign_detail_name);
		dateText = (TextView) findViewById(R.id.id_sign_detail_date);
		infoText = (TextView) findViewById(R.id.id_sign_detail_info);
		natureText = (XTextView) findViewById(R.id.id_sign_detail_nature);
		friendText = (XTextView) findViewById(R.id.id_sign_detail_friend);
		storyText = (XTextView) findViewById(R.id.id_sign_detail_story);

		nonCompatibleText = (TextView) findViewById(R.id.id_sign_detail_non_compatible);
		perfectSignText = (TextView) findViewById(R.id.id_sign_detail_perfect_sign);
		deadlySignText = (TextView) findViewById(R.id.id_sign_detail_deadly_sign);
		swornSignText = (TextView) findViewById(R.id.id_sign_detail_sworn_sign);

		relationList = (ListView) findViewById(R.id.id_sign_detail_relation);
	}

	@Override
	public void onRequestStart(int taskId) {
	}

	/**
	 * Only the tag request reports here; the detail request has its own SignDetailCallback, so
	 * taskId is not checked.
	 */
	@Override
	public void onRequestSuccess(int taskId, TagResultInfo result,
			boolean isCache) {
		Logger.info("info = " + result.info);
		tagView.setTags(result.info);
	}

	@Override
	public void onTagClick(TagItem tag, int taskId) {
		// The tag's img value is appended to the fixed host, so it is expected to start with a
		// path.
		String img = tag.detail.img;
		Intent intent = new Intent(getApplicationContext(), ImgActivity.class);
		intent.putExtra("url", "http://api.horoscope.example" + img);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
	}

	/**
	 * The saved state overrides the intent extra, so a recreated activity keeps the sign it showed
	 * before. With neither present, index 0 is used.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_detail);
		position = getIntent().getIntExtra("sign_position", 0);
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("sign_position");
		}
		appContext = AppContext.getInstance();
		signs = appContext.getSigns();
		// position must be a valid index into signs, or get() throws before any view is bound.
		sign = signs.get(position);

		// Views must be found before bindSignInfo() and before any listener or adapter is
		// attached.
		findViews();
		bindSignInfo();

		backButton.setOnClickListener(this);
		tagView.setOnTagClickListener(this);

		relationList.setOnItemClickListener(this);
		adapter = new SignDetailAdapter(getApplicationContext());
		relationList.setAdapter(adapter);
		tagRequestId = appContext.sendRequest(RequestHelper.tagRequest(
				getApplicationContext(), position, this));

		detailRequestId = appContext.sendRequest(RequestHelper.detailRequest(
				getApplicationContext(), position,
				new SignDetailCallback(this)));

	}

	/**
	 * The position parameter here is the row in the relation list, not the sign index field.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SignDetailBean data = adapter.getDetail(position);
		Intent intent = new Intent(getApplicationContext(), ImgActivity.class);
		intent.putExtra("url", RequestHelper.imageUrl(data.img));
		View v = view.findViewById(R.id.id_icon_view);
		NetworkImageView iconView = (NetworkImageView) v;
		// If the row's icon has already loaded, its bitmap travels with the intent so ImgActivity
		// can show it at once. The cast assumes the loaded drawable is a BitmapDrawable.
		Drawable d = iconView.getDrawable();
		if (d != null) {
			BitmapDrawable bd = (BitmapDrawable) d;
			intent.putExtra("bitmap", bd.getBitmap());
		}
		startActivity(intent);
	}

	/**
	 * Pairs with the savedInstanceState read in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("sign_position", position);
	}

}
