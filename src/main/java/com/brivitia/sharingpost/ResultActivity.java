/*
 * Shows one job's title and content from the starting intent, and lists a log row for each of that
 * job's posts, read from POST_LIST.
 */
package com.brivitia.sharingpost;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.brivitia.sharingpost.helper.Helper;
import com.brivitia.sharingpost.helper.adapter.LogListAdapter;
import com.brivitia.sharingpost.helper.items.ItemLogs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Shows a result's title and content, and below them the logs of its job (extra jobId).
 */
public class ResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tvTitle)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.tvContent)).setText(intent.getStringExtra("content"));

        // The job id keys its post id list in POST_LIST. A missing entry gives one empty id, which
        // is skipped below.
        String jobId = intent.getStringExtra("jobId");
        Helper helper = new Helper(this);
        SharedPreferences prf = getSharedPreferences("POST_LIST", MODE_PRIVATE);
        ArrayList<ItemLogs> arrLogs = new ArrayList<>();
        // Post ids are stored newest first, for example "J+2--J+1--", so the latest post becomes
        // row 0.
        for (String postId : prf.getString(jobId, "").split("--")) {
            if (postId.isEmpty()) continue;
            // "targetId--rawResponse--errorMessage"; a failed post has the raw response "null".
            String[] post = prf.getString(postId, "").split("--");
            String fbPostId = null;
            try {
                // A success stores Graph's JSON, whose id is the Facebook post id. The row keeps
                // null when parsing fails.
                fbPostId = new JSONObject(post[1]).getString("id");
            } catch (JSONException e) {
                // A failed post's raw response "null" holds no id.
            }
            // Content is the raw response on success and the error message on failure, so
            // "102--null--Unknown group 102" shows Unknown group 102. The post id also serves as
            // the row's time.
            arrLogs.add(new ItemLogs(jobId, postId, post[0], fbPostId, helper.getGroupName(post[0]),
                    post[1].equals("null") ? post[2] : post[1], postId));
        }
        ((ListView) findViewById(R.id.lvList)).setAdapter(new LogListAdapter(this, arrLogs));
    }
}
