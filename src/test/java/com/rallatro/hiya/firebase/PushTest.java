package com.rallatro.hiya.firebase;

import static com.rallatro.hiya.HiyaTestHost.post;
import static com.rallatro.hiya.HiyaTestHost.idleUntil;
import static com.rallatro.hiya.HiyaTestHost.settled;
import static com.rallatro.hiya.HiyaTestHost.shown;
import static com.rallatro.hiya.HiyaTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.HiyaTestHost;
import com.rallatro.hiya.R;
import com.rallatro.hiya.backend.BackendServer;
import com.rallatro.hiya.backend.PubNubServer;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.employer.notification.GcmIntentService1;
import com.rallatro.hiya.employer.profile.CompanyProfileFragment;
import com.rallatro.hiya.employer.shortlistedcandidate.ShortListedCandidateFragment;
import com.rallatro.hiya.login.LoginFragment;
import com.rallatro.hiya.signup.HiringEssentialFragment;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.Constants;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Push: the device's PubNub channels follow login and logout, the two sides' notices are published
 * to each other's channels and pushed to the registered devices, and FCM and GCM messages become
 * notifications that open the matching profile.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String TOKEN = "fcm-token-1", PASSWORD = "secret1";
    private static final String MATCH = "A new candidate has been matched to your position search";
    private static final String SHORTLISTED = "You have been shortlisted for a job position.";

    private final Context app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    private String empId, pos;

    @Before
    public void setUp() throws Exception {
        backend = HiyaTestHost.start();
        // FCM's part: the device's token, at the app's first start.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken(TOKEN);
    }

    @After
    public void tearDown() {
        HiyaTestHost.stop(backend);
    }

    // ---- the server, over HTTP ----

    /** An employer with a Barista position. */
    private void employer() throws Exception {
        JSONObject emp = post("registerEmployer", "email", "bob@acme.example", "password", PASSWORD, "full_name", "Bob Boss",
                "company_name", "Acme", "location", "Sydney").getJSONObject("response_dict").getJSONObject("employer_data");
        empId = emp.getString("employer_id");
        pos = post("add_new_position", "employer_id", empId, "position", "Barista")
                .getJSONArray("response_array").getJSONObject(0).getString("position_id");
    }

    /** A candidate (with an ideal role, unless null); her id. */
    private static String candidate(String name, String role) throws Exception {
        String id = post("registerUser", "email", name + "@mail.example", "password", PASSWORD, "first_name", name,
                "last_name", "Lee", "location", "Sydney").getJSONObject("response_dict").getString("user_id");
        if (role != null) post("save_user_preferences", "user_id", id, "ideal_role", role);
        return id;
    }

    private PubNubServer pubNub() {
        return backend.pubNub();
    }

    private static TreeSet<String> set(String... items) {
        return new TreeSet<>(Arrays.asList(items));
    }

    private static String alert(String message) throws Exception {
        return new JSONObject(message).getJSONObject("pn_gcm").getJSONObject("data").getString("alert");
    }

    // ---- the user's part ----

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(BaseActivity base, int id, String text) {
        ((TextView) base.findViewById(id)).setText(text);
    }

    /** Waits for the alert with this message and taps the button. */
    private static void answer(String message, int button) {
        idleUntil(() -> {
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            TextView shown = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
            return shown != null && shown.getText().toString().equals(message);
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** Logs in on the login screen BaseActivity opens with the code (1 or 3). */
    private static ActivityController<BaseActivity> logIn(int code, String email) {
        ActivityController<BaseActivity> c = Robolectric.buildActivity(BaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class).putExtra("code", code)).setup();
        type(c.get(), R.id.edtTxtEmail, email);
        type(c.get(), R.id.edtTxtPassword, PASSWORD);
        c.get().findViewById(R.id.btnLogin).performClick();
        idleUntil(() -> !(shown(c.get()) instanceof LoginFragment));
        return c;
    }

    /** Opens the left drawer from the toolbar and taps the button (the drawer ignores a tap within a second). */
    private static void tapInDrawer(BaseActivity base, int button) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shown(base).getView().findViewById(R.id.imgBtnMenu).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        base.findViewById(button).performClick();
        idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** FCM's part: a message with this alert reaches the device. */
    private static void fcm(String alert) {
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder(TOKEN).addData("alert", alert).build());
    }

    /** GCM's part: a message with this alert reaches the device; Android runs the service it starts. */
    private void gcm(String alert) {
        Bundle data = new Bundle();
        data.putString("alert", alert);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        GoogleCloudMessaging.deliver(app, data);
        idle();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService1.class.getName(), start.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService1.class, start).create().handleIntent();
    }

    // ---- jobs ----

    @Test
    public void theEmployersChannelsFollowHisLoginAndGetTheMatchingCandidate() throws Exception {
        employer();
        candidate("ann", null);
        // Ann logs in on this device and is asked for her hiring essentials; is_user is now "1".
        BaseActivity ann = logIn(3, "ann@mail.example").get();
        waitFor(ann, HiringEssentialFragment.class);
        // Bob logs in on it too: his channels, not hers (jobs.md section 6 item 4).
        BaseActivity bob = Robolectric.buildActivity(BaseActivity.class,
                new Intent(app, BaseActivity.class).putExtra("code", 1)).setup().get();
        type(bob, R.id.edtTxtEmail, "bob@acme.example");
        type(bob, R.id.edtTxtPassword, "wrong");
        bob.findViewById(R.id.btnLogin).performClick();
        answer("Invalid email or password.", DialogInterface.BUTTON_POSITIVE);
        type(bob, R.id.edtTxtPassword, PASSWORD);
        bob.findViewById(R.id.btnLogin).performClick();
        waitFor(bob, CompanyProfileFragment.class);
        idleUntil(() -> pubNub().channels(TOKEN).equals(set("hiya_ios", "hiya_emp", "emp_" + empId)));

        // Ann wants his position's role: the match is published on his channel and pushed to his device.
        type(ann, R.id.edtTxtIdealRole, "Chef");
        type(ann, R.id.edtTxtOtherRole, "Barista");
        ann.findViewById(R.id.btnNextStep).performClick();
        idleUntil(() -> pubNub().pushed(TOKEN).size() == 1);
        assertEquals(MATCH, alert(pubNub().published("emp_" + empId).get(0)));
        assertEquals(MATCH, alert(pubNub().pushed(TOKEN).get(0)));

        tapInDrawer(bob, R.id.btnEmployerLogout);
        idleUntil(() -> pubNub().channels(TOKEN).isEmpty());
    }

    @Test
    public void theEmployersShortlistNoticesGoToTheCandidatesChannels() throws Exception {
        employer();
        String ann = candidate("ann", "Barista"), ben = candidate("ben", "Barista"), cat = candidate("cat", "Barista");
        for (String user : new String[] {ann, ben, cat}) {
            post("set_user_position_matches", "employer_id", empId, "position_id", pos, "user_id", user,
                    "profile_status", user.equals(cat) ? "2" : "1");
        }
        post("set_shortlisted_user_for_position", "employer_id", empId, "position_id", pos, "user_id", ben);
        post("add_shortlistname_for_company", "employer_id", empId, "position_id", pos, "shortlistname_company", "Crew");
        SharedPreferenceUtil.putValue(Constants.IS_PURCHESHED_ITEM, true);
        // Bob's company profile, its positions drawer, the position's shortlist.
        BaseActivity bob = logIn(1, "bob@acme.example").get();
        RecyclerView list = HiyaTestHost.positionsDrawer(bob);
        list.getChildAt(0).findViewById(R.id.layoutCandidateMatched).performClick();
        waitFor(bob, ShortListedCandidateFragment.class);
        RecyclerView rows = bob.findViewById(R.id.recylerView);
        idleUntil(() -> rows.getChildCount() == 2);

        // Notify: Ben has his request already, so only Ann is told.
        bob.findViewById(R.id.btnNotify).performClick();
        answer(bob.getString(R.string.request_sent), DialogInterface.BUTTON_NEGATIVE);
        idleUntil(() -> pubNub().published("user_" + ann).size() == 1);
        assertEquals(SHORTLISTED, alert(pubNub().published("user_" + ann).get(0)));
        assertTrue(pubNub().published("user_" + ben).isEmpty());

        // Cat, rejected, is shortlisted again with a request (the row's own notice, over plain HTTP).
        bob.findViewById(R.id.imgBtnUnShortListed).performClick();
        settled(bob);
        RecyclerView rejected = bob.findViewById(R.id.recylerView);
        idleUntil(() -> rejected.getChildCount() == 1);
        rejected.getChildAt(0).findViewById(R.id.imgViewCheckCross).performClick();
        answer(bob.getString(R.string.request_sent2), DialogInterface.BUTTON_NEGATIVE);
        idleUntil(() -> pubNub().published("user_" + cat).size() == 1);
        assertEquals(SHORTLISTED, alert(pubNub().published("user_" + cat).get(0)));
    }

    @Test
    public void anFcmMatchNotifiesTheEmployerAndItsTapOpensTheCompanyProfile() throws Exception {
        employer();
        ActivityController<BaseActivity> bob = logIn(1, "bob@acme.example");
        waitFor(bob.get(), CompanyProfileFragment.class);
        bob.pause(); // he leaves the app
        fcm(SHORTLISTED); // a candidate's notice: not for him
        assertTrue(notifications().isEmpty());
        fcm(MATCH);
        assertEquals(1, notifications().size());
        assertEquals(MATCH, text(notifications().get(0)));
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(6, tap.getIntExtra("code", 0));
        waitFor(Robolectric.buildActivity(BaseActivity.class, tap).setup().get(), CompanyProfileFragment.class);

        // While his company profile is showing, a match opens it at once.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        fcm(MATCH);
        assertTrue(notifications().isEmpty());
        assertEquals(6, HiyaTestHost.nextStartedActivity().getIntExtra("code", 0));
    }

    @Test
    public void eachFcmNotificationOpensTheProfileOfItsOwnMessage() throws Exception {
        // What the employer's login keeps: his match is notified and its tap opens his company profile.
        SharedPreferenceUtil.putValue("empnotify", true);
        fcm(MATCH);
        assertEquals(6, shadowOf(notifications().get(0).contentIntent).getSavedIntent().getIntExtra("code", 0));
        // He logs out and a candidate logs in on the same phone: her notice opens her profile.
        SharedPreferenceUtil.putValue("empnotify", false);
        SharedPreferenceUtil.putValue("cannotify", true);
        fcm(SHORTLISTED);
        assertEquals(SHORTLISTED, text(notifications().get(0)));
        assertEquals(5, shadowOf(notifications().get(0).contentIntent).getSavedIntent().getIntExtra("code", 0));
    }

    @Test
    public void aGcmShortlistNoticeIsNotifiedToTheCandidateUntilSheLogsOut() throws Exception {
        String ann = candidate("ann", "Barista");
        ActivityController<BaseActivity> c = logIn(3, "ann@mail.example");
        waitFor(c.get(), CandidateProfileFragment.class);
        idleUntil(() -> pubNub().channels(TOKEN).equals(set("hiya_candidate", "hiya_ios", "user_" + ann)));
        c.pause(); // she leaves the app
        gcm(MATCH); // an employer's notice: not for her
        assertTrue(notifications().isEmpty());
        gcm(SHORTLISTED);
        assertEquals(1, notifications().size());
        assertEquals(SHORTLISTED, text(notifications().get(0)));
        assertEquals(5, shadowOf(notifications().get(0).contentIntent).getSavedIntent().getIntExtra("code", 0));

        c.resume();
        tapInDrawer(c.get(), R.id.btnLogout);
        idleUntil(() -> pubNub().channels(TOKEN).isEmpty());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        gcm(SHORTLISTED);
        assertTrue(notifications().isEmpty());
    }
}
