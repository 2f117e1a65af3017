/*
 * Tests the employer's side against the local backend: candidate cards, a candidate's card detail,
 * the shortlist screens and the offer form. Each test sets up server state with posts, then opens
 * the app as an already logged-in employer by writing session values to shared preferences rather
 * than using the login form. It works the screens through clicks, touches sent straight to the
 * card, toolbar popups and dialog buttons. Results are read back from the position's history and
 * polled with await and awaitRow, because the app's calls complete asynchronously. employerPosts
 * must run first, since it sets empId, session and pos, which openPosition, decide, history and
 * row all use.
 */
package com.rallatro.hiya.employer;

import static com.rallatro.hiya.HiyaTestHost.post;
import static com.rallatro.hiya.HiyaTestHost.settled;
import static com.rallatro.hiya.HiyaTestHost.idleUntil;
import static com.rallatro.hiya.HiyaTestHost.shown;
import static com.rallatro.hiya.HiyaTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.InAppBillingStandInBuyActivity;
import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.HiyaTestHost;
import com.rallatro.hiya.R;
import com.rallatro.hiya.backend.BackendServer;
import com.rallatro.hiya.employer.candidatematches.CandidatMatchedSecondFragment;
import com.rallatro.hiya.employer.candidatematches.CandidateMatchesFragment;
import com.rallatro.hiya.employer.card.SwipeFlingAdapterView;
import com.rallatro.hiya.employer.createposition.CreatePositionFragment;
import com.rallatro.hiya.employer.positiondetails.PositionDetailsFragment;
import com.rallatro.hiya.employer.positionpreview.PositionPreviewFragment;
import com.rallatro.hiya.employer.questions.QuestionVideoScreen;
import com.rallatro.hiya.employer.resucard.ResuCardlFragment;
import com.rallatro.hiya.employer.shortlistedcandidate.ShortListedCandidateFragment;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.Constants;
import com.rallatro.hiya.videoview.EmployeePlayVideoFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Employer jobs 8-11: the matches' swipe cards, a candidate's ResuCard, shortlists, the offer. */
@RunWith(RobolectricTestRunner.class)
public class CandidateShortlistTest {

    /**
     * The local backend's base address; assertPlays compares video paths with it and strips it off
     * to download the same file.
     */
    private static final String URL = "http://localhost:" + HiyaTestHost.PORT + "/hiya/";
    private BackendServer backend;
    /**
     * All three are set by employerPosts and are null until it runs.
     */
    private String empId, session, pos;

    @Before
    public void setUp() throws Exception {
        backend = HiyaTestHost.start();
    }

    @After
    public void tearDown() {
        HiyaTestHost.stop(backend);
    }

    private static byte[] call(String method, String path, byte[] body) throws Exception {
        // A raw request outside the post helper, for the server's file store. The body must be
        // written before getInputStream, which sends the request and reads the reply. A status of
        // 400 or above makes getInputStream throw, so a failed upload or download fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** The employer registers and posts a position for the title (an invite position if asked). */
    private JSONObject employerPosts(String title, boolean invite) throws Exception {
        // The email is fixed, so employerPosts can be called only once per test.
        JSONObject emp = post("registerEmployer", "email", "boss@cafe.example", "password", "secret1",
                "full_name", "Bo Sun", "company_name", "Bean Cafe", "location", "Sydney")
                .getJSONObject("response_dict").getJSONObject("employer_data");
        empId = emp.getString("employer_id");
        session = emp.getString("sessionId");
        // An invite position comes back as one object in response_dict and a normal position as
        // the first entry of response_array. Either way the method returns that object, from which
        // the invite test reads invited_code.
        JSONObject r = post(invite ? "add_invite_position" : "add_new_position", "employer_id", empId,
                "position", title, "position_location", "Sydney", "max_salary", "60");
        JSONObject p = invite ? r.getJSONObject("response_dict") : r.getJSONArray("response_array").getJSONObject(0);
        pos = p.getString("position_id");
        return p;
    }

    /** A candidate signs up (form: more fields) and, given a role, wants it; returns the user id. */
    private static String candidate(String first, String last, String role, String... form) throws Exception {
        // The email is built from the first name, so first names must differ within a test. The
        // extra form values are appended as alternating keys and values, such as invited_code
        // followed by the code.
        List<String> all = new ArrayList<>(Arrays.asList("email", first + "@mail.example", "password", "pw12345",
                "first_name", first, "last_name", last, "location", "Sydney"));
        all.addAll(Arrays.asList(form));
        String id = post("registerUser", all.toArray(new String[0])).getJSONObject("response_dict").getString("user_id");
        // A null role skips the preferences; the invite test registers its invited candidate this
        // way.
        if (role != null) {
            post("save_user_preferences", "user_id", id, "ideal_role", role);
        }
        return id;
    }

    private void decide(String user, String profileStatus) throws Exception {
        // In these tests profile_status 1 follows a right swipe or an accept, 2 a left swipe or a
        // reject, and 3 a card that was only opened.
        post("set_user_position_matches", "employer_id", empId, "position_id", pos, "user_id", user, "profile_status", profileStatus);
    }

    /** The position's data and candidates as the server holds them. */
    private JSONObject history() throws Exception {
        return post("get_all_users_by_positionhistory", "employer_id", empId, "position_id", pos).getJSONObject("response_dict");
    }

    /**
     * Finds the candidate's user_Profile inside the history's candidate_data, and throws rather
     * than return null when the user has no row.
     */
    private JSONObject row(String user) throws Exception {
        JSONArray list = history().getJSONArray("candidate_data");
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = list.getJSONObject(i).getJSONObject("user_Profile");
            if (p.getString("user_id").equals(user)) return p;
        }
        throw new AssertionError("no row for " + user);
    }

    /**
     * Unlike a plain boolean supplier, holds() may throw, so server reads with checked exceptions
     * can be used directly as wait conditions.
     */
    private interface Check {
        boolean holds() throws Exception;
    }

    /** Runs the app until the server holds what the check asks. */
    private static void await(Check check) {
        // Any checked failure in the check becomes an AssertionError, so a broken server read
        // fails the test.
        idleUntil(() -> {
            try {
                return check.holds();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private void awaitRow(String user, String key, String value) {
        await(() -> row(user).getString(key).equals(value));
    }

    /** The logged-in employer opens the app, the positions drawer, and taps the position. */
    private BaseActivity openPosition() {
        // Writes the values a logged-in employer with a position leaves, then saves them before
        // launch so the new activity reads them.
        SharedPreferenceUtil.putValue("loggedin", true);
        SharedPreferenceUtil.putValue("empID", empId);
        SharedPreferenceUtil.putValue("empSessionId", session);
        SharedPreferenceUtil.putValue("isposition_exists", true);
        SharedPreferenceUtil.save();
        BaseActivity a = HiyaTestHost.launch(6);
        RecyclerView list = HiyaTestHost.positionsDrawer(a);
        // Taps the matched-candidates area of the first position in the drawer.
        list.getChildAt(0).findViewById(R.id.layoutCandidateMatched).performClick();
        // Waits until the company profile has given way to whatever screen the position opens.
        idleUntil(() -> !(shown(a) instanceof com.rallatro.hiya.employer.profile.CompanyProfileFragment));
        // Also waits for the new screen's loads, so callers can read its cards or rows at once.
        settled(a);
        return a;
    }

    /** Runs the app half a second on (the cards' and dialogs' animations), then until the screens' loads have ended. */
    private static void settle(BaseActivity a) {
        // Moves the clock 500 ms so card and dialog animations end, then waits for loads to
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settled(a);
    }

    private static View topCard(BaseActivity a) {
        return ((SwipeFlingAdapterView) a.findViewById(R.id.frame)).getSelectedView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(BaseActivity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Drags the top card dx pixels (0: a tap). */
    private static void drag(BaseActivity a, float dx) {
        View card = topCard(a);
        long t = android.os.SystemClock.uptimeMillis();
        // Touches go straight to the card, not the window, at the fixed card-local point 100,100
        // with all timestamps equal. For dx = 200 the moves reach 200 and 300, and the finger
        // lifts at 300. For dx = 0 no move is sent, so the gesture is a tap.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        if (dx != 0) {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
        settle(a);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogText() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void answer(BaseActivity a, int button) {
        // Presses without checking the dialog is showing; callers read dialogText first where the
        // message matters.
        dialog().getButton(button).performClick();
        settle(a);
    }

    private static void popup(BaseActivity a, int item) {
        a.findViewById(R.id.imgViewToolbarPopup).performClick();
        // The item is looked up in the popup window Robolectric recorded last, the one the toolbar
        // click just opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        settle(a);
    }

    private static void back(BaseActivity a) {
        // Back is delivered as a key-up on the shown fragment's view rather than through the
        // activity.
        shown(a).getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(a);
    }

    /** The class of the next activity the app started, or null. */
    private static String nextStarted() {
        // getNextStartedActivity consumes the intent it returns, so a second call gives the next
        // start or null.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void swipesShortlistAndRejectUntilNoCardIsLeft() throws Exception {
        employerPosts("Barista", false);
        String ann = candidate("Ann", "Lee", "Barista");
        String ben = candidate("Ben", "Kim", "Barista");
        // This candidate wants another role and never appears among the cards.
        candidate("Dan", "Ray", "Chef");
        String cat = candidate("Cat", "Roe", "Barista");
        BaseActivity a = openPosition();
        assertTrue(shown(a) instanceof CandidateMatchesFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgViewToolbarRight).getVisibility()); // positions drawer
        // Of the three matching candidates, the one registered last is on top, and cards follow in
        // reverse order of registration.
        assertEquals("Cat R.", text(topCard(a), R.id.txtViewCandidateName));
        topCard(a).findViewById(R.id.btnWatchIntro).performClick();
        // No intro video was uploaded for this candidate, so the button raises a dialog instead of
        // playing.
        assertEquals(a.getString(R.string.video_not_created), dialogText());
        answer(a, DialogInterface.BUTTON_POSITIVE);

        // The first right swipe and the first left swipe each ask for confirmation; the final
        // right swipe, asked once already, needs no dialog.
        drag(a, 200); // right: shortlist, asked the first time
        answer(a, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ben K.", text(topCard(a), R.id.txtViewCandidateName));
        drag(a, -200); // left: reject, asked the first time
        answer(a, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ann L.", text(topCard(a), R.id.txtViewCandidateName));
        drag(a, 200);
        // With no card left the app moves to the second matched-candidates screen.
        waitFor(a, CandidatMatchedSecondFragment.class);
        awaitRow(cat, "profile_status", "1");
        awaitRow(ben, "profile_status", "2");
        awaitRow(ann, "profile_status", "1");

        a.findViewById(R.id.btnShortListedCandidate).performClick();
        settle(a);
        assertTrue(shown(a) instanceof ShortListedCandidateFragment);
        RecyclerView rows = a.findViewById(R.id.recylerView);
        // The shortlist holds the two candidates swiped right.
        idleUntil(() -> rows.getChildCount() == 2); // Cat and Ann
    }

    @Test
    public void popupSwitchesBetweenInvitedAndMatchedCandidates() throws Exception {
        String code = employerPosts("Waiter", true).getString("invited_code");
        candidate("Ann", "Lee", "Waiter");
        candidate("Ben", "Kim", "Waiter");
        // This candidate has no role and signs up with the position's invite code.
        candidate("Dee", "Fox", null, "invited_code", code);
        BaseActivity a = openPosition();
        // An invite position opens on its invited candidates.
        assertEquals(a.getString(R.string.invited_candidates), text(a, R.id.txtViewToolbarTitle));
        assertEquals("Dee F.", text(topCard(a), R.id.txtViewCandidateName));

        popup(a, R.id.txtViewShowMatches);
        // Matches are the two candidates with the role; the one registered last is on top.
        idleUntil(() -> "Ben K.".equals(text(topCard(a), R.id.txtViewCandidateName)));
        assertEquals(a.getString(R.string.title_emp_cand_matches), text(a, R.id.txtViewToolbarTitle));
        popup(a, R.id.txtViewShowInvited);
        idleUntil(() -> "Dee F.".equals(text(topCard(a), R.id.txtViewCandidateName)));

        // Refine search opens the position form; its left toolbar button goes back to the cards.
        popup(a, R.id.txtViewRefineSearch);
        assertTrue(shown(a) instanceof CreatePositionFragment);
        a.findViewById(R.id.txtViewToolBarLeft).performClick();
        settle(a);
        popup(a, R.id.txtViewViewShortlist);
        assertTrue(shown(a) instanceof ShortListedCandidateFragment);
    }

    @Test
    public void resuCardIsMarkedSeenPlaysTheVideosAndAccepts() throws Exception {
        employerPosts("Barista", false);
        String ben = candidate("Ben", "Kim", "Barista");
        String ann = candidate("Ann", "Lee", "Barista");
        // Uploads 3 and 2 bytes, lengths that assertPlays checks by downloading the files again.
        call("PUT", "files/intro_ann.mp4", new byte[]{1, 2, 3});
        call("PUT", "files/ques1_ann.mp4", new byte[]{4, 5});
        post("setUserVideo", "user_id", ann, "intro", "intro_ann.mp4", "ques1", "ques1_ann.mp4");
        BaseActivity a = openPosition();
        // Tapping a card opens the candidate's card detail and marks the candidate seen on the
        // server (3).
        drag(a, 0);
        assertTrue(shown(a) instanceof ResuCardlFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgViewToolbarRight).getVisibility());
        awaitRow(ann, "profile_status", "3");

        a.findViewById(R.id.btnWatchIntro).performClick();
        settle(a);
        assertPlays(a, "intro_ann.mp4", 3);
        back(a);
        a.findViewById(R.id.btnWatchInterview).performClick();
        settle(a);
        assertTrue(shown(a) instanceof QuestionVideoScreen);
        // The second question has no uploaded video, so it raises a dialog instead of playing.
        a.findViewById(R.id.layoutQ2).performClick();
        assertEquals(a.getString(R.string.interview_video_not_created), dialogText());
        answer(a, DialogInterface.BUTTON_POSITIVE);
        a.findViewById(R.id.layoutQ1).performClick();
        settle(a);
        assertPlays(a, "ques1_ann.mp4", 2);
        back(a);
        // Two backs: from the player to the question screen, then to the candidate's card.
        back(a);

        assertTrue(shown(a) instanceof ResuCardlFragment);
        // Accepting stores 1 and returns to the cards with the next candidate on top.
        a.findViewById(R.id.imgViewCheck).performClick();
        waitFor(a, CandidateMatchesFragment.class);
        awaitRow(ann, "profile_status", "1");
        assertEquals("Ben K.", text(topCard(a), R.id.txtViewCandidateName));
        drag(a, 0);
        // Rejecting from the card stores 2; with no card left the app moves to the second matched
        // screen.
        a.findViewById(R.id.imgViewCross).performClick();
        idleUntil(() -> shown(a) instanceof CandidatMatchedSecondFragment);
        awaitRow(ben, "profile_status", "2");
    }

    private static void assertPlays(BaseActivity a, String file, int size) throws Exception {
        assertTrue(shown(a) instanceof EmployeePlayVideoFragment);
        VideoView video = a.findViewById(R.id.videoView1);
        // The player's path must be the server's file URL. Downloading it must give back the
        // uploaded length. Firing onPrepared with a new MediaPlayer must move the view to START,
        // showing the screen starts playback once prepared.
        String path = shadowOf(video).getVideoPath();
        assertEquals(URL + "files/" + file, path);
        assertEquals(size, call("GET", path.substring(URL.length()), null).length);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void contactIconsOfAnInterestedCandidateStayLockedUnpaid() throws Exception {
        employerPosts("Barista", false);
        String ben = candidate("Ben", "Kim", "Barista");
        // The candidate is accepted, shortlisted and answers interested. The shortlist is named up
        // front, unlike the later test that sets no name and meets a naming dialog.
        post("set_candidate_details", "user_id", ben, "phonenum", "0400111222");
        decide(ben, "1");
        post("set_shortlisted_user_for_position", "employer_id", empId, "position_id", pos, "user_id", ben);
        post("set_response_for_position", "user_id", ben, "position_id", pos, "user_response_status", "1");
        post("add_shortlistname_for_company", "employer_id", empId, "position_id", pos, "shortlistname_company", "Crew");
        BaseActivity a = openPosition();
        RecyclerView rows = a.findViewById(R.id.recylerView);
        // With a shortlisted candidate the position opens on the shortlist, here with one row.
        idleUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        settle(a);
        assertTrue(shown(a) instanceof ResuCardlFragment);
        // The accept icon is hidden for a candidate already on the shortlist.
        assertEquals(View.GONE, a.findViewById(R.id.imgViewCheck).getVisibility());
        View email = a.findViewById(R.id.imgViewEmail), phone = a.findViewById(R.id.imgViewCall);
        assertEquals(View.VISIBLE, email.getVisibility());
        for (View icon : new View[]{email, phone}) {
            icon.performClick();
            settle(a);
            // Without a purchase each contact icon starts the purchase screen; the following null
            // shows the click started nothing else.
            assertEquals(InAppBillingStandInBuyActivity.class.getName(), nextStarted());
            assertNull(nextStarted());
        }
    }

    @Test
    public void shortlistIsRenamedSharedAndSortedAndNotifyStaysLockedUnpaid() throws Exception {
        employerPosts("Barista", false);
        String ann = candidate("Ann", "Lee", "Barista");
        String ben = candidate("Ben", "Kim", "Barista");
        String cat = candidate("Cat", "Roe", "Barista");
        decide(ann, "1");
        decide(ben, "1");
        decide(cat, "2");
        post("set_shortlisted_user_for_position", "employer_id", empId, "position_id", pos, "user_id", ben);
        BaseActivity a = openPosition();
        // Two candidates were accepted, so the position opens on a shortlist of two rows.
        assertTrue(shown(a) instanceof ShortListedCandidateFragment);
        RecyclerView rows = a.findViewById(R.id.recylerView);
        idleUntil(() -> rows.getChildCount() == 2);
        // The naming dialog ends with the position's title and a question mark.
        assertEquals(a.getString(R.string.whould_you_like) + " Barista?", dialogText());
        answer(a, DialogInterface.BUTTON_POSITIVE); // "Edit"
        ((EditText) dialog().findViewById(R.id.edtViewShortListName)).setText(" Morning crew ");
        answer(a, DialogInterface.BUTTON_NEGATIVE); // "Save"
        await(() -> "Morning crew".equals(history().getJSONObject("position_data").getString("shortlistname_company")));

        popup(a, R.id.txtViewSendToColleageues);
        // The started intent is a chooser carrying the actual send intent as EXTRA_INTENT.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The mail body lists each shortlisted candidate's short name followed by a link built
        // from the user id.
        assertTrue(body, body.contains("Ben K. ( http://jobs.example/web/#/candidate/" + ben + "/resu-card)"));
        assertTrue(body, body.contains("Ann L. ( http://jobs.example/web/#/candidate/" + ann + "/resu-card)"));

        a.findViewById(R.id.btnNotify).performClick();
        settle(a);
        assertEquals(InAppBillingStandInBuyActivity.class.getName(), nextStarted());
        // Unpaid, notify only opens the purchase screen; no request is sent, so the answer stays
        // at 0.
        assertEquals("0", row(ann).getString("user_response_status"));

        assertEquals("Ann L.", text(rows.getChildAt(1), R.id.txtViewCandidateName));
        // The check-cross icon on a shortlisted row rejects the candidate (2), and the row leaves
        // the list.
        rows.getChildAt(1).findViewById(R.id.imgViewCheckCross).performClick();
        awaitRow(ann, "profile_status", "2");
        idleUntil(() -> rows.getChildCount() == 1);
        settled(a);
        // The rejected tab holds the candidate rejected from the start and the one just moved,
        // with the earlier reject first.
        a.findViewById(R.id.imgBtnUnShortListed).performClick();
        settle(a);
        RecyclerView rejected = a.findViewById(R.id.recylerView);
        idleUntil(() -> rejected.getChildCount() == 2);
        assertEquals("Cat R.", text(rejected.getChildAt(0), R.id.txtViewCandidateName));
        rejected.getChildAt(0).findViewById(R.id.imgViewCheckCross).performClick();
        assertEquals(a.getString(R.string.request_sent2), dialogText());
        answer(a, DialogInterface.BUTTON_POSITIVE); // "No": shortlist without a request
        awaitRow(cat, "profile_status", "1");
        idleUntil(() -> rejected.getChildCount() == 1);
    }

    @Test
    public void offerDetailsAreSavedPreviewedAndSentToTheShortlist() throws Exception {
        employerPosts("Barista", false);
        String ann = candidate("Ann", "Lee", "Barista");
        String ben = candidate("Ben", "Kim", "Barista");
        decide(ann, "1");
        decide(ben, "1");
        post("add_shortlistname_for_company", "employer_id", empId, "position_id", pos, "shortlistname_company", "Crew");
        // The purchase flag is set before launch, so notify goes on to the offer dialog instead of
        // the purchase screen.
        SharedPreferenceUtil.putValue(Constants.IS_PURCHESHED_ITEM, true);
        BaseActivity a = openPosition();
        RecyclerView rows = a.findViewById(R.id.recylerView);
        idleUntil(() -> rows.getChildCount() == 2);
        a.findViewById(R.id.btnNotify).performClick();
        assertEquals(a.getString(R.string.to_make_your_offer), dialogText());
        answer(a, DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(a) instanceof PositionDetailsFragment);
        // The offer form opens filled with the position's title.
        assertEquals("Barista", text(a, R.id.edtViewJobTitle));

        a.findViewById(R.id.txtViewToolBarCancel).performClick(); // "Save" with nothing filled in
        // Saving an empty form stops at the first missing field, the company description.
        assertEquals(a.getString(R.string.company_desc), dialogText());
        answer(a, DialogInterface.BUTTON_POSITIVE);
        ((EditText) a.findViewById(R.id.edtViewCompanyDesc)).setText("A busy corner cafe.");
        ((EditText) a.findViewById(R.id.edtViewPositionDesc)).setText("Morning shifts.");
        ((EditText) a.findViewById(R.id.edtViewResponsiblities1)).setText("Pull shots");
        ((EditText) a.findViewById(R.id.edtViewResponsiblities2)).setText("Steam milk");
        // Adds a third responsibility row. Its text field is reached by a fixed path of child
        // indexes: the last row, its child 0, that child's child 1, then child 0. A layout change
        // in the row breaks this lookup.
        a.findViewById(R.id.txtAddAnotherResponsibility).performClick();
        ViewGroup extra = a.findViewById(R.id.layoutKeyResponsiblities);
        ((EditText) ((ViewGroup) ((ViewGroup) ((ViewGroup) extra.getChildAt(extra.getChildCount() - 1))
                .getChildAt(0)).getChildAt(1)).getChildAt(0)).setText("Greet guests");
        a.findViewById(R.id.txtViewToolBarCancel).performClick();
        await(() -> {
            JSONObject p = history().getJSONObject("position_data");
            // The server joins responsibilities with a pipe in the order they were entered.
            return "Pull shots|Steam milk|Greet guests".equals(p.getString("responsibility"))
                    && "A busy corner cafe.".equals(p.getString("company_description"))
                    && "Morning shifts.".equals(p.getString("job_description"));
        });
        assertTrue(shown(a) instanceof PositionDetailsFragment);
        // Saving keeps the form open and sends nothing to the candidates: the answer is still 0.
        assertEquals("0", row(ann).getString("user_response_status"));

        a.findViewById(R.id.btnPreview).performClick();
        settle(a);
        assertTrue(shown(a) instanceof PositionPreviewFragment);
        assertEquals("Morning shifts.", text(a, R.id.txtViewPosDesc));
        // The preview shows the three saved responsibilities as three rows.
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.layoutKeyResponsiblities)).getChildCount());
        a.findViewById(R.id.txtViewToolBarLeft).performClick();
        settle(a);
        a.findViewById(R.id.btnSend).performClick();
        // Sending sets each shortlisted candidate's answer to 3, the pending value the candidate
        // tests read.
        awaitRow(ann, "user_response_status", "3");
        awaitRow(ben, "user_response_status", "3");
        idleUntil(() -> shown(a) instanceof ShortListedCandidateFragment);
        // Each is told on their own push channel.
        idleUntil(() -> backend.pubNub().published("user_" + ann).size() == 1 && backend.pubNub().published("user_" + ben).size() == 1);
    }
}
