package com.m3.xingzuo.model;

public class ContactEntry implements Comparable {
    /**
     * Keys starting with A–Z or 0–9 are compared and come first. Any other first character, or an
     * empty key, comes after them, by key and then by phone.
     */
    public int compareSortKey(ContactEntry other) {
        int result = 1;

        if (isSorted(sortKey)) {
            result = isSorted(other.sortKey) ? sortKey.compareTo(other.sortKey) : -1;
        } else if (isSorted(other.sortKey)) {
            result = 1;
        } else {
            // 非大写字母或数字则不进行排序
            result = sortKey.compareTo(other.sortKey);
            if (result == 0) result = String.valueOf(phone).compareTo(String.valueOf(other.phone));
        }
        return result;
    }

    private static boolean isSorted(String key) {
        if (key.length() >= 1) {
            // 取排序键的首字符
            String firstWord = key.substring(0, 1);
            char[] cl_chars = firstWord.toCharArray();
            return cl_chars.length == 1 && (cl_chars[0] >= 'A' && cl_chars[0] <= 'Z' || cl_chars[0] >= '0' && cl_chars[0] <= '9');
        }
        return false;
    }

    public String sortKey;
    public String name;
    public String phone;
    public String avatarUrl;
    public boolean selected;

    @Override
    public int compareTo(Object obj) {
        // Comparing with anything but a ContactEntry throws ClassCastException.
        ContactEntry e = (ContactEntry) obj;
        return compareSortKey(e);
    }

}
