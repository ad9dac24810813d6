/*
 * Drives the app end to end under Robolectric. Each test signs in, registers two groups with
 * GraphStandIn, starts the activity the manifest names and works its views, menus and dialogs.
 * Posting runs asynchronously, so waitFor pumps the main looper until a condition on the saved
 * preferences or notifications holds. saveJob writes jobs and posts straight into JOB_LIST and
 * POST_LIST in the app's own formats, so list, log, limit and delete behaviour can be checked
 * without sending anything first. The prefs and notification helpers read through the activity
 * field, which one test switches to another screen.
 */
package com.brivitia.sharingpost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivitia.sharingpost.helper.Helper;
import com.facebook.AccessToken;
import com.facebook.GraphStandIn;
import com.facebook.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import storepage.StorePageServer;

/** Each job run from the app's launcher activity, with Graph answered by its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Job ids are millisecond times, and saveJob gives their posts the ids JOB+1, JOB+2 and so on.
     * OTHER_JOB is a second later, so with fewer than 1000 posts the two jobs never share a post
     * id.
     */
    private static final String JOB = "1700000000000";
    private static final String OTHER_JOB = "1700000001000";

    private Activity activity;

    @Before
    public void signIn() {
        // Runs before each test. A null token set later inside a test replaces this one.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "7"));
        Profile.setCurrentProfile(new Profile("7", "Tester"));
        // Alpha has a privacy value and Beta has none, so Alpha's row shows two texts and Beta's
        // shows one.
        GraphStandIn.addGroup("101", "Alpha", "CLOSED");
        GraphStandIn.addGroup("102", "Beta", null);
    }

    /** Starts the launcher that the manifest names, as a device does. */
    private ListView start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Looked up through the package manager, so the test starts whatever activity the manifest
        // marks as launcher rather than a class named here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume. The idle that follows handles queued main-thread
        // work, and the tests count the groups right after, so the group answer is in by then.
        activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) activity.findViewById(R.id.lvList);
    }

    private static View row(ListView list, int position) {
        // Asks the adapter for a fresh view with nothing to recycle, so the row reflects the
        // item's current state, such as its selection colour.
        return list.getAdapter().getView(position, null, list);
    }

    /** Every text in the view and its children, one a line. */
    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // Only visible TextViews count, EditTexts included. Children follow in layout order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static int background(View row) {
        // Works only for a plain colour background. The assertions expect LTGRAY when a row is
        // selected and TRANSPARENT otherwise.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    /** Runs the main thread's tasks until done, one at a time so that each answer gets its own millisecond. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 1200 rounds of at least 50 ms each, about a minute, before the assertion below
        // fails the test.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            while (!looper.isIdle()) {
                // One task runs, then a 2 ms pause. POST_LIST keys posts by the millisecond clock,
                // so two answers handled in the same millisecond would write one key.
                looper.runOneTask();
                Thread.sleep(2);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private SharedPreferences prefs(String name) {
        return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private String notificationText(String groupId, int position) {
        // Notifications are tagged with the group id and numbered by the post's 1-based place in
        // the job. A missing one becomes an empty string, so prefix checks fail instead of
        // throwing.
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(groupId, position);
        return notification == null ? "" : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private String newestJob() {
        // Jobs are prepended, so the first piece is the newest. With no jobs it is the empty
        // string.
        return prefs("JOB_LIST").getString("JOB_LIST_ID", "").split("--")[0];
    }

    private int postsOf(String jobId) {
        String posts = prefs("POST_LIST").getString(jobId, "");
        // The empty check matters because "".split gives one empty piece. "J+2--J+1--" splits into
        // 2, since trailing empty pieces are dropped.
        return posts.isEmpty() ? 0 : posts.split("--").length;
    }

    private void saveJob(String jobId, String job, String... posts) {
        SharedPreferences.Editor postList = prefs("POST_LIST").edit();
        String ids = "";
        for (int i = 0; i < posts.length; i++) {
            // Post ids are the job time plus 1, 2 and so on. Prepending keeps them newest first,
            // so two posts for JOB give "1700000000002--1700000000001--".
            String postId = "" + (Long.parseLong(jobId) + i + 1);
            postList.putString(postId, posts[i]);
            ids = postId + "--" + ids;
        }
        postList.putString(jobId, ids).commit();
        SharedPreferences jobs = prefs("JOB_LIST");
        // The job goes first in JOB_LIST_ID, so the job from the last saveJob call becomes row 0
        // of the posts list.
        jobs.edit().putString(jobId, job).putString("JOB_LIST_ID", jobId + "--" + jobs.getString("JOB_LIST_ID", "")).commit();
    }

    private void clickDialogButton(int which) {
        // Acts on the most recent dialog, then drains what the click queued.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void groupListShowsGroupsAndTogglesSelection() throws Exception {
        ListView list = start();

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Alpha\nCLOSED\n", texts(row(list, 0)));
        assertEquals("Beta\n", texts(row(list, 1)));
        // Tapping the same row twice turns its selection back off.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(Color.LTGRAY, background(row(list, 0)));
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(Color.TRANSPARENT, background(row(list, 0)));
    }

    @Test
    public void groupListWithoutSignInShowsTheError() throws Exception {
        // Replaces the signed-in token, so the group request fails and its error text names the
        // access token.
        AccessToken.setCurrentAccessToken(null);
        ListView list = start();

        assertEquals(0, list.getAdapter().getCount());
        assertTrue(texts(activity.getWindow().getDecorView()).contains("access token"));
    }

    @Test
    public void postGoesToEachSelectedGroupAndIsListed() throws Exception {
        ListView list = start();
        list.performItemClick(row(list, 0), 0, 0);
        list.performItemClick(row(list, 1), 1, 0);
        ((EditText) activity.findViewById(R.id.etMessage)).setText("Hello");
        ((EditText) activity.findViewById(R.id.etLink)).setText("http://example.com");
        activity.findViewById(R.id.btnPost).performClick();

        final String jobId = newestJob();
        // The job is written before any post is sent, so it can be read at once. The posts
        // themselves arrive later.
        assertEquals("Hello--http://example.com", prefs("JOB_LIST").getString(jobId, ""));
        waitFor(() -> postsOf(jobId) == 2);
        // Alpha is post 1 and Beta post 2, following the group list order.
        assertEquals("Success post to Alpha", notificationText("101", 1));
        assertEquals("Success post to Beta", notificationText("102", 2));

        shadowOf(activity).clickMenuItem(R.id.menuPosts);
        String job = texts(row(list, 0));
        // The same list now shows the saved jobs. The newest is titled with both group names and
        // shows its message.
        assertTrue(job, job.contains("Alpha") && job.contains("Beta") && job.contains("Hello"));
    }

    @Test
    public void postWithoutGroupSendsNothing() throws Exception {
        start();
        activity.findViewById(R.id.btnPost).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // No job id was written, and the warning is on screen.
        assertEquals("", prefs("JOB_LIST").getString("JOB_LIST_ID", ""));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Select at least one group"));
    }

    @Test
    public void postOverTheHourlyLimitWarnsAndSendsNothing() throws Exception {
        // 51 successful posts of a job saved 30 minutes ago all count within the last hour, enough
        // to trip the limit.
        String[] posts = new String[51];
        Arrays.fill(posts, "101--{\"id\":\"101_1\"}--null");
        ListView list = start();
        saveJob("" + (System.currentTimeMillis() - 30 * 60 * 1000), "Old--null", posts);
        list.performItemClick(row(list, 0), 0, 0);
        ((EditText) activity.findViewById(R.id.etMessage)).setText("Hello");
        activity.findViewById(R.id.btnPost).performClick();

        // The limit warning arrives as a Warning notification in place of the success or failure
        // one.
        waitFor(() -> notificationText("101", 1).startsWith("You overuse"));
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification("101", 1);
        assertEquals("Warning", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The new job is saved, but none of its posts is.
        assertEquals(0, postsOf(newestJob()));
    }

    @Test
    public void hourlyCountTakesOnlyTheLastHoursPosts() throws Exception {
        start();
        long now = System.currentTimeMillis();
        // This post is 61 minutes old and falls outside the hour.
        saveJob("" + (now - 61 * 60 * 1000), "Old--null", "101--{\"id\":\"101_1\"}--null");
        saveJob("" + (now - 60 * 1000), "New--null", "101--{\"id\":\"101_2\"}--null",
                "102--{\"id\":\"102_3\"}--null", "102--null--Unknown group 102");

        // Of the recent job's posts, two have a JSON response and one has "null", giving {2, 1}.
        // Job entries such as "J+3--J+2--J+1--" have an all-digit second piece and are not
        // counted.
        assertArrayEquals(new int[]{2, 1}, new Helper(activity).getCountPostInLimited());
    }

    @Test
    public void postWithoutMessageOrLinkFails() throws Exception {
        ListView list = start();
        list.performItemClick(row(list, 0), 0, 0);
        // An empty message and link mean no parameters. The post fails but is still logged.
        activity.findViewById(R.id.btnPost).performClick();

        final String jobId = newestJob();
        waitFor(() -> postsOf(jobId) == 1);
        assertTrue(notificationText("101", 1).startsWith("Failed post to Alpha"));
    }

    @Test
    public void postsListOpensRepostsAndDeletesJobs() throws Exception {
        ListView list = start();
        // OTHER_JOB is saved first, so JOB, saved second, becomes row 0.
        saveJob(OTHER_JOB, "Bye--null", "102--{\"id\":\"102_1\"}--null");
        saveJob(JOB, "Hello--null", "101--{\"id\":\"101_1\"}--null", "102--{\"id\":\"102_2\"}--null");
        shadowOf(activity).clickMenuItem(R.id.menuPosts);

        String job = texts(row(list, 0));
        assertTrue(job, job.contains("Alpha") && job.contains("Beta") && job.contains("Hello"));
        // Tapping a job row opens ResultActivity with that job's id.
        row(list, 0).performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(JOB, result.getStringExtra("jobId"));

        row(list, 0).findViewById(R.id.btnAction).performClick();
        // Confirming the repost makes a new job with the same text and sends it to both groups
        // again.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        final String repost = newestJob();
        assertEquals("Hello--null", prefs("JOB_LIST").getString(repost, ""));
        waitFor(() -> postsOf(repost) == 2);

        // The list still holds the two rows it read when it was opened, so row 1 is OTHER_JOB.
        // Deleting it removes both its entry and its id from JOB_LIST_ID.
        row(list, 1).findViewById(R.id.btnDelete).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(prefs("JOB_LIST").contains(OTHER_JOB));
        assertFalse(prefs("JOB_LIST").getString("JOB_LIST_ID", "").contains(OTHER_JOB));
    }

    @Test
    public void logsShowOpenRepostAndDelete() throws Exception {
        ListView list = start();
        saveJob(JOB, "Hello--null", "101--{\"id\":\"101_7\"}--null", "102--null--Unknown group 102");
        shadowOf(activity).clickMenuItem(R.id.menuPosts);
        row(list, 0).performClick();
        // Built from the intent that the row tap started, so it shows JOB.
        Activity result = Robolectric.buildActivity(ResultActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView logs = (ListView) result.findViewById(R.id.lvList);

        assertEquals(2, logs.getAdapter().getCount());
        // Newest post first: the failed Beta post shows its error, and the Alpha post shows its
        // raw response.
        assertTrue(texts(row(logs, 0)).startsWith("Beta\nUnknown group 102\n"));
        assertTrue(texts(row(logs, 1)).startsWith("Alpha\n{\"id\":\"101_7\"}\n"));
        row(logs, 1).performClick();
        // A success row opens with the Facebook post id parsed from the response.
        assertEquals("101_7", shadowOf(result).getNextStartedActivity().getStringExtra("fbPostId"));

        row(logs, 0).findViewById(R.id.btnDelete).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, logs.getAdapter().getCount());
        // Deleting removes the post entry and its id from the job's list, leaving only J+1.
        assertFalse(prefs("POST_LIST").contains("" + (Long.parseLong(JOB) + 2)));
        assertEquals((Long.parseLong(JOB) + 1) + "--", prefs("POST_LIST").getString(JOB, ""));

        // The helpers now read through the result screen, whose dialog starts this repost.
        activity = result;
        row(logs, 0).findViewById(R.id.btnAction).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // A repost from a log targets only that post's group.
        assertEquals(Arrays.asList("101"), Helper.arrSelectedId);
        final String repost = newestJob();
        waitFor(() -> postsOf(repost) == 1);
        assertEquals("Success post to Alpha", notificationText("101", 1));
    }

    @Test
    public void appIdsShowAndSelect() throws Exception {
        ListView list = start();
        shadowOf(activity).clickMenuItem(R.id.menuAppIds);

        // The app ID row shows the name, then the id.
        assertEquals("Sharing Post\n1000000000000001\n", texts(row(list, 0)));
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(Color.LTGRAY, background(row(list, 0)));
    }

    @Test
    public void shareSendsTheStoreLink() throws Exception {
        start();
        shadowOf(activity).clickMenuItem(R.id.menuShare);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text carries the app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.brivitia.sharingpost"));
    }

    @Test
    public void rateOpensTheStoreAndRemembersIt() throws Exception {
        start();
        shadowOf(activity).clickMenuItem(R.id.menuRate);

        assertEquals("market://details?id=com.brivitia.sharingpost", shadowOf(activity).getNextStartedActivity().getDataString());
        // Rating also saves RATE_US in DATA.
        assertTrue(prefs("DATA").getBoolean("RATE_US", false));
    }

    @Test
    public void helpMailsTheFeedback() throws Exception {
        start();
        // An empty feedback is still mailed, with an empty body.
        for (String feedback : new String[]{"Great app", ""}) {
            shadowOf(activity).clickMenuItem(R.id.menuHelp);
            ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etMasukan)).setText(feedback);
            clickDialogButton(AlertDialog.BUTTON_POSITIVE);

            Intent mail = shadowOf(activity).getNextStartedActivity();
            assertEquals("message/rfc822", mail.getType());
            assertEquals("Feedback - Sharing Post", mail.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals(feedback, mail.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void aboutShowsTheStoreListing() throws Exception {
        StorePageServer page = new StorePageServer("Sharing Post", "Brivitia", "Social", "Posts to many groups");
        // The proxy settings route the app's HTTP request for the store page to the local server.
        // The server is stopped in finally even if the wait fails.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + page.getPort());
        try {
            start();
            shadowOf(activity).clickMenuItem(R.id.menuAbout);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            page.stop();
        }
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog texts appear in this order: title, developer, category, description and the
        // update button.
        assertEquals("Sharing Post\nBrivitia\nSocial\nPosts to many groups\nUpdate\n", texts((View) about.findViewById(R.id.tvTitle).getParent()));

        // The update button opens the store without saving RATE_US. The negative button opens it
        // and does save RATE_US.
        about.findViewById(R.id.btnPerbarui).performClick();
        assertEquals("market://details?id=com.brivitia.sharingpost", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(prefs("DATA").contains("RATE_US"));
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("market://details?id=com.brivitia.sharingpost", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(prefs("DATA").getBoolean("RATE_US", false));
    }

    @Test
    public void aboutWithoutThePageSaysItCannotConnect() throws Exception {
        StorePageServer page = new StorePageServer("", "", "", "");
        // Stopped before use, so connections to its port fail and the about action shows its
        // cannot-connect message instead of the listing.
        page.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + page.getPort());
        start();
        shadowOf(activity).clickMenuItem(R.id.menuAbout);

        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Tidak dapat tersambung"));
    }
}
