/*
 * Posts one message to one Facebook group id through the Graph API on a background thread. It
 * reports progress through a notification, Snackbars and, when done, a link to ResultActivity.
 * First it reads a counter pair from Helper and stops with a warning when the first value exceeds
 * 50. Otherwise it runs a notification progress bar for about 26 seconds, sends a POST to id/feed
 * with the given params, and in the callback appends a record to the POST_LIST preferences under
 * jobId.
 */
package com.brivitia.sharingpost.helper;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.brivitia.sharingpost.R;
import com.brivitia.sharingpost.ResultActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

    private final Activity activity;

    public Facebook(Activity activity) {
        this.activity = activity;
    }

    /**
     * id is the Graph target and also the notification tag. position and size only feed the
     * "position/size" title, and position doubles as the notification id. Calls with a distinct id
     * or position therefore get separate notifications, while later updates for the same pair
     * replace the earlier one. jobId groups the saved records of one run.
     */
    public void requestFacebookPost(final String id, final Bundle params, final int size, final int position, final View view, final String jobId){
        final Helper helper = new Helper(activity);

        // The sleeps, the limit check and the request setup all run on this thread. The calling
        // thread returns at once.
        Thread t = new Thread(new Runnable() {
            public void run() {
                String strContent = "Now posting to " +  helper.getGroupName(id);
                Snackbar.make(view, strContent, Snackbar.LENGTH_LONG).show();
                final NotificationManager mNotifityManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity);
                mBuilder.setContentTitle("Posting To Facebook ("+ position +"/"+size+")");
                mBuilder.setContentText("Preparing for " + helper.getGroupName(id));
                mBuilder.setSmallIcon(R.mipmap.ic_launcher);


                // Index 0 is logged as successes and index 1 as failures. Only index 0 gates the
                // post: a value of 50 still posts, while 51 shows the warning.
                int countPostInLimited[] = helper.getCountPostInLimited();
                Log.d("SharingPost_countPostInLimited", "success : " + countPostInLimited[0] +", Failed : " +countPostInLimited[1]);
                if(countPostInLimited[0]>50){
                    final String strMessage = "You overuse '" + activity.getResources().getString(R.string.app_name) + "'" +
                            ", less than 60 minute you have successfully sent more than 50 posts to facebook. Please try again later, or you will be limited by facebook";
                    Snackbar.make(view, strMessage, Snackbar.LENGTH_LONG).setAction("View", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                            AlertDialog dialog = dialogBuilder.setMessage(strMessage)
                                    .setTitle("Warning")
                                    .setPositiveButton("Ok", null)
                                    .create();
                            dialog.show();
                        }
                    }).show();

                    // The warning replaces the progress notification for the same tag and id, and
                    // no Graph request is sent in this branch.
                    mBuilder.setContentTitle("Warning");
                    mBuilder.setContentText(strMessage);
                    mBuilder.setProgress(0, 0, false);
                    mNotifityManager.notify(id, position, mBuilder.build());


                }else{

                    // i takes the values 0, 4, ..., 100, which is 26 steps with a one-second sleep
                    // each. The request therefore starts about 26 seconds after the call. An
                    // interrupt only cuts short the current sleep.
                    for (int i = 0; i <= 100; i+=4) {
                        // Sets the progress indicator to a max value, the
                        // current completion percentage, and "determinate"
                        // state
                        mBuilder.setProgress(100, i, false);
                        mNotifityManager.notify(id, position, mBuilder.build());
                        try {
                            // Sleep for 1 second
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                    // The bar switches to indeterminate while the request is in flight.
                    mBuilder.setContentText(strContent);
                    mBuilder.setProgress(0, 0, true);
                    mNotifityManager.notify(id, position, mBuilder.build());

                    // The current access token is read at this point, after the delay rather than
                    // when the method was called.
                    GraphRequest request = new GraphRequest(
                            AccessToken.getCurrentAccessToken(),
                            id + "/feed",
                            params,
                            HttpMethod.POST,
                            new GraphRequest.Callback() {
                                public void onCompleted(GraphResponse response) {
                                    String rawResponse = response.getRawResponse();

                                    FacebookRequestError error = response.getError();
                                    String errorMessage = null;
                                    if (error != null) {
                                        errorMessage = error.getErrorMessage();
                                    }

                                    String content, fbPostId = null;
                                    // Success is decided by whether a raw body came back, not by
                                    // the error object. The failure text appends errorMessage,
                                    // which shows as "null" when there was no error. On success,
                                    // fbPostId is the response's id field, or stays null if
                                    // parsing fails.
                                    if (rawResponse == null) {
                                        content = "Failed post to " + helper.getGroupName(id) + "\n\n" + errorMessage;
                                    } else {
                                        content = "Success post to "+ helper.getGroupName(id);
                                        try {
                                            JSONObject jsonObject = new JSONObject(rawResponse);
                                            fbPostId = jsonObject.getString("id");

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // The same intent serves both the Snackbar action and the
                                    // notification tap, so both open ResultActivity with identical
                                    // extras.
                                    final Intent resultIntent = new Intent(activity, ResultActivity.class);
                                    resultIntent.putExtra("title", helper.getGroupName(id));
                                    resultIntent.putExtra("content", content);
                                    resultIntent.putExtra("fbPostId", fbPostId);
                                    resultIntent.putExtra("fbId", id);
                                    resultIntent.putExtra("jobId", jobId);

                                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    PendingIntent resultPendingIntent =
                                            PendingIntent.getActivity(
                                                    activity,
                                                    (int) System.currentTimeMillis(),
                                                    resultIntent,
                                                    PendingIntent.FLAG_UPDATE_CURRENT
                                            );

                                    Snackbar.make(view, content, Snackbar.LENGTH_LONG).setAction("View", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            activity.startActivity(resultIntent);
                                        }
                                    }).show();

                                    mBuilder.setContentText(content);
                                    mBuilder.setProgress(0, 0, false);
                                    mBuilder.setContentIntent(resultPendingIntent);
                                    mBuilder.setAutoCancel(true);
                                    mNotifityManager.notify(id, position, mBuilder.build());

                                    //Save to shared preferenced
                                    String postId = "" + System.currentTimeMillis();
                                    SharedPreferences prf = activity.getSharedPreferences("POST_LIST", Context.MODE_PRIVATE);
                                    prf.edit().putString(postId, id + "--" + rawResponse + "--" + errorMessage).commit();

                                    // The job's entry is a newest-first list joined by "--". For
                                    // example, the first post 1000 gives "1000--", and a later
                                    // post 2000 gives "2000--1000--".
                                    String postListId = prf.getString(jobId, "");
                                    prf.edit().putString(jobId, postId + "--" + postListId).commit();
                                }
                            });
                    // Returns immediately, and the worker thread ends. The callback above runs
                    // later when the response arrives.
                    request.executeAsync();
                }
            }
        });
        t.start();
    }

}
