package com.brivirel.db;

import com.m3.xingzuo.model.User;

import java.util.Comparator;

/*
 * 比较接近生日天数
 */
final class ContactComparator implements Comparator<User> {
	/**
	 * Never returns 0, so a TreeSet built with it keeps users with equal day counts.
	 */
	public int compareDaysToBirthday(User user1, User user2) {
		if(user1.daysToBirthday > user2.daysToBirthday){
			return 1;
		} else {
			return -1;
		}
	}

	@Override
	public int compare(User object1, User object2) {
		return compareDaysToBirthday(object1, object2);
	}
}
