/*
 * Lists ItemPosts jobs, each row with a letter badge, title, content, relative time, and delete
 * and repost buttons. Deleting removes the job from "JOB_LIST". There, each job id key holds
 * "message--link" and "JOB_LIST_ID" holds a "--"-joined index of job ids. Reposting rebuilds the
 * target Facebook ids from "POST_LIST", where a job id maps to its "--"-joined post ids. Each post
 * id maps in turn to a "--"-joined value whose first field is the Facebook id. The ids pass
 * through the static Helper.arrSelectedId to Helper.sendingPost. Tapping a row opens
 * ResultActivity, and the held list is the caller's own, changed in place.
 */
package com.brivitia.sharingpost.helper.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.facebook.Profile;
import com.brivitia.sharingpost.R;
import com.brivitia.sharingpost.ResultActivity;
import com.brivitia.sharingpost.helper.Helper;
import com.brivitia.sharingpost.helper.items.ItemPosts;

import java.util.ArrayList;

public class PostListAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<ItemPosts> arrdata;

    public PostListAdapter(Activity activity, ArrayList<ItemPosts> arrData) {
        this.activity = activity;
        this.arrdata = arrData;
    }

    @Override
    public int getCount() {
        return arrdata.size();
    }

    @Override
    public Object getItem(int i) {
        return arrdata.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Clears before copying, so passing the adapter's own list would leave it empty.
     */
    public void notifyDataChanged(ArrayList<ItemPosts> data) {
        arrdata.clear();
        arrdata.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the layout
        View rootView = inflater.inflate(R.layout.item_layout, null);

        final ItemPosts item = arrdata.get(position);

        String judul = item.getJudul();
        final Helper helper = new Helper(activity);

        // TextDrawable Random Color
        ImageView ivTextdrawable = (ImageView) rootView.findViewById(R.id.ivTextDrawable);
        TextDrawable tDrawable = TextDrawable.builder()
                .buildRound(helper.getFirstText(judul), helper.getRandomColor(judul));

        ivTextdrawable.setImageDrawable(tDrawable);

        // Judul
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvTitle.setText(judul);

        // Content
        TextView tvContent = (TextView) rootView.findViewById(R.id.tvContent);
        tvContent.setText(item.getContent());

        // Time ago
        TextView tvTimeStamp = (TextView) rootView.findViewById(R.id.tvTimeStamp);
        // getTimeMillis must be a decimal string of epoch milliseconds for Long.parseLong. The
        // result is relative to the current time, with seconds as the smallest unit.
        CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(Long.parseLong(item.getTimeMillis()),
                System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
        tvTimeStamp.setText(timeAgo);

        boolean isSelected = item.isSelected();
        if (isSelected) {
            rootView.setBackgroundColor(Color.LTGRAY);
        } else {
            rootView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Button Delete
        Button btnDelete = (Button) rootView.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setTitle("Delete");
                alert.setMessage("Sure you want to delete '" + item.getJudul() + "' from posts list?");
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Snackbar.make(activity.findViewById(android.R.id.content), "Success delete '"
                                + item.getJudul() + "' from posts list", Snackbar.LENGTH_LONG).show();

                        // Remove id from JOB_LIST array
                        SharedPreferences prf = activity.getSharedPreferences("JOB_LIST", Context.MODE_PRIVATE);
                        // The job's own key is removed first, then "id--" is cut from the index.
                        // For example, JOB_LIST_ID "j1--j2--" minus j1 becomes "j2--". A missing
                        // index reads as "" and is stored back empty.
                        prf.edit().remove(item.getId()).commit();
                        String prfPostId = prf.getString("JOB_LIST_ID", "");

                        // Replace data id from JOB_LIST array
                        prf.edit().putString("JOB_LIST_ID", prfPostId.replace(item.getId() + "--", "")).commit();

                        // Delete from adapter
                        arrdata.remove(position);
                        notifyDataSetChanged();
                    }
                });
                alert.setNegativeButton("Cancel", null);
                alert.create().show();
            }
        });

        // Button action
        Button btnAction = (Button) rootView.findViewById(R.id.btnAction);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String jobId = item.getId();

                // Get data post
                SharedPreferences prf = activity.getSharedPreferences("JOB_LIST", Context.MODE_PRIVATE);
                String prefJobId = prf.getString(jobId, "");
                String[] arrJobId = prefJobId.split("--");
                // The job value is "message--link", with the text "null" meaning empty. For
                // example, "Hi--null" gives message "Hi" and link "".
                String message = arrJobId[0];
                String link = arrJobId[1];

                if (message.equals("null")) message = "";
                if (link.equals("null")) link = "";

                // Get list post id
                prf = activity.getSharedPreferences("POST_LIST", Context.MODE_PRIVATE);
                String prefPostListId = prf.getString(jobId, "");
                // String.split drops trailing empty strings, so "p1--p2--" yields ["p1","p2"]. A
                // job with no entry gives [""], and the loop then looks up key "" and adds an
                // empty id.
                String[] arrPostListId = prefPostListId.split("--");

                ArrayList<String> arr = new ArrayList<>();
                for (int i = 0; i < arrPostListId.length; i++) {
                    // Get post id
                    String postId = arrPostListId[i];
                    String prefPostId = prf.getString(postId, "");

                    // Get fb id
                    String fbId = prefPostId.split("--")[0];

                    // Add to selected id
                    arr.add(fbId);
                }

                // Set selected ids
                Helper.arrSelectedId = arr;

                final String finalMessage = message;
                final String finalLink = link;

                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setTitle("Repost");
                alert.setMessage("Sure you want to repost\n\nMessage : " + message + "\nLink : "
                        + link + "\n\nTo " + item.getJudul() + " as "
                        + Profile.getCurrentProfile().getName() + "?");
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<String> arrShared = Helper.arrSelectedId;
                        helper.sendingPost(activity, finalMessage, finalLink, arrShared);
                    }
                });
                alert.setNegativeButton("Cancel", null);
                alert.create().show();
            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the title, content and job id are passed, so ResultActivity gets no
                // Facebook ids from this list.
                Intent resultIntent = new Intent(activity, ResultActivity.class);
                resultIntent.putExtra("title", item.getJudul());
                resultIntent.putExtra("content", item.getContent());
                resultIntent.putExtra("jobId", item.getId());
                activity.startActivity(resultIntent);
            }
        });

        return rootView;
    }

    /**
     * Sets the stored item's flag and redraws; getView shows true as light gray and false as
     * transparent.
     */
    public void setSelected(int index, boolean b) {
        ItemPosts item = arrdata.get(index);
        item.setSelected(b);
        notifyDataSetChanged();
    }
}
