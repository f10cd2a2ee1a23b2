/*
 * Buckets users by days to birthday: every user goes into allItems, and those at 0 or 1 days also
 * go into the matching list.
 */
package com.m3.xingzuo.model;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup {
    public List<User> zeroTypeItems = new ArrayList<User>();
    public List<User> oneTypeItems = new ArrayList<User>();
    public List<User> allItems = new ArrayList<User>();

    public void addItem(User item) {
        allItems.add(item);
        if (item.daysToBirthday == 0) {
            zeroTypeItems.add(item);
        } else if (item.daysToBirthday == 1) {
            oneTypeItems.add(item);
        }
    }
}
