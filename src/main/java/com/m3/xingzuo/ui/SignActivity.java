/*
 * Shows the details for one sign chosen by index. onCreate reads the index, fills the sign's texts
 * from ZodiacData, lists the contacts whose zodiac index matches and asks ApiClient for the sign's
 * tags. The tags arrive later through the event bus in onEventMainThread. A contacts observer
 * keeps the friend row current. The index is saved with the instance state so a recreated screen
 * shows the same sign.
 */
package com.m3.xingzuo.ui;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m3.xingzuo.R;
import com.m3.xingzuo.adapter.ContactAdapter2;
import com.m3.xingzuo.api.ApiClient;
import com.m3.xingzuo.app.BaseActivity;
import com.brivirel.db.ContactDao;
import com.brivirel.db.MyProvider;
import com.m3.xingzuo.model.Constellation;
import com.m3.xingzuo.model.User;
import com.m3.xingzuo.network.TagListResponse;
import com.m3.xingzuo.view.HorizontalListView;
import com.m3.xingzuo.view.tag.TagItem;
import com.m3.xingzuo.view.tag.TagView;
import com.m3.xingzuo.zodiac.ZodiacData;

import java.util.ArrayList;
import java.util.List;

public class SignActivity extends BaseActivity
{
    private HorizontalListView tagListView;
    private View addFriendButton;
    private TextView nameView, dateView, nicknameView, signNameView, sendTitle, personalityTitle, friendTitle;
    private TextView fateText, gradeText, enemyText, matchText;

    private ImageView iconView;
    private ContactAdapter2 signAdapter;
    private TagView tagView;

    /**
     * Index into ZodiacData.getSigns(); it must be in range or the lookup in onCreate throws.
     */
    private int signIndex;

    private ContentObserver friendObserver = new SignChangeObserver(this, new Handler());

    final void refreshSignFriends()
    {
        // All birthday contacts are filtered here by zodiac index; for example, signIndex 3 keeps
        // only users whose zodiacIndex is 3.
        List<User> all = ContactDao.getBirthdayContacts(getApplicationContext(), session.getUser());
        List<User> signUsers = new ArrayList<User>();

        for (User u : all) {
            if (u.zodiacIndex == signIndex) signUsers.add(u);
        }

        // With no matching friends, the add-friend button replaces the horizontal list. The
        // adapter then keeps its previous items but is hidden.
        if (signUsers.isEmpty()) {
            tagListView.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.VISIBLE);
        }
        else {
            addFriendButton.setVisibility(View.GONE);
            tagListView.setVisibility(View.VISIBLE);
            signAdapter.setItems(signUsers);
            signAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onContentAttached(View view)
    {
        nameView = (TextView) view.findViewById(R.id.txt_name);
        dateView = (TextView) view.findViewById(R.id.txt_date);
        nicknameView = (TextView) view.findViewById(R.id.txt_nickname);
        iconView = (ImageView) view.findViewById(R.id.img_icon);
        signNameView = (TextView) view.findViewById(R.id.txt_sign_name);
        addFriendButton = view.findViewById(R.id.btn_add_friend);
        sendTitle = (TextView) view.findViewById(R.id.txt_send_title);
        tagListView = (HorizontalListView) view.findViewById(R.id.list_same_sign);
        tagView = (TagView) view.findViewById(R.id.tv_tag);
        personalityTitle = (TextView) view.findViewById(R.id.txt_personality);
        friendTitle = (TextView) view.findViewById(R.id.txt_friends_title);
        fateText = (TextView) view.findViewById(R.id.txt_fate);
        gradeText = (TextView) view.findViewById(R.id.txt_fate_grade);
        enemyText = (TextView) view.findViewById(R.id.txt_enemy);
        matchText = (TextView) view.findViewById(R.id.txt_enemy_match);

        addFriendButton.setOnClickListener(this);
    }

    @Override
    protected boolean hasBottomBar()
    {
        return true;
    }

    @Override
    protected boolean isEventBusEnabled()
    {
        return true;
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        if (view == addFriendButton) {
            startActivity(new Intent(getApplicationContext(), ContactsActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent extra, and a missing extra falls back to sign 0.
        if (savedInstanceState != null) signIndex = savedInstanceState.getInt("sign_index");
        else signIndex = getIntent().getIntExtra("sign_index", 0);
        // The sign lookup and text filling below rely on onContentAttached having assigned the
        // view fields by the time setContentView returns.
        super.setContentView(R.layout.layout_sign);
        Constellation sign = ZodiacData.getSigns().get(signIndex);
        nameView.setText(sign.name);
        dateView.setText(sign.startMonth + "/" + sign.startDay + "-" + sign.endMonth + "/" + sign.endDay);
        nicknameView.setText(sign.nickname);
        iconView.setImageResource(sign.iconRes);
        signNameView.setText(String.format("%s的好友", sign.name));
        titleText.setText(sign.name);
        signAdapter = new ContactAdapter2(getApplicationContext());
        tagListView.setAdapter(signAdapter);
        personalityTitle.setText(String.format("%s的性格", sign.name));
        friendTitle.setText(String.format("%s的小伙伴", sign.name));
        fateText.setText(sign.name + "的绝配星座");
        gradeText.setText(sign.bestMatch);
        enemyText.setText(sign.name + "的死党星座");
        matchText.setText(sign.bestFriend);
        // The first fill runs before the observer is registered; later contact changes go through
        // SignChangeObserver.
        refreshSignFriends();
        getContentResolver().registerContentObserver(MyProvider.contactsUri, true, friendObserver);
        // The tags come back asynchronously through onEventMainThread, which requires event bus
        // delivery to be enabled; see isEventBusEnabled.
        ApiClient.fetchTags(signIndex, new TagListResponse());
    }

    @Override
    protected void onDestroy()
    {
        getContentResolver().unregisterContentObserver(friendObserver);
        super.onDestroy();
    }

    public void onEventMainThread(TagListResponse event)
    {
        // Only code 1 updates the tag view; any other code leaves the current tags unchanged.
        if (event.code == 1) {
            List<TagItem> list = new ArrayList<TagItem>();
            // The tags are copied into a fresh list before they are handed to the view.
            list.addAll(event.tags);
            tagView.setTags(list);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Restored at the top of onCreate, so rotation or process recreation keeps the same sign.
        outState.putInt("sign_index", signIndex);
    }
}
