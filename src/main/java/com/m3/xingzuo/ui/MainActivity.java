/*
 * Runs the home screen with two tabs. One tab is a birthday-ordered friend list with the signed-in
 * user pinned on top. The other is a twelve-row sign list whose bars show how the friends' birth
 * dates spread over the signs. onStart and onNewIntent call refreshHeader, which reloads the
 * session user and then calls refreshFriendList to refill both adapters, so both adapters must be
 * built in onCreate before either runs. Content observers on the contacts and messages URIs and a
 * relogin broadcast receiver are registered in onCreate and released in onDestroy, and Back
 * presses go through a static two-press exit flag.
 */
package com.m3.xingzuo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.m3.xingzuo.R;
import com.m3.xingzuo.adapter.AgeAdapter;
import com.m3.xingzuo.adapter.ProgressAdapter;
import com.m3.xingzuo.app.BaseActivity;
import com.brivirel.db.ContactDao;
import com.brivirel.db.MyProvider;
import com.m3.xingzuo.model.Constellation;
import com.m3.xingzuo.model.User;
import com.m3.xingzuo.util.AppActions;
import com.m3.xingzuo.util.AppLog;
import com.m3.xingzuo.util.AppUtil;
import com.m3.xingzuo.util.DensityUtil;
import com.m3.xingzuo.util.NavUtil;
import com.m3.xingzuo.view.IconView;
import com.m3.xingzuo.zodiac.ZodiacData;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.c_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Handles item clicks for both lists itself, while plain view clicks reach onClick through the
 * listeners wired in onContentAttached and initFriendList.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    private ListView friendListView, signListView;
    private View friendFooterView, addFriendButton, friendTab, signTab, friendsContainer, signsContainer, unreadBar;
    private IconView avatarView;
    private TextView nameText, friendFooterText, unreadText;

    private AgeAdapter friendAdapter;
    private ProgressAdapter constellationAdapter;

    /**
     * Each observer's Handler is created during construction, so it binds to the looper of the
     * thread that builds the activity.
     */
    private ContentObserver friendObserver = new MainContentObserver(this, new Handler());
    private ContentObserver signObserver = new MainRefreshObserver(this, new Handler());

    /**
     * Set by refreshHeader from the session; refreshFriendList passes it to the contact query and
     * the avatar click bundles it.
     */
    private User currentUser;

    private final BroadcastReceiver reloginReceiver = new ReloginReceiver(this);

    /**
     * Returns the input list itself when it is null or empty, otherwise a TreeSet ordered by
     * RecordSortComparator.
     */
    private Collection<User> sortFriends(List<User> friends)
    {
        Collection<User> sorted = friends;
        if (!(friends == null || friends.isEmpty())) {
            for (User user : friends) {
                // Logs the lunar birth date when calendar mode is 1 and the solar one otherwise.
                AppLog.logRaw(user.getName() + ", " + (user.getCalendarMode() == 1 ? user.lunarBirth.toString() : user.solarBirth.toString()));
                // Done before the users enter the TreeSet, because a TreeSet compares elements as
                // they are added and does not re-sort later.
                user.updateDaysToBirthday();
            }
            // A TreeSet keeps only the first of any users the comparator ranks equal, so such
            // friends appear once.
            Set<User> list = new TreeSet<User>(new RecordSortComparator(this));
            list.addAll(friends);
            sorted = list;
        }

        return sorted;
    }

    private void initUmengPush(Context context)
    {
        c_2.b(false);
        c_2.a(context);
    }

    /**
     * Toggles both the containers and the lists, so exactly one tab's list is visible after each
     * call.
     */
    private void switchTab(boolean showFriends)
    {
        if (showFriends) {
            friendTab.setSelected(true);
            signTab.setSelected(false);
            friendsContainer.setVisibility(View.VISIBLE);
            signsContainer.setVisibility(View.GONE);
            friendListView.setVisibility(View.VISIBLE);
            signListView.setVisibility(View.GONE);
        }
        else {
            friendTab.setSelected(false);
            signTab.setSelected(true);
            friendsContainer.setVisibility(View.GONE);
            signsContainer.setVisibility(View.VISIBLE);
            signListView.setVisibility(View.VISIBLE);
            friendListView.setVisibility(View.GONE);
        }
    }

    private void registerObservers()
    {
        // With notifyForDescendants true, changes to any URI under these two also trigger the
        // observers.
        getContentResolver().registerContentObserver(MyProvider.contactsUri, true, friendObserver);
        getContentResolver().registerContentObserver(MyProvider.msgsUri, true, signObserver);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.m3.relogin");
        registerReceiver(reloginReceiver, filter);
    }

    private void initSignList()
    {
        // The flag is static and can outlive an earlier instance of this activity, so each new
        // screen starts with the first Back press only warning.
        exitPending = false;
        List<Constellation> contacts = new ArrayList<Constellation>();
        contacts.addAll(ZodiacData.getSigns());

        // A 20dp spacer as header and another as footer. The header moves every sign down one
        // row, which onItemClick undoes.
        View dummy = new View(getApplicationContext());
        dummy.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getApplicationContext(), 20f)));
        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        signListView.addHeaderView(dummy);
        View footer = new View(getApplicationContext());
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getApplicationContext(), 20f)));
        signListView.addFooterView(footer);

        int screenWidth = getResources().getDisplayMetrics().widthPixels, margin = DensityUtil.dpToPx(getApplicationContext(), 30f);
        // The bars get the screen width less 30dp on each side; for example, a 1080 px screen
        // where 30dp is 90 px leaves 1080 - 180 = 900 px.
        screenWidth -= margin + margin;

        constellationAdapter = new ProgressAdapter(getApplicationContext(), screenWidth);
        constellationAdapter.setItems(contacts);
        signListView.setAdapter(constellationAdapter);
    }

    private void initFriendList()
    {
        // Inflated without a parent so it can be attached as the list footer; its click behaviour
        // depends on the login state, see onClick.
        friendFooterView = getLayoutInflater().inflate(R.layout.layout_footer, null);
        friendFooterText = (TextView) friendFooterView.findViewById(R.id.txt_msg);
        addFriendButton = friendFooterView.findViewById(R.id.btn_add_friend);
        friendListView.addFooterView(friendFooterView);
        friendAdapter = new AgeAdapter(getApplicationContext());
        friendListView.setAdapter(friendAdapter);
        setClickListeners(friendFooterView);
    }

    private void refreshHeader()
    {
        currentUser = session.getUser();
        nameText.setText(currentUser.getDisplayName());
        // The avatar tint comes from the sign index of the user's birth time.
        int index = AppUtil.solarTermIndex(currentUser.getBirthTime());
        avatarView.loadIcon(AppUtil.getSignColor(index), currentUser.getIcon());
        refreshFriendList();
    }

    final void refreshUnreadBadge()
    {
        // For example, a count of 3 shows the bar with the count formatted in, and 0 hides it.
        int count = ContactDao.getUnreadCount(getApplicationContext());
        if (count > 0) {
            unreadBar.setVisibility(View.VISIBLE);
            unreadText.setText(String.format("%d条新消息", count));
        }
        else unreadBar.setVisibility(View.GONE);
    }

    final void refreshFriendList()
    {
        // The contact query runs before the footer is relabelled, so the footer always reflects
        // the current login state, whatever the query returns.
        List<User> contacts = ContactDao.getBirthdayContacts(getApplicationContext(), currentUser);
        if (!session.isLoggedIn()) {
            friendFooterText.setText("登录/注册");
            addFriendButton.setVisibility(View.GONE);
        }
        else {
            friendFooterText.setText("添加好友");
            addFriendButton.setVisibility(View.VISIBLE);
        }

        // add sample
        if (contacts.isEmpty()) contacts = ContactDao.getSampleContacts();

        // add current user
        List<User> sortedContacts = new ArrayList<User>();
        // The session user is added first, so adapter position 0 is always the user. Because this
        // user does not pass through sortFriends, the days to birthday are updated here.
        User user = session.getUser();
        user.updateDaysToBirthday();
        sortedContacts.add(user);
        sortedContacts.addAll(sortFriends(contacts));

        friendAdapter.setItems(sortedContacts);
        friendAdapter.notifyDataSetChanged();
        List<Constellation> list = constellationAdapter.getItems();

        // calculate progress
        int size = contacts.size(), count, index;
        int[] numbers = new int[12];
        for (User u : contacts) {
            index = AppUtil.solarTermIndex(u.getBirthTime());
            numbers[index]++;
        }
        // Entry i of the adapter list receives the share for index i, so that list must hold the
        // signs in index order.
        for (int i = 0; i < 12; i++) {
            count = numbers[i];
            list.get(i).score = count / 1f / size;
        }

        // sort
        Set<Constellation> constellations = new TreeSet<Constellation>(new ChartEntryComparator(this));
        for (Constellation c : list) {
            constellations.add(c);
        }

        // fill color
        index = 0;
        // The first three signs in comparator order get three distinct highlight colors and every
        // later one gets CCCCCC.
        for (Constellation c : constellations) {
            c.barColor = index == 0 ? "FD5B92" : (index == 1 ? "74d7fb" : (index == 2 ? "e1fe87" : "CCCCCC"));
            index++;
        }

        constellationAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onContentAttached(View view)
    {
        super.onContentAttached(view);
        // Every field looked up here is used by onCreate right after setContentView, so these
        // lookups must have run by then.
        friendTab = view.findViewById(R.id.tab_friends);
        friendsContainer = view.findViewById(R.id.container_friends);
        signTab = view.findViewById(R.id.tab_sign);
        signsContainer = view.findViewById(R.id.container_sign);
        avatarView = (IconView) view.findViewById(R.id.iconview);
        nameText = (TextView) view.findViewById(R.id.txt_name);
        friendListView = (ListView) view.findViewById(R.id.list_friends);
        signListView = (ListView) view.findViewById(R.id.list_sign);
        unreadBar = view.findViewById(R.id.bar_unread);
        unreadText = (TextView) view.findViewById(R.id.txt_unread);
        unreadBar.setOnClickListener(this);
        friendListView.setOnItemClickListener(this);
        signListView.setOnItemClickListener(this);
        setClickListeners(friendTab, signTab, avatarView);
    }

    @Override
    protected boolean hasTitleBar()
    {
        return false;
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        // Either tab click shows that tab, true for friends and false for signs.
        if (view == friendTab || view == signTab) switchTab(view == friendTab);
        else if (view == avatarView) {
            // A non-empty token opens the profile with the bundled current user and type 4, and an
            // empty token sends the user to login instead.
            if (!TextUtils.isEmpty(session.getUser().getToken())) {
                Intent intent = new Intent(getApplicationContext(), UserInfoActivity.class);
                Bundle bundle = AppActions.userToBundle(null, currentUser);
                bundle.putInt("type", 4);
                intent.putExtra("data", bundle);
                startActivity(intent);
            }
            else NavUtil.start(this, LoginActivity.class);
        }
        else if (view == friendFooterView) {
            if (!session.isLoggedIn()) NavUtil.start(this, LoginActivity.class);
            else NavUtil.start(this, ContactsActivity.class);
        }
        else if (view == unreadBar) NavUtil.start(this, MsgActivity.class);
    }

    /**
     * The steps depend on each other in order. setContentView supplies the views, initSignList
     * builds the adapter that refreshFriendList reads, and both adapters exist before onStart
     * calls refreshHeader.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_main);
        switchTab(true);
        initSignList();
        initFriendList();
        registerObservers();
        refreshUnreadBadge();
        initUmengPush(getApplicationContext());

        Intent intent = getIntent();
        AppLog.logRaw("intnet = " + intent);
        // The extra is reset to false on this Intent object, so a later read of the same intent
        // does not open login again.
        if (intent.hasExtra("is_relogin") && intent.getBooleanExtra("is_relogin", false)) {
            intent.putExtra("is_relogin", false);
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        }

        // Logs the Umeng push registration id for this device.
        AppLog.logRaw("token---> " + UmengRegistrar.getRegistrationId(getApplicationContext()));
    }

    @Override
    protected void onDestroy()
    {
        // Each unregister has its own try so that one failure does not skip the others or
        // super.onDestroy.
        try {
            getContentResolver().unregisterContentObserver(friendObserver);
        } catch (Exception e) {}
        try {
            getContentResolver().unregisterContentObserver(signObserver);
        } catch (Exception e) {}
        try {
            unregisterReceiver(reloginReceiver);
        } catch (Exception e) {}
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> list, View view, int position, long id)
    {
        if (friendListView == list) {
            Intent intent = new Intent(getApplicationContext(), ChartActivity.class);
            // The friend list has no header, so the position indexes the adapter items directly.
            User user = friendAdapter.getItems().get(position);
            Bundle bundle = new Bundle();
            // A negative selectedIndex sends the full user bundle; otherwise only userType is sent
            // under the key "id".
            if (user.selectedIndex < 0) intent.putExtra("data", AppActions.userToBundle(null, user));
            else {
                bundle.putInt("id", user.userType);
                intent.putExtra("data", bundle);
            }
            startActivity(intent);
        }
        else if (signListView == list && position > 0) {
            Intent intent = new Intent(getApplicationContext(), SignActivity.class);
            intent.putExtra("sign_index", position - 1);
            startActivity(intent);
        }
    }

    /**
     * Static, so it is shared by all instances and also reset by initSignList.
     */
    static boolean exitPending;
    /**
     * Delayed message 0 is posted here 5000 ms after the first Back press.
     */
    private static Handler exitHandler = new MainHandler();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The first Back press shows a toast, sets the flag and restarts the 5-second message,
        // returning true to consume the key. A press while the flag is set goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitPending) return super.onKeyDown(keyCode, event);
            else {
                NavUtil.showToast(this, "再按一次退出程序");
                exitPending = true;
                exitHandler.removeMessages(0);
                exitHandler.sendMessageDelayed(exitHandler.obtainMessage(0), 5000);
            }
        }
        else return super.onKeyDown(keyCode, event);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Reloads the session user and both lists, since a new intent can arrive after a login
        // change.
        refreshHeader();
        AppLog.logRaw("onNewIntent = " + intent);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        refreshHeader();
        // Refreshes on every start so that changes made in other screens show up, then starts the
        // contacts service with false.
        AppActions.startContactsService(getApplicationContext(), false);
    }
}
