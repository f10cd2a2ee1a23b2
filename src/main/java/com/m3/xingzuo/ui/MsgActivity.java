/*
 * Shows stored app messages in a list that refreshes itself. refreshMessages loads them from
 * ContactDao, fills the adapter and shows the clear action only when messages exist. An observer
 * on the messages URI, registered in onCreate and released in onDestroy, keeps the list current
 * while the screen lives.
 */
package com.m3.xingzuo.ui;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.m3.xingzuo.R;
import com.m3.xingzuo.adapter.BirthdayAdapter;
import com.m3.xingzuo.app.BaseActivity;
import com.brivirel.db.ContactDao;
import com.brivirel.db.MyProvider;
import com.m3.xingzuo.model.AppMessage;

import java.util.List;

public class MsgActivity extends BaseActivity
{
    private ListView msgListView;
    BirthdayAdapter msgAdapter;
    private ContentObserver msgObserver = new MsgChangeObserver(this, new Handler());

    final void refreshMessages()
    {
        List<AppMessage> msgs = ContactDao.getMessages(getApplicationContext());

        // The subtitle doubles as the clear action, so it is hidden whenever no messages exist.
        if (msgs.isEmpty()) subtitleText.setVisibility(View.GONE);
        else subtitleText.setVisibility(View.VISIBLE);

        msgAdapter.setItems(msgs);
        msgAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onContentAttached(View view)
    {
        // The whole content view is cast, so the layout's root must be a ListView.
        msgListView = (ListView) view;
        titleText.setText("消息");
        subtitleText.setText("清空");
        msgListView.setOnItemClickListener(new MsgItemClickListener(this));
        subtitleText.setOnClickListener(new MsgClearClickListener(this));
    }

    @Override
    protected boolean hasBottomBar()
    {
        return true;
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.layout_generic_listview);
        // The adapter is set after setContentView, which relies on onContentAttached having
        // assigned msgListView by then.
        msgAdapter = new BirthdayAdapter(getApplicationContext());
        msgListView.setAdapter(msgAdapter);
        refreshMessages();
        // The first load runs before the observer is registered, so a change in between is caught
        // only by the next notification.
        getContentResolver().registerContentObserver(MyProvider.msgsUri, true, msgObserver);
    }

    @Override
    protected void onDestroy()
    {
        try {
            getContentResolver().unregisterContentObserver(msgObserver);
        } catch (Exception e) {}
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
}
