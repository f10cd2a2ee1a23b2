/*
 * Builds the detail screen for one sign. onCreate works out the sign index from the saved state or
 * the launching intent, binds the sign's locally held fields, then sends a tag request and a
 * detail request keyed by that index. The replies arrive through the two onEventMainThread
 * handlers, which fill the tag view and the relation list adapter. Tapping a tag or a relation row
 * opens HtmlActivity on a URL built from the item's image path. The index is written back in
 * onSaveInstanceState, so a recreated activity shows the same sign.
 */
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
import com.m3.xingzuo.api.ApiClient;
import com.m3.xingzuo.app.AppSession;
import com.m3.xingzuo.app.BaseActivity;
import com.m3.xingzuo.model.Constellation;
import com.m3.xingzuo.bean.http.SignDetailBean;
import com.m3.xingzuo.network.TagListResponse;
import com.m3.xingzuo.util.AppLog;
import com.m3.xingzuo.view.tag.OnTagClickListener;
import com.m3.xingzuo.view.tag.TagItem;
import com.m3.xingzuo.view.tag.TagView;

import java.util.List;

/**
 * Shows one sign's details. The sign is picked by its index into AppSession's sign list, and the
 * same index is sent with the tag and detail requests.
 */
public class SignDetailActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnTagClickListener {
	private View backButton;
	private TagView tagView;
	private int tagRequestId;
	// 星座基本信息
	private TextView nameText;
	private ImageView iconView;
	private TextView nameTitleText;
	private TextView dateText;
	private TextView infoText;
	private TextView natureText;
	private TextView storyText;// 那些事情
	private TextView friendText;
	private TextView nonCompatibleText;// 绝配星座
	private TextView perfectSignText;
	private TextView deadlySignText;// 死党星座
	private TextView swornSignText;
	private ListView relationList;
	private int detailRequestId;
	private AppSession appContext;
	private List<Constellation> signs;
	SignDetailAdapter adapter;

	/**
	 * The sign shown and its index into signs. position also keys both requests and is the value
	 * kept across recreation.
	 */
	private Constellation sign;
	private int position;

	/**
	 * Fills every header view from the sign alone, with no network data, so it can run before any
	 * reply arrives. Heading labels are the sign name with a fixed suffix, while the two
	 * matching-sign views get the sign's bestMatch and bestFriend values.
	 */
	private void bindSignInfo() {
		nameText.setText(sign.name);
		nameTitleText.setText(sign.name);
		iconView.setImageResource(sign.iconRes);
		// The date range is joined without padding: a sign running from month 3 day 21 to month 4
		// day 19 shows 3/21-4/19.
		dateText.setText(sign.startMonth + "/" + sign.startDay + "-"
				+ sign.endMonth + "/" + sign.endDay);
		infoText.setText(sign.nickname);
		natureText.setText(sign.name + "性格");

		friendText.setText(sign.name + "的小伙伴");

		nonCompatibleText.setText(sign.name + "的绝配星座");
		perfectSignText.setText(sign.bestMatch);

		deadlySignText.setText(sign.name + "的死党星座");
		swornSignText.setText(sign.bestFriend);

		storyText.setText(sign.name + "的那些事儿");
	}

	/**
	 * Must run before bindSignInfo and the listener setup in onCreate, since both use the fields
	 * set here.
	 */
	private void findViews() {
		backButton = findViewById(R.id.id_sign_detail_back_btn);
		tagView = (TagView) findViewById(R.id.id_tag_view);
		nameText = (TextView) findViewById(R.id.id_sign_detail_name_text);
		iconView = (ImageView) findViewById(R.id.id_sign_detail_icon);
		nameTitleText = (TextView) findViewById(R.id.id_sign_detail_name);
		dateText = (TextView) findViewById(R.id.id_sign_detail_date);
		infoText = (TextView) findViewById(R.id.id_sign_detail_info);
		natureText = (TextView) findViewById(R.id.id_sign_detail_nature);
		friendText = (TextView) findViewById(R.id.id_sign_detail_friend);
		storyText = (TextView) findViewById(R.id.id_sign_detail_story);

		nonCompatibleText = (TextView) findViewById(R.id.id_sign_detail_non_compatible);
		perfectSignText = (TextView) findViewById(R.id.id_sign_detail_perfect_sign);
		deadlySignText = (TextView) findViewById(R.id.id_sign_detail_deadly_sign);
		swornSignText = (TextView) findViewById(R.id.id_sign_detail_sworn_sign);

		relationList = (ListView) findViewById(R.id.id_sign_detail_relation);
	}

	/**
	 * The layout carries its own header with its own back button.
	 */
	@Override
	protected boolean hasTitleBar() {
		return false;
	}

	/**
	 * Turned on for this screen, whose two onEventMainThread handlers take the replies to the
	 * requests sent in onCreate.
	 */
	@Override
	protected boolean isEventBusEnabled() {
		return true;
	}

	/**
	 * The tag reply; the detail request has its own SignDetailCallback event. Only code 1 sets
	 * the tags.
	 */
	public void onEventMainThread(TagListResponse result) {
		if (result.code == 1) {
			AppLog.log("info = " + result.tags);
			tagView.setTags(result.tags);
		}
	}

	/**
	 * Detail reply for the relation list. On code 1 the adapter takes the new details and is told
	 * to redraw; any other code leaves the list as it was.
	 */
	public void onEventMainThread(SignDetailCallback result) {
		if (result.code == 1) {
			adapter.setDetails(result.details);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onTagClick(TagItem tag, int taskId) {
		// The tag's image value is a path appended to a fixed host, forming the page URL handed to
		// HtmlActivity under the url extra.
		String img = tag.image;
		Intent intent = new Intent(getApplicationContext(), HtmlActivity.class);
		intent.putExtra("url", "http://api.horoscope.example" + img);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any other view passes through
		// with no effect.
		if (v == backButton) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_detail);
		// The intent extra defaults to index 0. A saved state, when present, wins over the intent.
		position = getIntent().getIntExtra("sign_position", 0);
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("sign_position");
		}
		appContext = session;
		signs = appContext.getConstellations();
		// position must be a valid index into the session's list, or List.get throws.
		sign = signs.get(position);

		findViews();
		bindSignInfo();

		backButton.setOnClickListener(this);
		tagView.setOnTagClickListener(this);

		relationList.setOnItemClickListener(this);
		// The adapter is attached before the detail request goes out, so the reply handler always
		// has an adapter to fill.
		adapter = new SignDetailAdapter(getApplicationContext());
		relationList.setAdapter(adapter);
		ApiClient.fetchTags(position, new TagListResponse());

		ApiClient.fetchSignDetails(position, new SignDetailCallback());

	}

	/**
	 * Here position is the tapped row, which shadows the sign index field. It picks the detail
	 * whose img path forms the page URL.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SignDetailBean data = adapter.getDetail(position);
		Intent intent = new Intent(getApplicationContext(), HtmlActivity.class);
		intent.putExtra("url", "http://api.horoscope.example" + data.img);
		// The row must hold a NetworkImageView under id_icon_view, or the cast fails.
		View v = view.findViewById(R.id.id_icon_view);
		NetworkImageView iconView = (NetworkImageView) v;
		// If the row's icon has already loaded, its bitmap travels with the intent as well (HtmlActivity
		// reads only the url). The cast assumes the loaded drawable is a BitmapDrawable.
		Drawable d = iconView.getDrawable();
		if (d != null) {
			BitmapDrawable bd = (BitmapDrawable) d;
			intent.putExtra("bitmap", bd.getBitmap());
		}
		startActivity(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the sign index so the saved-state check in onCreate can restore it.
		outState.putInt("sign_position", position);
	}

}
