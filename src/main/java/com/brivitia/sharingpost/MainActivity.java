/*
 * Shows the signed-in user's Facebook groups and posts a message and link to the ones picked.
 * onCreate wires the list and the post button, then asks Graph for me/groups asynchronously.
 * showGroups fills the list and saves each group's name in GROUP_LIST for later titles. Selection
 * lives in the ItemGroups objects of arrGroups, which the post button reads before handing the ids
 * to Helper.sendingPost. The options menu swaps lvList's adapter between the groups, the saved
 * jobs rebuilt from JOB_LIST and POST_LIST, and the app IDs resource, or hands off to
 * DrawerAction.
 */
package com.brivitia.sharingpost;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.brivitia.sharingpost.helper.DrawerAction;
import com.brivitia.sharingpost.helper.Helper;
import com.brivitia.sharingpost.helper.adapter.AppIDsListAdapter;
import com.brivitia.sharingpost.helper.adapter.GroupListAdapter;
import com.brivitia.sharingpost.helper.adapter.PostListAdapter;
import com.brivitia.sharingpost.helper.items.ItemGroups;
import com.brivitia.sharingpost.helper.items.ItemPosts;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The launcher: the signed-in user's groups to pick, a message and a link to post to them, and a
 * menu with the saved posts, the app IDs and the drawer actions.
 */
public class MainActivity extends Activity {

    /**
     * The same list object is given to GroupListAdapter, and the post button reads selection from
     * it, so the button sees only what the adapter keeps in this list.
     */
    private final ArrayList<ItemGroups> arrGroups = new ArrayList<>();
    /**
     * Kept in a field so the groups menu item can put back this same adapter, with its rows and
     * selection, instead of building a new one.
     */
    private GroupListAdapter groupListAdapter;
    private Helper helper;
    private DrawerAction drawerAction;
    private EditText etMessage;
    private EditText etLink;
    private ListView lvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        helper = new Helper(this);
        drawerAction = new DrawerAction(this);
        etMessage = (EditText) findViewById(R.id.etMessage);
        etLink = (EditText) findViewById(R.id.etLink);
        lvList = (ListView) findViewById(R.id.lvList);

        // Starts empty. Rows appear only when the me/groups answer reaches showGroups.
        groupListAdapter = new GroupListAdapter(arrGroups, this);
        lvList.setAdapter(groupListAdapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the group and app ID lists take row taps; a post row handles its own.
                boolean selected = !((ItemGroups) parent.getItemAtPosition(position)).isSelected();
                // The new state is the row item's current one flipped, so a second tap on a row
                // clears it again. The test sees LTGRAY and then TRANSPARENT.
                if (parent.getAdapter() instanceof GroupListAdapter) {
                    ((GroupListAdapter) parent.getAdapter()).setSelected(position, selected);
                } else {
                    ((AppIDsListAdapter) parent.getAdapter()).setSelected(position, selected);
                }
            }
        });

        findViewById(R.id.btnPost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ids come in arrGroups order, not tap order. With both groups picked, 101 is sent
                // first and 102 second.
                ArrayList<String> arrIds = new ArrayList<>();
                for (ItemGroups item : arrGroups) {
                    if (item.isSelected()) arrIds.add(item.getId());
                }
                // With nothing picked no job is saved at all, so JOB_LIST_ID stays as it was.
                if (arrIds.isEmpty()) {
                    Snackbar.make(lvList, "Select at least one group", Snackbar.LENGTH_LONG).show();
                    return;
                }
                // Stored in the static list that reposts also fill with their targets.
                Helper.arrSelectedId = arrIds;
                // Raw field text is passed. sendingPost saves an empty part as "null" and leaves
                // it out of the Graph parameters.
                helper.sendingPost(MainActivity.this, etMessage.getText().toString(),
                        etLink.getText().toString(), Helper.arrSelectedId);
            }
        });

        // Runs on every onCreate. With no current access token the answer carries an error, which
        // is shown, and the list stays empty.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me/groups", null, HttpMethod.GET,
                new GraphRequest.Callback() {
                    // The SDK delivers this callback on the main thread, so the views can be
                    // touched directly.
                    public void onCompleted(GraphResponse response) {
                        if (response.getError() != null) {
                            Snackbar.make(lvList, response.getError().getErrorMessage(), Snackbar.LENGTH_LONG).show();
                            return;
                        }
                        try {
                            // The body is a JSON object whose data array holds the groups. A body
                            // without data throws, and its message is shown instead.
                            showGroups(new JSONObject(response.getRawResponse()).getJSONArray("data"));
                        } catch (JSONException e) {
                            Snackbar.make(lvList, e.getMessage(), Snackbar.LENGTH_LONG).show();
                        }
                    }
                }).executeAsync();
    }

    /** Lists the groups and keeps each one's name for Helper.getGroupName. */
    private void showGroups(JSONArray data) throws JSONException {
        ArrayList<ItemGroups> groups = new ArrayList<>();
        // Entries are only added or overwritten, so a group that drops out of the answer keeps its
        // saved name.
        SharedPreferences.Editor names = getSharedPreferences("GROUP_LIST", MODE_PRIVATE).edit();
        // A JSON error midway throws before both the commit and the adapter update, so neither the
        // saved names nor the rows change.
        for (int i = 0; i < data.length(); i++) {
            JSONObject group = data.getJSONObject(i);
            // privacy is optional, and a group without it gets null rather than an empty string,
            // so Beta's row shows only its name.
            groups.add(new ItemGroups(group.getString("id"), group.getString("name"), group.optString("privacy", null)));
            names.putString(group.getString("id"), group.getString("name"));
        }
        // commit writes synchronously, so the names are there before any job or log screen reads
        // them.
        names.commit();
        groupListAdapter.notifyDataChanged(groups);
    }

    /** One row per job in JOB_LIST_ID, newest first, titled with the names of its groups. */
    private ArrayList<ItemPosts> getPosts() {
        SharedPreferences jobs = getSharedPreferences("JOB_LIST", MODE_PRIVATE);
        SharedPreferences posts = getSharedPreferences("POST_LIST", MODE_PRIVATE);
        ArrayList<ItemPosts> arrPosts = new ArrayList<>();
        // JOB_LIST_ID reads "newest--older--" because sendingPost prepends each new id. split
        // drops the trailing empty piece, and an empty list gives one empty string, which is
        // skipped. For example, "1700000000000--1700000001000--" yields two rows in that order.
        for (String jobId : jobs.getString("JOB_LIST_ID", "").split("--")) {
            if (jobId.isEmpty()) continue;
            String judul = "";
            // POST_LIST maps a job id to its post ids, and each post id to
            // "targetId--rawResponse--errorMessage". The first piece is the group id.
            for (String postId : posts.getString(jobId, "").split("--")) {
                if (postId.isEmpty()) continue;
                String fbId = posts.getString(postId, "").split("--")[0];
                // Names are joined with ", ", so posts to 102 and then 101 give "Beta, Alpha". An
                // unknown id shows as itself.
                judul += (judul.isEmpty() ? "" : ", ") + helper.getGroupName(fbId);
            }
            // "message--link"; the message is "null" when the job has only a link.
            String[] job = jobs.getString(jobId, "").split("--");
            // The job id doubles as its time, being the millisecond clock value when sendingPost
            // made it. A job "Hello--null" shows Hello, and "null--L" shows L.
            arrPosts.add(new ItemPosts(jobId, judul, job[0].equals("null") ? job[1] : job[0], jobId));
        }
        return arrPosts;
    }

    /** The app IDs resource holds "name--id" entries. */
    private ArrayList<ItemGroups> getAppIds() {
        ArrayList<ItemGroups> arrAppIds = new ArrayList<>();
        for (String appId : getResources().getStringArray(R.array.app_ids)) {
            String[] parts = appId.split("--");
            arrAppIds.add(new ItemGroups(parts[1], parts[0], null));
        }
        return arrAppIds;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuGroups:
                // Reuses the kept adapter, so group selections survive a visit to another list.
                lvList.setAdapter(groupListAdapter);
                return true;
            case R.id.menuPosts:
                // Built anew each time, so jobs saved since the last visit appear.
                lvList.setAdapter(new PostListAdapter(this, getPosts()));
                return true;
            case R.id.menuAppIds:
                // Also built anew each time, so app ID selections are lost when leaving this list.
                lvList.setAdapter(new AppIDsListAdapter(getAppIds(), this));
                return true;
            // The remaining items hand off to DrawerAction. Only the about action is given a view,
            // the list.
            case R.id.menuShare:
                drawerAction.bagikan();
                return true;
            case R.id.menuRate:
                drawerAction.nilaiKami();
                return true;
            case R.id.menuHelp:
                drawerAction.bantuKami();
                return true;
            case R.id.menuAbout:
                drawerAction.tentang(lvList);
                return true;
        }
        // Ids not handled above go to the platform default.
        return super.onOptionsItemSelected(item);
    }
}
