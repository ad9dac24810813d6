/*
 * Carries out user actions for the Activity passed in: sharing a plain-text invitation, opening
 * the app's store page, sending feedback by email, and showing an about dialog. The about action
 * downloads the app's public store listing with Jsoup on a new thread and fills an inflated header
 * layout from it. It then builds the dialog on the UI thread. That dialog's Check Update button
 * reuses the rating action, so both paths set the same preference flag.
 */
package com.brivitia.sharingpost.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivitia.sharingpost.R;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class DrawerAction {

    /**
     * Used for every intent, dialog, inflater, resource and preferences lookup in this class,
     * including from the worker thread and the posted runnables.
     */
    private final Activity activity;

    public DrawerAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sends an implicit ACTION_SEND plain-text intent whose body ends with a store link built from
     * the package name. The system decides, or lets the user choose, which installed app receives
     * it.
     */
    public void bagikan(){
        Intent intentSend = new Intent();
        intentSend.setAction(Intent.ACTION_SEND);
        intentSend.putExtra(Intent.EXTRA_SUBJECT, "Sharing Post App");
        intentSend.putExtra(Intent.EXTRA_TEXT, "Take a look at this application, 'Sharing Post App' can post to multiple facebook groups with a single click" +
                "\n\nDonwload for free here http://play.google.com/store/apps/details?id=" + activity.getPackageName());
        intentSend.setType("text/plain");
        activity.startActivity(intentSend);
    }

    /**
     * Opens the market details page for this package, then stores RATE_US as true in the private
     * DATA preferences. The flag is written as soon as startActivity returns, so it is set whether
     * or not the user actually rates. commit() writes synchronously on the calling thread.
     */
    public void nilaiKami(){
        Intent intentView = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(intentView);
        SharedPreferences settings = activity.getSharedPreferences("DATA", Context.MODE_PRIVATE);
        settings.edit().putBoolean("RATE_US", true).commit();
    }

    /**
     * Only the Next button acts. It builds an email intent with one fixed recipient, the app name
     * in the subject and the typed text as body. An empty field still goes through with an empty
     * body.
     */
    public void bantuKami(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        LayoutInflater inflaterSubject = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertViewSubject = inflaterSubject.inflate(R.layout.dialog_help_me, null);
        final EditText etMasukan = (EditText) convertViewSubject.findViewById(R.id.etMasukan);

        dialog.setView(convertViewSubject);
        dialog.setPositiveButton("Next", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String to = "feedback@sharingpost.example";

                String subject = "Feedback - " + activity.getResources().getString(R.string.app_name);
                String message = etMasukan.getText().toString();

                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                email.putExtra(Intent.EXTRA_SUBJECT, subject);
                email.putExtra(Intent.EXTRA_TEXT, message);

                //need this to prompts email client only
                email.setType("message/rfc822");

                activity.startActivity(email);
            }
        });
        dialog.setTitle("Help us");
        dialog.create().show();

    }

    /**
     * getData blocks on the network, so inflating and downloading happen on a new thread, and only
     * the dialog is built on the UI thread. The view argument is used only to anchor the error
     * Snackbar.
     */
    public void tentang(final View view){
        Thread thread = new Thread() {
            public void run() {
                try {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View convertView = inflater.inflate(R.layout.header_tentang, null);
                    getData(convertView);

                    // Dialogs must be created on the UI thread
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                            alert.setView(convertView);
                            alert.setPositiveButton("Ok", null);
                            alert.setNegativeButton("Check Update", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    nilaiKami();
                                }
                            });
                            alert.create().show();
                        }
                    });

                } catch (IOException e) {
                    // Only an IOException from getData lands here. In that case no dialog is
                    // shown, only the Snackbar message.
                    e.printStackTrace();
                    Log.d("SharingPost_IOException", e.getMessage());
                    Looper.prepare();
                    Snackbar.make(view, "Tidak dapat tersambung ke server, silahkan coba lagi", Snackbar.LENGTH_LONG).show();
                }
            }
        };

        thread.start();
    }

    /**
     * Downloads the listing page with a desktop browser user agent and extracts text by CSS
     * selectors. When a selector matches nothing, select(...).text() yields an empty string, so a
     * changed page layout leaves fields blank rather than throwing. It must be called off the main
     * thread.
     */
    private void getData(final View convertView) throws IOException {
        String urlHome = "http://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Log.d("SharingPost_URLHOME", urlHome);
        Document mainDocument = Jsoup.connect(urlHome)
                .userAgent("Mozilla/5.0 (Windows NT 6.3; rv:41.0) Gecko/20100101 Firefox/41.0").get();
        Log.d("SharingPost_mainDocument", mainDocument.html());

        final String descripsi = mainDocument.select(".show-more-content > div:nth-child(1)").text();
        final String dev = mainDocument.select("a.document-subtitle:nth-child(2) > span:nth-child(1)").text();
        final String category = mainDocument.select("a.document-subtitle:nth-child(3) > span:nth-child(1)").text();
        String update = mainDocument.select("div.meta-info:nth-child(4) > div:nth-child(2)").text();
        final String title = mainDocument.select(".document-title > div:nth-child(1)").text();

        // This runnable is queued on the UI thread before the one in tentang that shows the
        // dialog, so the views are filled before the dialog appears.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView tvTentang = (TextView) convertView.findViewById(R.id.tvTentang);
                Button btnPerbarui = (Button) convertView.findViewById(R.id.btnPerbarui);
                TextView tvCategory = (TextView) convertView.findViewById(R.id.tvCategory);
                TextView tvDev = (TextView) convertView.findViewById(R.id.tvDev);
                TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                tvTentang.setText(descripsi);
                tvCategory.setText(category);
                tvDev.setText(dev);
                tvTitle.setText(title);
                // Opens the same store page as nilaiKami but without setting the RATE_US flag.
                btnPerbarui.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intentView = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                        activity.startActivity(intentView);
                    }
                });
            }
        });
    }
}
