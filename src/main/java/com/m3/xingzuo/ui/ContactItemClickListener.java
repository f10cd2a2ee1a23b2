/*
 * Opens UserInfoActivity for a tapped contact row, passing the contact's fields in a Bundle stored
 * under the "data" extra.
 */
package com.m3.xingzuo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.m3.xingzuo.adapter.ContactAdapter;
import com.m3.xingzuo.model.ContactEntry;

class ContactItemClickListener implements AdapterView.OnItemClickListener {

    final ContactsActivity activity;
    final ContactAdapter adapter;

    ContactItemClickListener(ContactsActivity activity, ContactAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // The click position indexes the adapter's item list directly, so it relies on list
        // positions matching that list one to one.
        ContactEntry entry = adapter.getItems().get(index);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        bundle.putString("f_name", entry.name);
        // The value stored under "mobile" is the entry's avatarUrl field, not a separate phone
        // field.
        bundle.putString("mobile", entry.avatarUrl);
        Intent intent = new Intent(activity.getApplicationContext(), UserInfoActivity.class);
        intent.putExtra("data", bundle);
        activity.startActivity(intent);
    }
}
