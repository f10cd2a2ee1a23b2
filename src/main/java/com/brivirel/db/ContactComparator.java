package com.brivirel.db;

import com.m3.xingzuo.model.User;

import java.util.Comparator;

/*
 * 比较接近生日天数
 */
final class ContactComparator implements Comparator<User> {
	/**
	 * Returns 0 only for the same user; users with equal day counts are told apart by identity,
	 * so a TreeSet built with it keeps them all.
	 */
	public int compareDaysToBirthday(User user1, User user2) {
		if(user1.daysToBirthday != user2.daysToBirthday){
			return user1.daysToBirthday > user2.daysToBirthday ? 1 : -1;
		} else {
			return Integer.compare(System.identityHashCode(user1), System.identityHashCode(user2));
		}
	}

	@Override
	public int compare(User object1, User object2) {
		return compareDaysToBirthday(object1, object2);
	}
}
