/*
 * Tests the candidate's answers to employer shortlist requests, from setup through the UI to the
 * server. Each test first builds server state with HTTP posts through the shared test host. It
 * then logs in through the real login form and works the screens with clicks, touch drags sent
 * through the activity, and dialog buttons. Outcomes are checked on screen and by reading the
 * stored answer back with answer(). setUp registers the candidate and a preferred role before
 * every test, and activity is only assigned in logIn, so every UI helper needs logIn to have run
 * first.
 */
package com.rallatro.hiya.candidate.shortlist;

import static com.rallatro.hiya.HiyaTestHost.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.HiyaTestHost;
import com.rallatro.hiya.R;
import com.rallatro.hiya.backend.BackendServer;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.employer.card.SwipeFlingAdapterView;
import com.rallatro.hiya.videoview.VideoViewFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The candidate's answers to shortlist requests: swipe cards, the company detail and the manage tabs. */
@RunWith(RobolectricTestRunner.class)
public class ShortlistTest {

    /**
     * Used both to register in setUp and to fill the login form in logIn, so the two must stay in
     * step.
     */
    private static final String EMAIL = "sam@example.com", PASSWORD = "secret1";

    private BackendServer backend;
    /**
     * Taken from the registration response in setUp; every server call about the candidate is
     * keyed by it.
     */
    private String userId;
    /** position_id by company name. */
    private final Map<String, String> positions = new HashMap<>();
    /**
     * Stays null until logIn launches the app.
     */
    private BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = HiyaTestHost.start();
        // registerUser returns the new id under response_dict.user_id, which the rest of the test
        // depends on.
        userId = post("registerUser", "email", EMAIL, "password", PASSWORD, "first_name", "Sam",
                "last_name", "Lee", "location", "Sydney NSW").getJSONObject("response_dict").getString("user_id");
        // Sets the same role title that every position in shortlistedBy opens.
        post("save_user_preferences", "user_id", userId, "ideal_role", "Barista");
    }

    @After
    public void tearDown() {
        HiyaTestHost.stop(backend);
    }

    // ---- the server, over HTTP ----

    /** An employer of this company registers, opens a barista position, shortlists the candidate and sends the request. */
    private void shortlistedBy(String company) throws Exception {
        // Each company gets its own employer email, made by replacing spaces with dots, so a test
        // can register several companies; a two-word name X Y becomes X.Y at the example domain.
        String employerId = post("registerEmployer", "email", company.replace(' ', '.') + "@example.com",
                "password", "secret2", "full_name", "Alex", "company_name", company, "location", "Sydney NSW")
                .getJSONObject("response_dict").getJSONObject("employer_data").getString("employer_id");
        // The new position comes back as the first element of response_array; responsibilities are
        // sent joined by a pipe.
        String positionId = post("add_new_position", "employer_id", employerId, "position", "Barista",
                "skill", "Latte art", "job_type", "1", "max_salary", "85", "position_location", "Sydney NSW",
                "company_description", company + " roasts its own beans", "job_description", "Morning shifts",
                "responsibility", "Make coffee|Greet guests")
                .getJSONArray("response_array").getJSONObject(0).getString("position_id");
        // Recorded so answer() can find this company's request by position id later.
        positions.put(company, positionId);
        // The employer accepts the candidate (profile_status 1, the value a right swipe stores in
        // the employer tests) before sending the shortlist request on the next line.
        post("set_user_position_matches", "employer_id", employerId, "position_id", positionId, "user_id", userId, "profile_status", "1");
        post("set_shortlisted_user_for_position", "employer_id", employerId, "position_id", positionId, "user_id", userId);
    }

    /** The candidate's answer to a company's request as the server holds it: 3 pending, 1 interested, 2 not. */
    private String answer(String company) {
        try {
            // Scans every request the server lists for the candidate and matches on position id,
            // not company name, so a company never passed to shortlistedBy gives null.
            JSONArray list = post("company_shortlisted_for_user", "user_id", userId).getJSONArray("response_array");
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("position_id").equals(positions.get(company))) {
                    return list.getJSONObject(i).getString("user_response_status");
                }
            }
            return null;
        } catch (Exception e) {
            // Checked failures become an AssertionError, so callers, including the conditions
            // given to idleUntil, need no throws clause.
            throw new AssertionError(e);
        }
    }

    // ---- the user's part ----

    /** Logs in on the login screen and waits for the ResuCard home to know its shortlist requests and end its load. */
    private void logIn() {
        activity = HiyaTestHost.launch(3);
        ((EditText) activity.findViewById(R.id.edtTxtEmail)).setText(EMAIL);
        ((EditText) activity.findViewById(R.id.edtTxtPassword)).setText(PASSWORD);
        activity.findViewById(R.id.btnLogin).performClick();
        // Showing the profile fragment is not enough: the tests click the toolbar's right icon
        // next, so the wait also needs that icon's click listener attached.
        HiyaTestHost.idleUntil(() -> HiyaTestHost.shown(activity) instanceof CandidateProfileFragment
                && activity.findViewById(R.id.imgViewToolbarRight).hasOnClickListeners());
        HiyaTestHost.settled(activity);
    }

    /** Runs the main looper with the clock moving, so layout passes and card animations finish. */
    private static void settle() {
        // idleFor moves the Robolectric clock forward 500 ms and runs every task due in that span,
        // which a plain idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Waits for the screen class, then lets animations and loads finish before returning it cast,
     * so a caller can use its view straight away, as the back key on the video screen does.
     */
    private <T> T shownAfterServer(Class<T> screen) {
        HiyaTestHost.idleUntil(() -> screen.isInstance(HiyaTestHost.shown(activity)));
        settle();
        HiyaTestHost.settled(activity);
        return screen.cast(HiyaTestHost.shown(activity));
    }

    private View topCard() {
        // The swipe frame's selected view is the card on top of the stack.
        return ((SwipeFlingAdapterView) activity.findViewById(R.id.frame)).getSelectedView();
    }

    /** The rows of the manage screen's open tab. */
    private RecyclerView rows() {
        // Settles first so the list has laid out its rows before callers count or read them.
        settle();
        return (RecyclerView) activity.findViewById(R.id.recylerView);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A finger on the top card moving dx (0: a tap), sent to the window as the screen would. */
    private void drag(float dx) {
        View card = topCard();
        int[] at = new int[2];
        card.getLocationInWindow(at);
        // Touches the centre of the card, in window coordinates, because the events go to the
        // whole window.
        float x = at[0] + card.getWidth() / 2f, y = at[1] + card.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Dispatching through the activity rather than to the card lets every parent, including
        // the swipe frame, see and intercept the gesture as on a device.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves are sent only for a nonzero dx, so drag(0) is a down and up at one point: a tap.
        // For dx = 400 the moves reach +100, +200, +300 and +400 at 20 ms steps, and the up lands
        // at +400 after 100 ms.
        for (int step = 1; step <= 4 && dx != 0; step++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x + dx * step / 4, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        settle();
    }

    private void swipe(boolean right) {
        // The drag spans 0.8 of the width of the card's parent; for a parent 1000 px wide that is
        // 800 px right or left.
        drag((right ? 0.8f : -0.8f) * ((View) topCard().getParent()).getWidth());
    }

    /** Checks that the dialog on screen says message and presses one of its buttons. */
    private static void answerDialog(String message, int button) {
        // The dialog Robolectric saw last; checking that it is showing stops an earlier, dismissed
        // dialog from passing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        // Lets the dismissal and whatever the button starts run before the caller goes on.
        settle();
    }

    // ---- jobs ----

    @Test
    public void swipingRightAndLeftAnswersThePendingRequests() throws Exception {
        shortlistedBy("Bean Co");
        shortlistedBy("Crema Ltd");
        post("setUserVideo", "user_id", userId, "intro", "intro_1.mp4");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logIn();
        // The toolbar badge counts the two pending requests.
        assertEquals("2", text(activity.getWindow().getDecorView(), R.id.txtViewToolbarRightNoti));
        // Back from watching the intro loads the same home again: still two requests.
        activity.findViewById(R.id.btnForVideo).performClick();
        shownAfterServer(VideoViewFragment.class).getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shownAfterServer(CandidateProfileFragment.class);
        assertEquals("2", text(activity.getWindow().getDecorView(), R.id.txtViewToolbarRightNoti));
        activity.findViewById(R.id.imgViewToolbarRight).performClick();
        shownAfterServer(ShortlistRequestFragment.class);
        // The company shortlisted last is the top card.
        assertEquals("Crema Ltd", text(topCard(), R.id.txtViewCompanyName));

        swipe(true); // the first right swipe asks; "no" brings the card back
        answerDialog(activity.getString(R.string.interested_in_this_position), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Crema Ltd", text(topCard(), R.id.txtViewCompanyName));
        // Saying no to the dialog leaves the stored answer at 3, pending.
        assertEquals("3", answer("Crema Ltd"));

        swipe(true); // asked once already: sent at once
        // The answer is sent asynchronously, so the test polls until the server holds 1,
        // interested, before checking the next card.
        HiyaTestHost.idleUntil(() -> "1".equals(answer("Crema Ltd")));
        assertEquals("Bean Co", text(topCard(), R.id.txtViewCompanyName));

        swipe(false); // the first left swipe asks
        answerDialog(activity.getString(R.string.not_interested_in_this_position), DialogInterface.BUTTON_POSITIVE);
        // Confirming stores 2, not interested, for the last pending request.
        HiyaTestHost.idleUntil(() -> "2".equals(answer("Bean Co")));
        // With no pending card left, the app moves to the manage screen, whose open tab lists only
        // the company answered interested.
        shownAfterServer(ShortlistManageFragment.class);
        HiyaTestHost.idleUntil(() -> rows().getChildCount() == 1);
        assertEquals("Crema Ltd", text(rows().getChildAt(0), R.id.txtViewCompanyName));
    }

    @Test
    public void aTappedCardShowsTheCompanyWhoseButtonsAnswer() throws Exception {
        shortlistedBy("Bean Co");
        shortlistedBy("Crema Ltd");
        logIn();
        activity.findViewById(R.id.imgViewToolbarRight).performClick();
        shownAfterServer(ShortlistRequestFragment.class);
        // A tap on the top card opens that company's detail.
        drag(0);
        ViewCompanyDetailFragment detail = shownAfterServer(ViewCompanyDetailFragment.class);
        assertEquals("Crema Ltd", text(detail.getView(), R.id.txtViewCompanyName));
        assertEquals("Crema Ltd roasts its own beans", text(detail.getView(), R.id.txtViewCmpDesc));
        // The max_salary of 85 posted in shortlistedBy is shown as $85,000.
        assertEquals("$85,000", text(detail.getView(), R.id.txtViewSalary));
        activity.findViewById(R.id.btnShortListMe).performClick();
        HiyaTestHost.idleUntil(() -> "1".equals(answer("Crema Ltd")));

        // After one answer the cards come back with the one request still pending.
        shownAfterServer(ShortlistRequestFragment.class); // the other request is still pending
        assertEquals("Bean Co", text(topCard(), R.id.txtViewCompanyName));
        drag(0);
        shownAfterServer(ViewCompanyDetailFragment.class);
        activity.findViewById(R.id.btnNotForMe).performClick();
        HiyaTestHost.idleUntil(() -> "2".equals(answer("Bean Co")));
        // Once both requests are answered the app shows the manage screen.
        shownAfterServer(ShortlistManageFragment.class);
    }

    @Test
    public void theManageTabsMoveACompanyFromOneAnswerToTheOther() throws Exception {
        // Three requests answered on the server before login: two interested (1) and the last one
        // not interested (2).
        for (String company : new String[]{"Bean Co", "Crema Ltd", "Dough Bros"}) {
            shortlistedBy(company);
            post("set_response_for_position", "user_id", userId, "position_id", positions.get(company),
                    "user_response_status", company.equals("Dough Bros") ? "2" : "1");
        }
        logIn();
        activity.findViewById(R.id.imgViewToolbarRight).performClick();
        // With no pending request, the toolbar icon opens the manage screen instead of the cards.
        shownAfterServer(ShortlistManageFragment.class);
        HiyaTestHost.idleUntil(() -> rows().getChildCount() == 2);
        // The interested tab lists the later answer first.
        assertEquals("Crema Ltd", text(rows().getChildAt(0), R.id.txtViewCompanyName));
        assertEquals("Bean Co", text(rows().getChildAt(1), R.id.txtViewCompanyName));

        // The check-cross icon on a row flips its answer; here interested becomes 2 and the row
        // leaves the tab.
        rows().getChildAt(1).findViewById(R.id.imgViewCheckCross).performClick();
        HiyaTestHost.idleUntil(() -> "2".equals(answer("Bean Co")));
        HiyaTestHost.idleUntil(() -> rows().getChildCount() == 1);
        // The confirmation dialog is checked only after the server holds the new answer and the
        // row is gone.
        answerDialog("Thanks! The employer has been told you are not interested.", DialogInterface.BUTTON_POSITIVE);

        // The not-interested tab now holds the company answered that way from the start plus the
        // one just moved.
        activity.findViewById(R.id.imgBtnNotInterested).performClick();
        HiyaTestHost.idleUntil(() -> rows().getChildCount() == 2);
        HiyaTestHost.settled(activity);
        assertEquals("Dough Bros", text(rows().getChildAt(0), R.id.txtViewCompanyName));
        assertEquals("Bean Co", text(rows().getChildAt(1), R.id.txtViewCompanyName));
        rows().getChildAt(0).performClick();
        ViewCompanyDetailFragment detail = shownAfterServer(ViewCompanyDetailFragment.class);
        assertEquals("Dough Bros", text(detail.getView(), R.id.txtViewCompanyName));
        // The detail screen's shortlist button moves a not-interested company back to interested
        // (1).
        activity.findViewById(R.id.btnShortListMe).performClick();
        HiyaTestHost.idleUntil(() -> "1".equals(answer("Dough Bros")));
        shownAfterServer(ShortlistManageFragment.class);
        answerDialog("Thanks! The employer has been told you are interested.", DialogInterface.BUTTON_POSITIVE);
        HiyaTestHost.idleUntil(() -> rows().getChildCount() == 2); // interested: Dough Bros, Crema Ltd
        assertEquals("Dough Bros", text(rows().getChildAt(0), R.id.txtViewCompanyName));
    }

    @Test
    public void withoutARequestTheButtonSaysNotYetShortlisted() {
        logIn();
        // With no shortlist request on the server, the toolbar icon only raises a dialog.
        activity.findViewById(R.id.imgViewToolbarRight).performClick();
        settle();
        answerDialog(activity.getString(R.string.you_are_yet_to), DialogInterface.BUTTON_POSITIVE);
        // Dismissing it leaves the profile screen in place.
        assertTrue(HiyaTestHost.shown(activity) instanceof CandidateProfileFragment);
    }
}
