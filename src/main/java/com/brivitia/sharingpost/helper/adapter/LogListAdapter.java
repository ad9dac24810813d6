/*
 * Lists ItemLogs entries. Each row shows a letter badge, title, content, relative time, and delete
 * and repost buttons, and tapping the row opens ResultActivity with the entry's details. Deleting
 * edits the "POST_LIST" shared preferences, where each post id is its own key and each job id maps
 * to a "--"-joined string of its post ids; the row is then dropped from the held list. Reposting
 * reads the job's message and link from "JOB_LIST" and puts the entry's single Facebook id in the
 * static Helper.arrSelectedId. It then hands all three to Helper.sendingPost. The list is the
 * caller's own and is changed in place.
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
import com.brivitia.sharingpost.helper.items.ItemLogs;

import java.util.ArrayList;

public class LogListAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<ItemLogs> arrdata;

    public LogListAdapter(Activity activity, ArrayList<ItemLogs> arrData) {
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
     * Clears the held list before copying, so data must not be that same list or the result is
     * empty.
     */
    public void notifyDataChanged(ArrayList<ItemLogs> data) {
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

        final ItemLogs item = arrdata.get(position);

        String judul = item.getJudul();

        // TextDrawable Random Color
        final Helper helper = new Helper(activity);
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
        // getTimeMillis must be a decimal string of epoch milliseconds, which Long.parseLong turns
        // into a long. The span is measured against the current time, with seconds as the smallest
        // unit reported.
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
        // Nothing is changed until the user confirms with Ok; Cancel only dismisses the dialog.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setMessage("Sure you want to delete '" + item.getJudul() + "' from logs list");
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Snackbar.make(activity.findViewById(android.R.id.content), "Success delete '"
                                + item.getJudul() + "' from logs list", Snackbar.LENGTH_LONG).show();

                        // Remove post id from POST_LIST
                        SharedPreferences prf = activity.getSharedPreferences("POST_LIST", Context.MODE_PRIVATE);
                        // The post's own key is removed first, then its id is cut from the job's
                        // list. For example, "p1--p2--" minus p1 becomes "p2--". Only the exact
                        // text "p1--" is removed. A missing job key reads as "" and is written
                        // back as an empty string.
                        prf.edit().remove(item.getPostId()).commit();

                        // Replace from id log list
                        String prfPostId = prf.getString(item.getId(), "");
                        prf.edit().putString(item.getId(), prfPostId.replace(item.getPostId() + "--", "")).commit();

                        // Delete from adapter
                        arrdata.remove(position);
                        notifyDataSetChanged();
                    }
                });
                alert.setNegativeButton("Cancel", null);
                alert.create().show();
            }
        });

        // Button Action
        Button btnAction = (Button) rootView.findViewById(R.id.btnAction);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The job's stored value holds the message and link joined by "--", where the text
                // "null" stands for no value. For example, "Hello--null" gives message "Hello" and
                // an empty link.
                String jobId = item.getId();

                // Get data post
                String[] arrJobId = activity.getSharedPreferences("JOB_LIST", Context.MODE_PRIVATE)
                        .getString(jobId, "")
                        .split("--");
                String message = arrJobId[0];
                String link = arrJobId[1];

                if (message.equals("null")) message = "";
                if (link.equals("null")) link = "";

                ArrayList<String> arr = new ArrayList<>();
                arr.add(item.getFbId());

                // Set selected ids
                Helper.arrSelectedId = arr;

                final String finalMessage = message;
                final String finalLink = link;

                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setTitle("Repost");
                // The dialog text includes the current Facebook profile's name, read when the
                // dialog is built.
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
                // Passes the title, content, Facebook post id, Facebook id and job id so
                // ResultActivity can show this log entry.
                Intent resultIntent = new Intent(activity, ResultActivity.class);
                resultIntent.putExtra("title", item.getJudul());
                resultIntent.putExtra("content", item.getContent());
                resultIntent.putExtra("fbPostId", item.getFbPostId());
                resultIntent.putExtra("fbId", item.getFbId());
                resultIntent.putExtra("jobId", item.getId());
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(resultIntent);
            }
        });

        return rootView;
    }

    /**
     * Changes the stored item's flag and redraws; getView maps it to a light gray or transparent
     * background.
     */
    public void setSelected(int index, boolean b) {
        ItemLogs item = arrdata.get(index);
        item.setSelected(b);
        notifyDataSetChanged();
    }
}
