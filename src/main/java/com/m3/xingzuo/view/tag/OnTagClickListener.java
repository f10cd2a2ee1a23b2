/*
 * Callback that TagView invokes when one of its tag labels is tapped.
 */
package com.m3.xingzuo.view.tag;

public interface OnTagClickListener {
    /**
     * position is the tag's place in the list given to TagView.setTags.
     */
    void onTagClick(TagItem tag, int position);
}
