package com.m3.xingzuo.model;

public class ContactEntry implements Comparable {
    /**
     * Only keys starting with A–Z or 0–9 are compared. Any other first character, or an empty key,
     * returns 1. The other key is not checked.
     */
    public int compareSortKey(ContactEntry other) {
        int result = 1;

        if (sortKey.length() >= 1) {
            // 取排序键的首字符
            String firstWord = sortKey.substring(0, 1);
            char[] cl_chars = firstWord.toCharArray();
            if (cl_chars.length == 1 && (cl_chars[0] >= 'A' && cl_chars[0] <= 'Z' || cl_chars[0] >= '0' && cl_chars[0] <= '9')) {
                result = sortKey.compareTo(other.sortKey);
            } else {
                // 非大写字母或数字则不进行排序
                result = 1;
            }
        }
        return result;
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
