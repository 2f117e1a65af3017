/*
 * Exercises the employer's position screens in Robolectric against a BackendServer started before
 * each test and stopped after it. It covers creating the first position, creating and refining a
 * position from the dashboard, editing from the position list, the limit once five positions
 * exist, deleting, and the right drawer's routing. Each test registers an employer and candidates
 * with post, seeds positions through the server where their UI path is not under test, and
 * launches BaseActivity with code 6. It then drives the views and checks what
 * get_positions_by_employerId returns. position and jobs send the empId that employerLoggedIn
 * sets, so that call comes first. answer here reads the latest dialog without waiting, so callers
 * wait when the dialog follows a server reply.
 */
package com.rallatro.hiya.employer;

import static com.rallatro.hiya.HiyaTestHost.pick;
import static com.rallatro.hiya.HiyaTestHost.post;
import static com.rallatro.hiya.HiyaTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.HiyaTestHost;
import com.rallatro.hiya.R;
import com.rallatro.hiya.backend.BackendServer;
import com.rallatro.hiya.employer.candidatematches.CandidateMatchesFragment;
import com.rallatro.hiya.employer.createposition.CreatePositionFragment;
import com.rallatro.hiya.employer.invitedcandidate.InvitedCandidateFragment;
import com.rallatro.hiya.employer.jobcreate.EmployerJobCreateFragment;
import com.rallatro.hiya.employer.positionsearches.PositionSearchFragment;
import com.rallatro.hiya.employer.readytoinvite.ReadyToInviteFragment;
import com.rallatro.hiya.employer.shortlistedcandidate.ShortListedCandidateFragment;
import com.rallatro.hiya.storage.SharedPreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The employer's position jobs: first position, create/edit/refine, the limit, delete, lists. */
@RunWith(RobolectricTestRunner.class)
public class PositionJobsTest {

    /**
     * Held only so tearDown can pass it to HiyaTestHost.stop.
     */
    private BackendServer backend;
    /**
     * Set by employerLoggedIn and sent by position and jobs.
     */
    private String empId;

    @Before
    public void setUp() throws Exception {
        // A new backend for every test, so each test sees only the data it posts itself.
        backend = HiyaTestHost.start();
    }

    @After
    public void tearDown() {
        HiyaTestHost.stop(backend);
    }

    /** A registered employer with the prefs LoginFragment sets. */
    private void employerLoggedIn(boolean hasPositions) throws Exception {
        JSONObject data = post("registerEmployer", "email", "boss@acme.example", "password", "secret1",
                "full_name", "Bob Boss", "company_name", "Acme Cafe", "location", "Sydney NSW")
                .getJSONObject("response_dict").getJSONObject("employer_data");
        empId = data.getString("employer_id");
        SharedPreferenceUtil.putValue("loggedin", true);
        // No purchase flag is written, so inviting in these tests meets the video_screening dialog
        // before onInAppPurchased.
        SharedPreferenceUtil.putValue("reg", false);
        SharedPreferenceUtil.putValue("empID", empId);
        SharedPreferenceUtil.putValue("empSessionId", data.getString("sessionId"));
        // false makes launch(6) open the first-position form; true makes it open the dashboard.
        SharedPreferenceUtil.putValue("isposition_exists", hasPositions);
        SharedPreferenceUtil.save();
    }

    /** A candidate with one top skill and saved preferences; returns the user id. */
    private static String candidate(String email, String skill) throws Exception {
        // top_skill1 is the skill the positions' skills are matched against in these tests. Every
        // candidate saves the same ideal role, Nurse, so the Barista matches rest on the skill.
        String id = post("registerUser", "email", email, "password", "secret1", "first_name", "Cara", "last_name", "Lee",
                "location", "Sydney NSW", "top_skill1", skill).getJSONObject("response_dict").getString("user_id");
        post("save_user_preferences", "user_id", id, "ideal_role", "Nurse");
        return id;
    }

    private String position(String endpoint, String title, String skill) throws Exception {
        // skill is an id; in these tests 3 reads back as "Latte art".
        JSONObject r = post(endpoint, "employer_id", empId, "position", title, "skill", skill, "max_salary", "60");
        // Serves both endpoints: add_new_position replies with response_array and
        // add_invite_position with response_dict, and the id is read from whichever one came back.
        return (r.has("response_array") ? r.getJSONArray("response_array").getJSONObject(0) : r.getJSONObject("response_dict"))
                .getString("position_id");
    }

    private JSONArray jobs() throws Exception {
        // Re-read from the server on every call, so counts reflect the latest saves and deletes.
        return post("get_positions_by_employerId", "employer_id", empId).getJSONObject("response_dict").getJSONArray("job_list");
    }

    /** BaseActivity opened as the app opens it, its window focused as on a device. */
    private static BaseActivity launch(int code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class).putExtra("code", code);
        return Robolectric.buildActivity(BaseActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    /** The added skill rows of a position form. */
    private static AutoCompleteTextView addedSkill(BaseActivity activity, int row) {
        // layoutSkills gains one row per tap on layoutAddSkills. The row's text field is the
        // second child of its first child.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.layoutSkills)).getChildAt(row);
        return (AutoCompleteTextView) ((ViewGroup) layout.getChildAt(0)).getChildAt(1);
    }

    private static void typeSalary(BaseActivity activity, String amount) {
        EditText salary = activity.findViewById(R.id.edtViewSalary);
        salary.requestFocus();
        salary.setText(amount);
        // DONE makes the screen read the amount. An oversized value such as 12345678901 then shows
        // as "$150k+".
        salary.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Drags the salary bar to the given part of its length. */
    private static void dragSalary(BaseActivity activity, float part) {
        SeekBar bar = activity.findViewById(R.id.seekBarMaxSalary);
        // x is the touch point along the track with the padding excluded: a part of 0.5 is the
        // middle, and 1 is the right end, which one test reads back as max_salary 150 and
        // "$150k+".
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * part;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap that moves the thumb to x.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    private static AlertDialog dialog() {
        // Null until a dialog has been shown, which is why callers check for null before
        // isShowing.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The latest dialog's message, answered with the given button. */
    private static String answer(int button) {
        // No wait here: a caller whose dialog appears only after a server reply waits with
        // idleUntil first.
        AlertDialog dialog = dialog();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(button).performClick();
        HiyaTestHost.idleUntil(() -> true);
        return text;
    }

    private static int cards(BaseActivity activity) {
        // Number of candidate cards held by the swipe deck's adapter.
        return ((AdapterView<?>) activity.findViewById(R.id.frame)).getAdapter().getCount();
    }

    @Test
    public void firstPositionOpensItsMatches() throws Exception {
        // false, so launch(6) opens EmployerJobCreateFragment.
        employerLoggedIn(false);
        candidate("cara@mail.example", "Latte art");
        candidate("dan@mail.example", "Customer service");
        BaseActivity activity = launch(6);
        waitFor(activity, EmployerJobCreateFragment.class);
        AutoCompleteTextView skills = activity.findViewById(R.id.autoCompleteSkills);
        HiyaTestHost.idleUntil(() -> skills.getAdapter() != null);
        activity.findViewById(R.id.btnSeeMatches).performClick();
        // With an empty form, see matches asks for the position title first.
        assertEquals(activity.getString(R.string.emp_enter_pos_title), answer(DialogInterface.BUTTON_POSITIVE));
        pick(activity.findViewById(R.id.autoCompletePostionTitle), "Bari", "Barista");
        pick(skills, "Lat", "Latte art");
        activity.findViewById(R.id.layoutAddSkills).performClick();
        pick(addedSkill(activity, 0), "Cust", "Customer service");
        activity.findViewById(R.id.edtViewLocation).performClick();
        HiyaTestHost.pickPlace(activity, "Sydney NSW");
        typeSalary(activity, "85");
        // part time, changed to full time and back
        activity.findViewById(R.id.radioBtnParTime).performClick();
        activity.findViewById(R.id.radioBtnFullTime).performClick();
        activity.findViewById(R.id.radioBtnParTime).performClick();
        // Both candidates have one of the two skills, so see matches saves the position and opens
        // the deck with two cards.
        activity.findViewById(R.id.btnSeeMatches).performClick();
        waitFor(activity, CandidateMatchesFragment.class);
        assertEquals(2, cards(activity));
        JSONObject job = jobs().getJSONObject(0);
        assertEquals("Barista", job.getString("job_title"));
        // The main skill field comes first, then the added row.
        assertEquals("Latte art,Customer service", job.getString("skill_name"));
        assertEquals("Sydney NSW", job.getString("location"));
        assertEquals("2", job.getString("job_type"));
        assertEquals("85", job.getString("max_salary"));
    }

    @Test
    public void aListedTitleAndSkillTypedInFullAreSentLikePickedOnes() throws Exception {
        employerLoggedIn(false);
        BaseActivity activity = launch(6);
        waitFor(activity, EmployerJobCreateFragment.class);
        AutoCompleteTextView skills = activity.findViewById(R.id.autoCompleteSkills);
        HiyaTestHost.idleUntil(() -> skills.getAdapter() != null);
        ((EditText) activity.findViewById(R.id.autoCompletePostionTitle)).setText("Barista");
        skills.setText("Latte art");
        activity.findViewById(R.id.btnSeeMatches).performClick();
        // A dialog follows the save. Its message is not checked, only that the position has been
        // stored with the typed title and skill by then.
        HiyaTestHost.idleUntil(() -> dialog() != null && dialog().isShowing());
        JSONObject job = jobs().getJSONObject(0);
        assertEquals("Barista", job.getString("job_title"));
        assertEquals("Latte art", job.getString("skill_name"));
    }

    @Test
    public void firstPositionWithoutMatchesIsEditedInPlace() throws Exception {
        employerLoggedIn(false);
        BaseActivity activity = launch(6);
        waitFor(activity, EmployerJobCreateFragment.class);
        AutoCompleteTextView skills = activity.findViewById(R.id.autoCompleteSkills);
        HiyaTestHost.idleUntil(() -> skills.getAdapter() != null);
        ((EditText) activity.findViewById(R.id.autoCompletePostionTitle)).setText("Dog Groomer");
        pick(skills, "Sal", "Sales");
        dragSalary(activity, 0.5f);
        activity.findViewById(R.id.btnSeeMatches).performClick();
        HiyaTestHost.idleUntil(() -> dialog() != null && dialog().isShowing());
        // No candidate has Sales, so the dialog begins with "No matches yet" and the form stays
        // open.
        assertTrue(answer(DialogInterface.BUTTON_POSITIVE).startsWith("No matches yet"));
        activity.findViewById(R.id.radioBtnCasual).performClick();
        dragSalary(activity, 1f);
        // Seeing matches again updates the same position rather than adding one, as the count of 1
        // below shows.
        activity.findViewById(R.id.btnSeeMatches).performClick();
        HiyaTestHost.idleUntil(() -> dialog().isShowing());
        assertEquals(1, jobs().length());
        JSONObject job = jobs().getJSONObject(0);
        assertEquals("Dog Groomer", job.getString("job_title"));
        assertEquals("3", job.getString("job_type"));
        // The full drag is stored as 150 and shown as "$150k+".
        assertEquals("150", job.getString("max_salary"));
        assertEquals("$150k+", ((EditText) activity.findViewById(R.id.edtViewSalary)).getText().toString());
        answer(DialogInterface.BUTTON_POSITIVE);

        // Inviting after a purchase (BaseActivity calls onInAppPurchased) also keeps this position.
        activity.findViewById(R.id.edtViewLocation).performClick();
        HiyaTestHost.pickPlace(activity, "Sydney NSW");
        activity.findViewById(R.id.btnInviteCandidates).performClick();
        // Without the purchase flag, inviting first shows video_screening. Its negative button is
        // pressed, and the purchase callback is then called directly.
        assertEquals(activity.getString(R.string.video_screening), answer(DialogInterface.BUTTON_NEGATIVE));
        ((EmployerJobCreateFragment) HiyaTestHost.shown(activity)).onInAppPurchased();
        waitFor(activity, ReadyToInviteFragment.class);
        // Still one position, now carrying a six-character invite code.
        assertEquals(1, jobs().length());
        assertTrue(jobs().getJSONObject(0).getString("invited_code").length() == 6);
    }

    /** The dashboard, once its positions have loaded. */
    private static BaseActivity dashboard() {
        BaseActivity activity = launch(6);
        // Used when the employer already has positions: waits for the list adapter, then lets the
        // screen settle.
        HiyaTestHost.idleUntil(() -> ((RecyclerView) activity.findViewById(R.id.recyclerViewPosition)).getAdapter() != null);
        HiyaTestHost.settled(activity);
        return activity;
    }

    private static void waitForSkills(BaseActivity activity) {
        // CreatePositionFragment sets its skill suggestions only after the list loads, so forms
        // are touched only once the adapter exists.
        waitFor(activity, CreatePositionFragment.class);
        HiyaTestHost.idleUntil(() -> ((AutoCompleteTextView) activity.findViewById(R.id.autoCompleteSkills)).getAdapter() != null);
    }

    @Test
    public void positionIsCreatedFromTheDashboardAndRefinedFromItsMatches() throws Exception {
        employerLoggedIn(true);
        candidate("cara@mail.example", "Latte art");
        candidate("dan@mail.example", "Customer service");
        BaseActivity activity = dashboard();
        // btnNewPositionSearch opens an empty CreatePositionFragment.
        activity.findViewById(R.id.btnNewPositionSearch).performClick();
        waitForSkills(activity);
        pick(activity.findViewById(R.id.autoCompletePostionTitle), "Bar", "Barista");
        ((EditText) activity.findViewById(R.id.autoCompleteSkills)).setText("Latt");
        activity.findViewById(R.id.btnViewAllMatches).performClick();
        // Partial skill text that matches no list entry is refused with select_skill_from_list.
        assertEquals(activity.getString(R.string.select_skill_from_list), answer(DialogInterface.BUTTON_POSITIVE));
        pick(activity.findViewById(R.id.autoCompleteSkills), "Latt", "Latte art");
        activity.findViewById(R.id.layoutAddSkills).performClick();
        pick(addedSkill(activity, 0), "Cust", "Customer service");
        // This form uses check boxes for the work type, where the first-position form uses radio
        // buttons.
        activity.findViewById(R.id.checkBoxFullTime).performClick();
        activity.findViewById(R.id.btnViewAllMatches).performClick();
        waitFor(activity, CandidateMatchesFragment.class);
        assertEquals(2, cards(activity));

        // Refine search from the deck reopens the form with this position's title and values.
        activity.findViewById(R.id.imgViewToolbarPopup).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txtViewRefineSearch).performClick();
        waitForSkills(activity);
        assertEquals("Barista", ((EditText) activity.findViewById(R.id.autoCompletePostionTitle)).getText().toString());
        // After ticking casual and choosing the two-week option, saving updates the same position:
        // still one job, with job_type 3 and availability 2.
        activity.findViewById(R.id.checkBoxCasual).performClick();
        activity.findViewById(R.id.radioBtnTwoWeek).performClick();
        activity.findViewById(R.id.btnViewAllMatches).performClick();
        waitFor(activity, CandidateMatchesFragment.class);
        JSONArray jobs = jobs();
        assertEquals(1, jobs.length());
        assertEquals("3", jobs.getJSONObject(0).getString("job_type"));
        assertEquals("2", jobs.getJSONObject(0).getString("availability"));
        assertEquals("Latte art,Customer service", jobs.getJSONObject(0).getString("skill_name"));
    }

    /** Taps a drawer button; BaseActivity ignores a tap within a second of the last one. */
    private static void tapDrawer(BaseActivity activity, int button) {
        // Advances the main looper's clock by a second first, so BaseActivity does not drop the
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(button).performClick();
    }

    /** The position list, opened from the left drawer. */
    private static RecyclerView positionList(BaseActivity activity) {
        tapDrawer(activity, R.id.btnPositionSearch);
        // The list is bound asynchronously, so rows are read only once the adapter is set and at
        // least one child exists.
        waitFor(activity, PositionSearchFragment.class);
        RecyclerView list = activity.findViewById(R.id.recyclerViewPosition);
        HiyaTestHost.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    private static String rowTitle(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txtViewCandiIdleRole)).getText().toString();
    }

    @Test
    public void positionIsEditedFromThePositionList() throws Exception {
        employerLoggedIn(true);
        candidate("cara@mail.example", "Latte art");
        // Skill 3 is Latte art, the candidate's skill, so the edited position still has a match to
        // open.
        position("add_new_position", "Barista", "3");
        BaseActivity activity = dashboard();
        RecyclerView list = positionList(activity);
        assertEquals("Barista", rowTitle(list, 0));
        list.getChildAt(0).findViewById(R.id.btnEdit).performClick();
        waitForSkills(activity);
        // The stored salary of 60 loads as "$60k".
        assertEquals("$60k", ((EditText) activity.findViewById(R.id.edtViewSalary)).getText().toString());
        EditText title = activity.findViewById(R.id.autoCompletePostionTitle);
        title.setText("");
        activity.findViewById(R.id.btnViewAllMatches).performClick();
        // An emptied title is refused with emp_enter_pos_title.
        assertEquals(activity.getString(R.string.emp_enter_pos_title), answer(DialogInterface.BUTTON_POSITIVE));
        title.setText("Barista");
        typeSalary(activity, "12345678901");
        // An eleven-digit amount is capped at the bar's top, "$150k+". It is replaced by 90 before
        // saving.
        assertEquals("$150k+", ((EditText) activity.findViewById(R.id.edtViewSalary)).getText().toString());
        typeSalary(activity, "90");
        activity.findViewById(R.id.edtViewLocation).performClick();
        HiyaTestHost.pickPlace(activity, "Parramatta NSW");
        activity.findViewById(R.id.btnViewAllMatches).performClick();
        waitFor(activity, CandidateMatchesFragment.class);
        JSONObject job = jobs().getJSONObject(0);
        assertEquals("90", job.getString("max_salary"));
        assertEquals("Parramatta NSW", job.getString("location"));
        assertEquals("Latte art", job.getString("skill_name"));
    }

    @Test
    public void aSixthPositionIsOfferedByEmail() throws Exception {
        employerLoggedIn(true);
        // Five positions are seeded through the server. The app then refuses a sixth.
        for (String title : new String[]{"Barista", "Chef", "Waiter", "Driver", "Nurse"}) {
            position("add_new_position", title, "1");
        }
        BaseActivity activity = dashboard();
        tapDrawer(activity, R.id.btnCreateNewPosition);
        // The first of three routes to a new position: the drawer button. Its negative button only
        // closes the it_looks dialog.
        assertEquals(activity.getString(R.string.it_looks), answer(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(5, positionList(activity).getAdapter().getItemCount());
        // The second route, the position list's bottom bar, shows the same dialog.
        activity.findViewById(R.id.layoutBottom).performClick();
        assertEquals(activity.getString(R.string.it_looks), answer(DialogInterface.BUTTON_NEGATIVE));
        activity = dashboard();
        activity.findViewById(R.id.btnNewPositionSearch).performClick();
        // The third route, the dashboard button; here the positive button opens an email chooser.
        assertEquals(activity.getString(R.string.it_looks), answer(DialogInterface.BUTTON_POSITIVE));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The next started activity is the chooser. The mail intent is carried inside it as
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length > 0);
        // None of the three routes added a position.
        assertEquals(5, jobs().length());
    }

    @Test
    public void deletedPositionLeavesTheList() throws Exception {
        employerLoggedIn(true);
        String cara = candidate("cara@mail.example", "Latte art");
        String barista = position("add_new_position", "Barista", "3");
        position("add_new_position", "Chef", "4");
        // Barista gets a candidate set with profile_status 1 before it is deleted.
        post("set_user_position_matches", "employer_id", empId, "position_id", barista, "user_id", cara, "profile_status", "1");
        BaseActivity activity = dashboard();
        RecyclerView list = positionList(activity);
        // Barista was created first yet sits in row 1, so the list shows newer positions first.
        assertEquals("Barista", rowTitle(list, 1));
        list.getChildAt(1).findViewById(R.id.btnEdit).performClick();
        waitForSkills(activity);
        // The first pass cancels the delete_msg1 dialog and the second confirms it. The message is
        // the same both times.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            activity.findViewById(R.id.imgViewToolbarPopup).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.txtViewDeleteThisSearch).performClick();
            HiyaTestHost.idleUntil(() -> dialog() != null && dialog().isShowing());
            assertEquals(activity.getString(R.string.delete_msg1), answer(button));
        }
        // After the delete the app returns to the position list, which drops to the single Chef
        // row, matching the server.
        waitFor(activity, PositionSearchFragment.class);
        HiyaTestHost.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Chef", rowTitle(list, 0));
        assertEquals(1, jobs().length());
    }

    @Test
    public void rightDrawerRoutesEachPositionToItsScreen() throws Exception {
        employerLoggedIn(true);
        candidate("cara@mail.example", "Latte art");
        String dan = candidate("dan@mail.example", "Food safety");
        // Three kinds of position: Waiter is an invite position, Chef gets a candidate with
        // profile_status 1, and Barista is plain.
        position("add_invite_position", "Waiter", "7");
        String chef = position("add_new_position", "Chef", "4");
        post("set_user_position_matches", "employer_id", empId, "position_id", chef, "user_id", dan, "profile_status", "1");
        position("add_new_position", "Barista", "3");
        // Row i must open screens[i]: Barista its matches, Chef its shortlist, Waiter the invited
        // screen.
        Class<?>[] screens = {CandidateMatchesFragment.class, ShortListedCandidateFragment.class, InvitedCandidateFragment.class};
        for (int row = 0; row < screens.length; row++) {
            // A new activity for each row, so every tap starts from the dashboard.
            BaseActivity activity = dashboard();
            activity.findViewById(R.id.imgViewToolbarRight).performClick();
            // the drawer's list is made anew with each positions reply: the one shown, once filled
            HiyaTestHost.idleUntil(() -> ((RecyclerView) activity.findViewById(R.id.recyclerViewRightDrawer)).getChildCount() == 3);
            RecyclerView rows = activity.findViewById(R.id.recyclerViewRightDrawer);
            // Rows come newest first, the reverse of the creation order above.
            assertEquals(new String[]{"Barista", "Chef", "Waiter"}[row],
                    ((TextView) rows.getChildAt(row).findViewById(R.id.txtViewJobTitle)).getText().toString());
            rows.getChildAt(row).findViewById(R.id.layoutCandidateMatched).performClick();
            waitFor(activity, screens[row]);
        }
    }
}
