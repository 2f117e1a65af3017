package com.rallatro.hiya;

import static com.rallatro.hiya.HiyaTestHost.post;
import static com.rallatro.hiya.HiyaTestHost.idleUntil;
import static com.rallatro.hiya.HiyaTestHost.settled;
import static com.rallatro.hiya.HiyaTestHost.shown;
import static com.rallatro.hiya.HiyaTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.InAppBillingStandInBuyActivity;
import com.rallatro.hiya.backend.BackendServer;
import com.rallatro.hiya.employer.createposition.CreatePositionFragment;
import com.rallatro.hiya.employer.jobcreate.EmployerJobCreateFragment;
import com.rallatro.hiya.employer.readytoinvite.ReadyToInviteFragment;
import com.rallatro.hiya.employer.resucard.ResuCardlFragment;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The purchase gate: billing setup against the store stand-in, and what the "purchased" pref unlocks. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseGateTest {

    /**
     * Server ids: employer and shortlist fill in the employer, the Barista position and the four
     * candidates.
     */
    private BackendServer backend;
    private String empId, pos, ann, ben, dee, cat;

    @Before
    public void setUp() throws Exception {
        // Every test starts with fresh prefs, static fields, EventBus and server data.
        backend = HiyaTestHost.start();
    }

    @After
    public void tearDown() {
        // stop first waits for the app's requests to end, so no request from this test reaches the
        // next test's server.
        HiyaTestHost.stop(backend);
    }

    // ---- the server, over HTTP ----

    /** A registered employer with no position yet, logged in (the prefs LoginFragment sets). */
    private void employer() throws Exception {
        // The employer's id and session come from response_dict.employer_data in the registration
        // reply.
        JSONObject data = post("registerEmployer", "email", "boss@acme.example", "password", "secret1",
                "full_name", "Bo Sun", "company_name", "Acme Cafe", "location", "Sydney NSW")
                .getJSONObject("response_dict").getJSONObject("employer_data");
        empId = data.getString("employer_id");
        // With isposition_exists false, the tests that launch code 6 next wait for
        // EmployerJobCreateFragment.
        SharedPreferenceUtil.putValue("loggedin", true);
        SharedPreferenceUtil.putValue("empID", empId);
        SharedPreferenceUtil.putValue("empSessionId", data.getString("sessionId"));
        SharedPreferenceUtil.putValue("isposition_exists", false);
        // Without save the app would not see the prefs just set.
        SharedPreferenceUtil.save();
    }

    private static String candidate(String first, String last) throws Exception {
        return post("registerUser", "email", first + "@mail.example", "password", "pw12345", "first_name", first,
                "last_name", last, "location", "Sydney NSW").getJSONObject("response_dict").getString("user_id");
    }

    /**
     * The "Crew" shortlist of a barista position: Ann answered interested (she has a phone), Ben and
     * Dee are shortlisted and not yet asked, Cat was set aside.
     */
    private void shortlist() throws Exception {
        // The new position's id is read from the first entry of response_array.
        pos = post("add_new_position", "employer_id", empId, "position", "Barista", "position_location", "Sydney NSW")
                .getJSONArray("response_array").getJSONObject(0).getString("position_id");
        ann = candidate("Ann", "Lee");
        ben = candidate("Ben", "Kim");
        dee = candidate("Dee", "Fox");
        cat = candidate("Cat", "Roe");
        // Only Ann gets a phone; the paid test later dials this number from her ResuCard.
        post("set_candidate_details", "user_id", ann, "phonenum", "0400111222");
        for (String user : new String[]{ann, ben, dee, cat}) {
            // Cat gets profile_status 2, so she is the one row on the unshortlisted tab, and the
            // other three get 1.
            post("set_user_position_matches", "employer_id", empId, "position_id", pos, "user_id", user,
                    "profile_status", user.equals(cat) ? "2" : "1");
        }
        // Ann alone is shortlisted and answers 1, so she counts as interested and is not asked
        // again.
        post("set_shortlisted_user_for_position", "employer_id", empId, "position_id", pos, "user_id", ann);
        post("set_response_for_position", "user_id", ann, "position_id", pos, "user_response_status", "1");
        // The drawer row is later found by the text "Crew".
        post("add_shortlistname_for_company", "employer_id", empId, "position_id", pos, "shortlistname_company", "Crew");
        // With a position on record, the tests that launch code 6 next wait for the positions
        // list.
        SharedPreferenceUtil.putValue("isposition_exists", true);
        SharedPreferenceUtil.save();
    }

    /** A shortlisted candidate's profile and answer statuses, as the server holds them. */
    private String statuses(String user) throws Exception {
        // Gives profile_status/user_response_status: for example "1/0" for Ben once shortlist has
        // run, and "1/3" after a paid notify.
        JSONArray rows = post("get_all_users_by_positionhistory", "employer_id", empId, "position_id", pos)
                .getJSONObject("response_dict").getJSONArray("candidate_data");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject p = rows.getJSONObject(i).getJSONObject("user_Profile");
            if (p.getString("user_id").equals(user)) {
                return p.getString("profile_status") + "/" + p.getString("user_response_status");
            }
        }
        throw new AssertionError("no row for " + user);
    }

    /**
     * The app's request runs on its own thread, so the server is polled until the value matches;
     * idleUntil fails after 10 s.
     */
    private void awaitStatuses(String user, String expected) {
        idleUntil(() -> {
            try {
                return statuses(user).equals(expected);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private JSONArray jobs() throws Exception {
        // The employer's positions as the server lists them; the tests read the count and the
        // titles.
        return post("get_positions_by_employerId", "employer_id", empId).getJSONObject("response_dict").getJSONArray("job_list");
    }

    /** Each position's invite code (the text "null" for none) by its title. */
    private Map<String, String> inviteCodes() throws Exception {
        JSONArray jobs = jobs();
        // Keyed by job title, so the tests rely on their three positions having distinct titles.
        Map<String, String> codes = new HashMap<>();
        for (int i = 0; i < jobs.length(); i++) {
            codes.put(jobs.getJSONObject(i).getString("job_title"), jobs.getJSONObject(i).getString("invited_code"));
        }
        return codes;
    }

    // ---- the user's part ----

    private static void settle() {
        // Advances the main looper by 500 ms of simulated time, running delayed posts such as
        // dialogs shown after a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is read before the click, because the click dismisses the dialog.
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(button).performClick();
        settle();
        return text;
    }

    /** Types into a suggestion field and taps the suggestion, which the typed text alone matches. */
    private static void pick(AutoCompleteTextView field, String text) {
        idleUntil(() -> field.getAdapter() != null); // the suggestions came
        field.requestFocus();
        field.setText(text);
        // Waits until exactly one suggestion is left and it equals the text, so index 0 is the one
        // wanted.
        idleUntil(() -> field.getAdapter().getCount() == 1
                && text.equals(((Filterable) field.getAdapter()).getFilter().convertResultToString(field.getAdapter().getItem(0)).toString()));
        field.showDropDown();
        settle();
        // Selecting and then completing acts like a tap on the suggestion.
        field.setListSelection(0);
        field.performCompletion();
    }

    /** Fills a position form: title, two skills, place and work type (a view id), once the lists have loaded. */
    private static void fillPosition(BaseActivity a, String title, int workType) {
        AutoCompleteTextView skills = a.findViewById(R.id.autoCompleteSkills);
        // The skills list is awaited first, so that both suggestion lists have loaded before
        // picking.
        idleUntil(() -> skills.getAdapter() != null);
        pick(a.findViewById(R.id.autoCompletePostionTitle), title);
        pick(skills, "Latte art");
        // Adds a second skill row; the row's second child is its suggestion field.
        a.findViewById(R.id.layoutAddSkills).performClick();
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.layoutSkills)).getChildAt(0);
        pick((AutoCompleteTextView) ((ViewGroup) row.getChildAt(0)).getChildAt(1), "Customer service");
        a.findViewById(R.id.edtViewLocation).performClick();
        // The location field opens the place search; pickPlace plays the user there and returns
        // its result.
        HiyaTestHost.pickPlace(a, "Sydney NSW");
        // Drops the place search from the started queue, so later checks see only what the app
        // starts next.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        a.findViewById(workType).performClick();
    }

    /** The dashboard's "new position search" form, filled. */
    private static BaseActivity newPositionForm(String title) {
        // With a position on record, code 6 opens the dashboard with its positions list.
        BaseActivity a = HiyaTestHost.launch(6);
        idleUntil(() -> ((RecyclerView) a.findViewById(R.id.recyclerViewPosition)).getAdapter() != null);
        // The new-search button is tapped only once the dashboard's load has ended.
        settled(a);
        a.findViewById(R.id.btnNewPositionSearch).performClick();
        waitFor(a, CreatePositionFragment.class);
        fillPosition(a, title, R.id.checkBoxFullTime);
        return a;
    }

    /** The dashboard's positions drawer, tapping the "Crew" shortlist; returns the shortlisted rows. */
    private static RecyclerView openShortlist(BaseActivity a) {
        RecyclerView list = HiyaTestHost.positionsDrawer(a);
        // Tapping the Crew row opens its shortlist: Ann, Ben and Dee, as Cat was set aside.
        row(list, "Crew").findViewById(R.id.layoutCandidateMatched).performClick();
        return rows(a, 3);
    }

    /** The shown tab's candidate list, once it holds that many candidates and its load has ended. */
    private static RecyclerView rows(BaseActivity a, int count) {
        // Checks the adapter's count and also that rows are laid out, since row() needs view
        // holders.
        idleUntil(() -> a.findViewById(R.id.recylerView) != null
                && ((RecyclerView) a.findViewById(R.id.recylerView)).getAdapter() != null
                && ((RecyclerView) a.findViewById(R.id.recylerView)).getAdapter().getItemCount() == count
                && ((RecyclerView) a.findViewById(R.id.recylerView)).getChildCount() > 0);
        settled(a);
        return a.findViewById(R.id.recylerView);
    }

    /** The row of a list that shows the text, scrolled into view. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolls each position into view first, so that a view holder exists for it.
            list.scrollToPosition(i);
            settle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            ArrayList<View> found = new ArrayList<>();
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static int icon(View root, int id) {
        // The resource id the drawable was made from, so icons can be compared by id.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The store's part: the app has opened the buy screen; it answers (the stand-in's user cancels)
     * and its result goes back to the app with the request code the app asked for.
     */
    private static void storeAnswers(BaseActivity a) {
        // Lets the app finish starting the buy screen before the queue is read.
        settle();
        Intent buy = nextStarted();
        assertEquals(InAppBillingStandInBuyActivity.class.getName(), buy.getComponent().getClassName());
        ShadowActivity.IntentSenderRequest request = shadowOf(a).getLastIntentSenderRequest();
        // 10001 is the request code the app gives the buy screen; the result must come back under
        // the same code.
        assertEquals(10001, request.requestCode);
        Activity screen = Robolectric.buildActivity(InAppBillingStandInBuyActivity.class, buy).create().get();
        a.onActivityResult(request.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
        // Nothing else is started after the cancel, so the action stays locked.
        assertNull(nextStarted());
    }

    private static boolean logged(String tag, String text) {
        // Looks for an exact log message under a tag, as the billing setup writes them.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(text)) {
                return true;
            }
        }
        return false;
    }

    // ---- the jobs ----

    @Test
    public void billingSetupFindsNoSubscription() {
        // Code 1 starts billing setup; the test waits for its last log line, then checks the
        // earlier steps.
        HiyaTestHost.launch(1);
        idleUntil(() -> logged("IAB", "User is NOT PREMIUM"));
        assertTrue(logged("IabHelper", "Subscriptions are supported."));
        assertTrue(logged("Success", "Query inventory was successful."));
        // No subscription is found, so the purchased pref stays false.
        assertFalse(SharedPreferenceUtil.getBoolean(Constants.IS_PURCHESHED_ITEM, false));
    }

    @Test
    public void unpaidEachGatedActionOpensTheBuyScreenAndStaysLocked() throws Exception {
        employer();
        BaseActivity a = HiyaTestHost.launch(6);
        waitFor(a, EmployerJobCreateFragment.class);
        a.findViewById(R.id.btnInviteCandidates).performClick();
        // An unfilled form gets the "more info" alert and does not reach the gate.
        assertEquals(a.getString(R.string.enter_more_info), answer(DialogInterface.BUTTON_POSITIVE));
        fillPosition(a, "Chef", R.id.radioBtnFullTime);
        a.findViewById(R.id.btnInviteCandidates).performClick();
        // The filled form gets the video-screening dialog, and its positive button opens the buy
        // screen.
        assertEquals(a.getString(R.string.video_screening), answer(DialogInterface.BUTTON_POSITIVE));
        storeAnswers(a);
        assertTrue(shown(a) instanceof EmployerJobCreateFragment);
        // The cancelled purchase leaves no position on the server.
        assertEquals(0, jobs().length());

        shortlist();
        BaseActivity b = newPositionForm("Waiter");
        b.findViewById(R.id.btnViewInvited).performClick();
        assertEquals(b.getString(R.string.video_screening), answer(DialogInterface.BUTTON_POSITIVE));
        storeAnswers(b);
        assertTrue(shown(b) instanceof CreatePositionFragment);
        // Only Barista exists; Waiter was not saved.
        assertEquals(1, jobs().length());

        BaseActivity c = HiyaTestHost.launch(6);
        RecyclerView rows = openShortlist(c);
        row(rows, "Ann L.").findViewById(R.id.imgViewEmail).performClick();
        storeAnswers(c);
        // The email icon turns grey once the purchase is cancelled.
        assertEquals(R.mipmap.grey_mail_icon, icon(row(rows, "Ann L."), R.id.imgViewEmail));
        c.findViewById(R.id.btnNotify).performClick();
        storeAnswers(c);
        // Notify was refused, so Ben keeps response status 0.
        assertEquals("1/0", statuses(ben));

        c.findViewById(R.id.imgBtnUnShortListed).performClick();
        rows(c, 1).getChildAt(0).findViewById(R.id.imgViewCheckCross).performClick();
        // The negative button is the dialog's "Yes".
        assertEquals(c.getString(R.string.request_sent2), answer(DialogInterface.BUTTON_NEGATIVE)); // "Yes"
        storeAnswers(c);
        // Cat is still set aside with status 2/0.
        assertEquals("2/0", statuses(cat));

        c.findViewById(R.id.imgBtnShortListed).performClick();
        row(rows(c, 3), "Ann L.").performClick();
        settle();
        assertTrue(shown(c) instanceof ResuCardlFragment);
        settled(c);
        // Email and call on Ann's ResuCard each open the buy screen, and both icons end grey.
        for (int id : new int[]{R.id.imgViewEmail, R.id.imgViewCall}) {
            c.findViewById(id).performClick();
            storeAnswers(c);
        }
        assertEquals(R.mipmap.grey_resuecard_email_icon, icon(c.getWindow().getDecorView(), R.id.imgViewEmail));
        assertEquals(R.mipmap.resuecard_phone_grey_icon, icon(c.getWindow().getDecorView(), R.id.imgViewCall));
    }

    @Test
    public void paidEachGatedActionRuns() throws Exception {
        employer();
        // The purchased pref is set before launch, so the gate opens from the start.
        SharedPreferenceUtil.putValue(Constants.IS_PURCHESHED_ITEM, true);
        SharedPreferenceUtil.save();
        BaseActivity a = HiyaTestHost.launch(6);
        waitFor(a, EmployerJobCreateFragment.class);
        fillPosition(a, "Chef", R.id.radioBtnFullTime);
        a.findViewById(R.id.btnInviteCandidates).performClick();
        waitFor(a, ReadyToInviteFragment.class);

        shortlist();
        BaseActivity b = newPositionForm("Waiter");
        b.findViewById(R.id.btnViewInvited).performClick();
        waitFor(b, ReadyToInviteFragment.class);
        // No buy screen was started along the way.
        assertNull(nextStarted());
        Map<String, String> codes = inviteCodes();
        // Chef and Waiter, created through the gate, get invite codes; Barista, created over HTTP,
        // has none.
        assertEquals(3, codes.size());
        assertNotEquals("null", codes.get("Chef"));
        assertNotEquals("null", codes.get("Waiter"));
        assertEquals("null", codes.get("Barista"));

        BaseActivity c = HiyaTestHost.launch(6);
        RecyclerView rows = openShortlist(c);
        // Paid, the email icon is the coloured one.
        assertEquals(R.mipmap.mail_icon, icon(row(rows, "Ann L."), R.id.imgViewEmail));
        row(rows, "Ann L.").findViewById(R.id.imgViewEmail).performClick();
        assertMailTo("Ann@mail.example");
        c.findViewById(R.id.btnNotify).performClick();
        assertEquals(c.getString(R.string.request_sent), answer(DialogInterface.BUTTON_NEGATIVE)); // "Yes"
        // Notify asks both candidates not yet asked, setting their response status to 3; Ann had
        // already answered.
        awaitStatuses(ben, "1/3");
        awaitStatuses(dee, "1/3");

        c.findViewById(R.id.imgBtnUnShortListed).performClick();
        rows(c, 1).getChildAt(0).findViewById(R.id.imgViewCheckCross).performClick();
        assertEquals(c.getString(R.string.request_sent2), answer(DialogInterface.BUTTON_NEGATIVE)); // "Yes"
        // Asking Cat also moves her profile status from 2 to 1.
        awaitStatuses(cat, "1/3");

        c.findViewById(R.id.imgBtnShortListed).performClick();
        // Cat now joins the shortlist, giving four rows.
        row(rows(c, 4), "Ann L.").performClick();
        settle();
        assertTrue(shown(c) instanceof ResuCardlFragment);
        settled(c);
        assertEquals(R.mipmap.resuecard_phone_icon, icon(c.getWindow().getDecorView(), R.id.imgViewCall));
        c.findViewById(R.id.imgViewEmail).performClick();
        assertMailTo("Ann@mail.example");
        c.findViewById(R.id.imgViewCall).performClick();
        // The call dialog's message is Ann's number, and its negative button places the call.
        assertEquals("0400111222", answer(DialogInterface.BUTTON_NEGATIVE)); // "Call this candidate?" "Call"
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0400111222", dial.getDataString());
    }

    private static void assertMailTo(String address) {
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(address, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /** Taps "invite" on the filled first-position form and "OK, let's go" on the unlock dialog. */
    private static BaseActivity inviteFromFirstPosition() {
        // Needs employer to have run, so that code 6 opens the first-position form.
        BaseActivity a = HiyaTestHost.launch(6);
        waitFor(a, EmployerJobCreateFragment.class);
        fillPosition(a, "Chef", R.id.radioBtnFullTime);
        a.findViewById(R.id.btnInviteCandidates).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        return a;
    }

    @Test
    public void theInviteStaysLockedWhenTheBuyScreenGivesNoAnswerOrThereIsNoStore() throws Exception {
        employer();
        BaseActivity a = inviteFromFirstPosition();
        settle();
        assertEquals(InAppBillingStandInBuyActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Cancels the buy screen with no data, as Back would.
        a.onActivityResult(10001, Activity.RESULT_CANCELED, null); // the buy screen left with Back: no data
        settle();
        assertTrue(shown(a) instanceof EmployerJobCreateFragment);

        // With the billing service unbindable, the second run starts no buy screen at all.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        BaseActivity b = inviteFromFirstPosition();
        settle();
        assertNull(nextStarted());
        assertTrue(shown(b) instanceof EmployerJobCreateFragment);
        assertEquals(0, jobs().length());
        // Neither run unlocked anything: no position was saved, and the purchased pref is still
        // false.
        assertFalse(SharedPreferenceUtil.getBoolean(Constants.IS_PURCHESHED_ITEM, false));
    }
}
