/*
 * Plain data holder for one tag; toString returns the title for display in lists.
 */
package com.m3.xingzuo.view.tag;

/**
 * A tag from the server: its title, shown in a TagView, and its img path, which a click opens.
 */
public class TagItem {
    public String title;
    public String image;

    @Override
    public String toString() {
        return title;
    }
}
