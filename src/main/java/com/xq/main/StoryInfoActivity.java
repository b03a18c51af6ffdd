/*
 * Asks the server for one story by the uid extra while the view is built. handleJsonEvent parses a
 * successful reply into the story map, and handleEvent then fills the title, names, date and
 * content views from it. The two callbacks share story, so handleEvent relies on handleJsonEvent
 * having run first for the same reply.
 */
package com.xq.main;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.AppUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** A success story, opened from the list (GuShiActivity) with the uid of the member who told it. */
public class StoryInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Raw map of the six parsed keys; it is null until a successful reply has been parsed.
     */
    private Map story;

    @Override
    public void initView() {
        setContentView(R.layout.story_info);
        String[] keys = new String[] { "uid" };
        String[] values = new String[] { getIntent().getStringExtra("uid") };
        requestUrlIfConnected(AppConfig.METHOD_STORY_INFO, keys, values);
    }

    @Override
    public void handleJsonEvent(ApiResponse response) throws JSONException {
        if (response.isSuccess()) {
            story = parseJsonToMap(new JSONObject(response.getContent()), "title", "name1", "name2", "story_date",
                    "days", "content");
        }
    }

    @Override
    public void handleEvent(ApiResponse response) {
        if (!response.isSuccess()) {
            showToast(response.getContent());
            return;
        }
        ((TextView) findViewById(R.id.story_title)).setText((String) story.get("title"));
        ((TextView) findViewById(R.id.story_names)).setText(story.get("name1") + " ♥ " + story.get("name2")
                + "　相识" + story.get("days") + "天");
        ((TextView) findViewById(R.id.story_date)).setText(AppUtils.formatDate((String) story.get("story_date"), "yyyy年MM月dd日"));
        ((TextView) findViewById(R.id.story_content)).setText(Html.fromHtml((String) story.get("content")));
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
