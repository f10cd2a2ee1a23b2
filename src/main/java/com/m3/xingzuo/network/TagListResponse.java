/*
 * Fills a list of tags from the reply when its code field is 1.
 */
package com.m3.xingzuo.network;

import com.m3.xingzuo.view.tag.TagItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagListResponse extends ApiResponse {

    public List<TagItem> tags = new ArrayList<TagItem>();
    
    @Override
    public void parseJson(JSONObject json) throws JSONException {
        // Checks the code key, not status; info holds the array as a JSON string, so it is parsed
        // a second time.
        if (json.getInt("code") == 1) {
            // The old list is cleared only on success, so a failed reply keeps earlier tags; an
            // item missing title or img throws midway, leaving a partial list and a parse failure.
            tags.clear();
            JSONArray ja = new JSONArray(json.getString("info"));
            for (int i = 0; i < ja.length(); i++) {
                final JSONObject jo = ja.getJSONObject(i);
                TagItem item = new TagItem();
                item.title = jo.getString("title");
                item.image = jo.getString("img");
                tags.add(item);
            }
            code = 1;
        } else {
            message = json.getString("msg");
            code = -1000;
        }
    }
}
