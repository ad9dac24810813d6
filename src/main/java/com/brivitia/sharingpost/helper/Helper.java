package com.brivitia.sharingpost.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shared lookups over the saved groups, jobs and posts, and the start of a new job.
 */
public class Helper {

    /** The target ids that the next post or repost goes to. */
    public static ArrayList<String> arrSelectedId = new ArrayList<>();

    // Dark enough for white text on a badge and for a label on a light row.
    private static final int[] COLORS = {0xFFC62828, 0xFF6A1B9A, 0xFF283593, 0xFF00695C,
            0xFF2E7D32, 0xFFD84315, 0xFF4E342E, 0xFF37474F};

    private final Activity activity;

    public Helper(Activity activity) {
        this.activity = activity;
    }

    /** The group's name saved when the groups were loaded, or the id itself when unknown. */
    public String getGroupName(String id) {
        return activity.getSharedPreferences("GROUP_LIST", Context.MODE_PRIVATE).getString(id, id);
    }

    /**
     * {successes, failures} among the posts of the last 60 minutes. POST_LIST keys each post by its
     * time in milliseconds as "targetId--rawResponse--errorMessage", and each job by its id as a
     * list of post ids only, "p2--p1--".
     */
    public int[] getCountPostInLimited() {
        int[] count = new int[2];
        // Only entries keyed at or after one hour ago count. Every key must parse as a number.
        long since = System.currentTimeMillis() - DateUtils.HOUR_IN_MILLIS;
        for (Map.Entry<String, ?> entry : activity.getSharedPreferences("POST_LIST", Context.MODE_PRIVATE).getAll().entrySet()) {
            String[] post = String.valueOf(entry.getValue()).split("--");
            // Tells posts from jobs: a job value "p2--p1--" has a digits-only second piece, and
            // one with a single post, "p1--", has only one piece.
            boolean isPost = post.length > 1 && !TextUtils.isDigitsOnly(post[1]);
            if (isPost && Long.parseLong(entry.getKey()) >= since) {
                // A raw response of "null" marks a failure, counted at index 1.
                count[post[1].equals("null") ? 1 : 0]++;
            }
        }
        return count;
    }

    public String getFirstText(String text) {
        return text.isEmpty() ? "" : text.substring(0, 1).toUpperCase();
    }

    /** The same text always gets the same colour. */
    public int getRandomColor(String text) {
        // hashCode may be negative. The remainder lies in -7..7 and abs maps it into range, e.g.
        // -13 % 8 = -5 gives index 5.
        return COLORS[Math.abs(text.hashCode() % COLORS.length)];
    }

    /**
     * Saves a new job as JOB_LIST jobId -> "message--link", with "null" for an absent part, puts
     * its id first in JOB_LIST_ID, and posts it to each id.
     */
    public void sendingPost(Activity activity, String message, String link, ArrayList<String> ids) {
        String jobId = "" + System.currentTimeMillis();
        SharedPreferences prf = activity.getSharedPreferences("JOB_LIST", Context.MODE_PRIVATE);
        // Committed before any post is requested, so the job exists and heads JOB_LIST_ID first.
        prf.edit().putString(jobId, (TextUtils.isEmpty(message) ? "null" : message) + "--"
                + (TextUtils.isEmpty(link) ? "null" : link))
                .putString("JOB_LIST_ID", jobId + "--" + prf.getString("JOB_LIST_ID", ""))
                .commit();

        Bundle params = new Bundle();
        if (!TextUtils.isEmpty(message)) params.putString("message", message);
        // Empty parts are left out of the request; with both empty the post goes with neither.
        if (!TextUtils.isEmpty(link)) params.putString("link", link);

        View view = activity.findViewById(android.R.id.content);
        for (int i = 0; i < ids.size(); i++) {
            // Positions are 1-based: the first of three ids goes as 1 of 3.
            new Facebook(activity).requestFacebookPost(ids.get(i), params, ids.size(), i + 1, view, jobId);
        }
    }
}
