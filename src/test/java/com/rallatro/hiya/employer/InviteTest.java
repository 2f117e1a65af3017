/*
 * Drives the employer's invite flow in Robolectric against a BackendServer that is started before
 * each test and stopped after it. Each test registers an employer with post and writes the login
 * prefs the app reads. It then launches BaseActivity, taps through the screens, and reads back
 * what the server stored with further post calls. employerLoggedIn sets the shared empId that job
 * and invitePosition send, so it must run before them. Screens load their data asynchronously, so
 * the tests wait with idleUntil, waitFor and settled. answer waits for the latest dialog, reads
 * its message and dismisses it, so tests can assert what was shown.
 */
package com.rallatro.hiya.employer;

import static com.rallatro.hiya.HiyaTestHost.pick;
import static com.rallatro.hiya.HiyaTestHost.settled;
import static com.rallatro.hiya.HiyaTestHost.post;
import static com.rallatro.hiya.HiyaTestHost.idleUntil;
import static com.rallatro.hiya.HiyaTestHost.shown;
import static com.rallatro.hiya.HiyaTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.HiyaTestHost;
import com.rallatro.hiya.R;
import com.rallatro.hiya.backend.BackendServer;
import com.rallatro.hiya.employer.candidatematches.CandidateMatchesFragment;
import com.rallatro.hiya.employer.card.SwipeFlingAdapterView;
import com.rallatro.hiya.employer.createposition.CreatePositionFragment;
import com.rallatro.hiya.employer.editinvite.EditInviteFragment;
import com.rallatro.hiya.employer.envelope.EnvelopeFragment;
import com.rallatro.hiya.employer.invitedcandidate.InvitedCandidateFragment;
import com.rallatro.hiya.employer.jobcreate.EmployerJobCreateFragment;
import com.rallatro.hiya.employer.profile.CompanyProfileFragment;
import com.rallatro.hiya.employer.readytoinvite.ReadyToInviteFragment;
import com.rallatro.hiya.employer.shortlistedcandidate.ShortListedCandidateFragment;
import com.rallatro.hiya.models.CandidateRegisterVO;
import com.rallatro.hiya.signup.SignupFirstStepFragment;
import com.rallatro.hiya.signup.SignupSecondStempFragment;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.Constants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** Employer job 12 and the candidate's invite code: invite positions, sign-up with the code, the invite screens. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /**
     * Held only so tearDown can pass it to HiyaTestHost.stop.
     */
    private BackendServer backend;
    /**
     * Id of the employer registered by employerLoggedIn. job and invitePosition send it, so they
     * read null until that call has run.
     */
    private String empId;

    @Before
    public void setUp() throws Exception {
        // A new backend for every test, so each test starts from the employer, candidates and
        // positions it posts itself.
        backend = HiyaTestHost.start();
    }

    @After
    public void tearDown() {
        // @After runs even when the test failed, so the backend is stopped either way.
        HiyaTestHost.stop(backend);
    }

    /** A registered employer with the prefs LoginFragment sets; the invite feature bought. */
    private void employerLoggedIn(boolean hasPositions) throws Exception {
        // The reply nests the new employer under response_dict.employer_data. Its employer_id and
        // sessionId feed the prefs below.
        JSONObject emp = post("registerEmployer", "email", "boss@cafe.example", "password", "secret1",
                "full_name", "Bo Sun", "company_name", "Bean Cafe", "location", "Sydney NSW")
                .getJSONObject("response_dict").getJSONObject("employer_data");
        empId = emp.getString("employer_id");
        // These keys are written directly instead of logging in through the UI. hasPositions,
        // written as isposition_exists, decides what launch(6) shows: the tests wait for
        // EmployerJobCreateFragment when it is false and for the dashboard's position list when it
        // is true.
        SharedPreferenceUtil.putValue("loggedin", true);
        SharedPreferenceUtil.putValue("empID", empId);
        SharedPreferenceUtil.putValue("empSessionId", emp.getString("sessionId"));
        SharedPreferenceUtil.putValue("isposition_exists", hasPositions);
        // With this flag set, the invite buttons in these tests lead straight to
        // ReadyToInviteFragment. PositionJobsTest does not set it and meets a video_screening
        // dialog and a purchase callback first.
        SharedPreferenceUtil.putValue(Constants.IS_PURCHESHED_ITEM, true);
        // Commits the values above before any activity is launched.
        SharedPreferenceUtil.save();
    }

    /** The employer's positions as the server holds them, newest first. */
    private JSONObject job(int i) throws Exception {
        // Asks the server again on every call, so it reflects what the last screen action saved.
        // Tests that create a single position read it as job(0).
        return post("get_positions_by_employerId", "employer_id", empId).getJSONObject("response_dict")
                .getJSONArray("job_list").getJSONObject(i);
    }

    /** An invite position for the title, posted as the app posts one; returns its reply. */
    private JSONObject invitePosition(String title) throws Exception {
        // Job type 2 and max salary 60 are what the edit-invite tests later expect to see loaded:
        // the part-time radio checked and the salary shown as "$60k".
        return post("add_invite_position", "employer_id", empId, "position", title, "position_location", "Sydney NSW",
                "job_type", "2", "max_salary", "60").getJSONObject("response_dict");
    }

    /** A candidate who wants the role, or signs up with the invite code; returns the user id. */
    private static String candidate(String first, String role, String code) throws Exception {
        // A null code is sent as an empty invited_code rather than the text null.
        String id = post("registerUser", "email", first + "@mail.example", "password", "pw12345", "first_name", first,
                "last_name", "Lee", "location", "Sydney NSW", "invited_code", code == null ? "" : code)
                .getJSONObject("response_dict").getString("user_id");
        // When role is null no preferences are saved, as for the candidate who joins by invite
        // code.
        if (role != null) post("save_user_preferences", "user_id", id, "ideal_role", role);
        return id;
    }

    /** The logged-in employer opens the app and taps the position in the positions drawer. */
    private static BaseActivity openPosition() {
        // Code 6 with the employer prefs opens CompanyProfileFragment. The wait below lasts until
        // a position's screen replaces it.
        BaseActivity a = launch(6);
        RecyclerView list = HiyaTestHost.positionsDrawer(a);
        // Every test that calls this has exactly one position, so row 0 is that position. Its
        // layoutCandidateMatched area opens the screen for it.
        list.getChildAt(0).findViewById(R.id.layoutCandidateMatched).performClick();
        // Which screen replaces the dashboard depends on the position. In these tests it is
        // InvitedCandidateFragment, or EnvelopeFragment once a code-joined candidate has been set
        // on it.
        idleUntil(() -> !(shown(a) instanceof CompanyProfileFragment));
        settled(a);
        return a;
    }

    /** Taps an item of the screen's toolbar popup; what it opens loads. */
    private static void popup(BaseActivity a, int item) {
        // The popup is a PopupWindow outside the activity's view tree, so its items are found
        // through the shadow application's latest popup window.
        a.findViewById(R.id.imgViewToolbarPopup).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        settled(a);
    }

    private static void toolbarBack(BaseActivity a, Class<?> screen) {
        // txtViewToolBarLeft acts as back here. waitFor then blocks until the given screen is
        // shown again.
        a.findViewById(R.id.txtViewToolBarLeft).performClick();
        waitFor(a, screen);
    }

    private static int availability(BaseActivity a) {
        // The tests read VISIBLE as "other candidates match this position" and GONE as "none do".
        return a.findViewById(R.id.imgViewToolbarAvailablity).getVisibility();
    }

    /** BaseActivity opened with the app's code, its window focused as on a device. */
    private static BaseActivity launch(int code) {
        // The code extra selects what BaseActivity opens. In these tests, 6 leads to employer
        // screens and 4 to SignupFirstStepFragment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class).putExtra("code", code);
        // setup runs create, start, postCreate, resume and visible in order before the window gets
        // focus.
        return Robolectric.buildActivity(BaseActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    private static void typeSalary(BaseActivity a, String amount) {
        EditText salary = a.findViewById(R.id.edtViewSalary);
        // Focus comes first so the field takes the text as if typed in.
        salary.requestFocus();
        salary.setText(amount);
        // The DONE action makes the screen read and format the amount, which is how 60 comes to
        // show as "$60k", or how a refusal dialog such as enter_valid_salary appears.
        salary.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idleUntil(() -> true);
    }

    private static String text(BaseActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The latest dialog's message, answered with the button. */
    private static String answer(int button) {
        // A dialog may open only after a click handler or a server reply has run, so this waits
        // until the latest dialog exists and is showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // android.R.id.message is the AlertDialog's message view.
        String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        // The message is read before the button is pressed, because pressing it dismisses the
        // dialog.
        d.getButton(button).performClick();
        idleUntil(() -> true);
        return message;
    }

    @Test
    public void firstPositionInvitesOwnCandidatesAndReturnsToTheDashboard() throws Exception {
        // false, so launch shows the first-position form rather than the dashboard.
        employerLoggedIn(false);
        BaseActivity a = launch(6);
        waitFor(a, EmployerJobCreateFragment.class);
        AutoCompleteTextView skills = a.findViewById(R.id.autoCompleteSkills);
        // The skills adapter is null until the skill list has loaded, so picking a skill has to
        // wait for it.
        idleUntil(() -> skills.getAdapter() != null);
        pick(a.findViewById(R.id.autoCompletePostionTitle), "Bari", "Barista");
        a.findViewById(R.id.btnInviteCandidates).performClick(); // no place yet
        // With only a title filled, the invite button stops at enter_more_info.
        assertEquals(a.getString(R.string.enter_more_info), answer(DialogInterface.BUTTON_POSITIVE));
        pick(skills, "Lat", "Latte art");
        // Tapping layoutAddSkills adds a skill row under layoutSkills. The row's text field is the
        // second child of its first child, which is filled next.
        a.findViewById(R.id.layoutAddSkills).performClick();
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.layoutSkills)).getChildAt(0);
        pick((AutoCompleteTextView) ((ViewGroup) row.getChildAt(0)).getChildAt(1), "Cust", "Customer service");
        a.findViewById(R.id.edtViewLocation).performClick();
        HiyaTestHost.pickPlace(a, "Sydney NSW");
        typeSalary(a, "85");
        // The part-time radio, asserted below as job_type 2.
        a.findViewById(R.id.radioBtnParTime).performClick();
        a.findViewById(R.id.btnInviteCandidates).performClick();
        // Because the purchase flag is set, the completed form goes straight to
        // ReadyToInviteFragment.
        waitFor(a, ReadyToInviteFragment.class);
        JSONObject pos = job(0);
        assertEquals("Invites pending", pos.getString("invite_status"));
        // The server generates the invite code, so only its length, six characters, can be
        // checked.
        assertEquals(6, pos.getString("invited_code").length());
        assertEquals("Barista", pos.getString("job_title"));
        // Skills are stored comma-joined in the order entered: the main skill field first, then
        // the added rows.
        assertEquals("Latte art,Customer service", pos.getString("skill_name"));
        assertEquals("Sydney NSW", pos.getString("location"));
        assertEquals("2", pos.getString("job_type"));

        // txtViewGotIt leaves the ready-to-invite screen for the dashboard.
        a.findViewById(R.id.txtViewGotIt).performClick();
        waitFor(a, CompanyProfileFragment.class);
        RecyclerView positions = a.findViewById(R.id.recyclerViewPosition);
        // Waits for the single position row to be bound before reading its label.
        idleUntil(() -> positions.getChildCount() == 1);
        assertEquals(a.getString(R.string.invites_pending),
                ((TextView) positions.getChildAt(0).findViewById(R.id.txtViewDateLabel)).getText().toString());
    }

    @Test
    public void aPositionIsTurnedIntoAnInviteFromItsEditScreen() throws Exception {
        // true, so launch(6) lands on the dashboard list that holds the position posted next.
        employerLoggedIn(true);
        // add_new_position replies with response_array rather than response_dict. The skill ids
        // 1,3 are read back below as "Customer service,Latte art".
        String pos = post("add_new_position", "employer_id", empId, "position", "Waiter", "skill", "1,3",
                "position_location", "Sydney NSW", "max_salary", "60").getJSONArray("response_array").getJSONObject(0).getString("position_id");
        // Gives the position a candidate whose ideal role is its title.
        candidate("Ann", "Waiter", null);
        BaseActivity a = launch(6);
        RecyclerView positions = a.findViewById(R.id.recyclerViewPosition);
        idleUntil(() -> positions.getChildCount() == 1);
        settled(a);
        // The row's btnEdit opens CreatePositionFragment loaded with this position.
        positions.getChildAt(0).findViewById(R.id.btnEdit).performClick();
        waitFor(a, CreatePositionFragment.class);
        idleUntil(() -> ((AutoCompleteTextView) a.findViewById(R.id.autoCompleteSkills)).getAdapter() != null);
        a.findViewById(R.id.btnViewInvited).performClick(); // no work type yet
        assertEquals(a.getString(R.string.enter_more_info), answer(DialogInterface.BUTTON_POSITIVE));
        // Casual provides the missing work type and is read back as job_type 3.
        a.findViewById(R.id.checkBoxCasual).performClick();
        // btnViewInvited converts the edited position into an invite rather than adding one, as
        // the unchanged position_id below shows.
        a.findViewById(R.id.btnViewInvited).performClick();
        waitFor(a, ReadyToInviteFragment.class);
        JSONObject job = job(0);
        assertEquals(pos, job.getString("position_id"));
        assertEquals("Invites pending", job.getString("invite_status"));
        assertEquals(6, job.getString("invited_code").length());
        assertEquals("3", job.getString("job_type"));
        assertEquals("Customer service,Latte art", job.getString("skill_name"));
    }

    @Test
    public void aCandidateSignsUpWithTheInviteCodeAndIsInvitedToThePosition() throws Exception {
        // The employer and its invite position are made through the server. Only the candidate's
        // sign-up goes through the UI.
        employerLoggedIn(true);
        JSONObject pos = invitePosition("Barista");
        String code = pos.getString("invited_code");
        BaseActivity a = launch(4);
        waitFor(a, SignupFirstStepFragment.class);
        ((EditText) a.findViewById(R.id.edtTxtName)).setText("Dee");
        ((EditText) a.findViewById(R.id.edtTxtSurname)).setText("Fox");
        ((EditText) a.findViewById(R.id.edtTxtEmail)).setText("dee@mail.example");
        a.findViewById(R.id.edtTxtLocation).performClick();
        HiyaTestHost.pickPlace(a, "Sydney NSW");
        EditText invite = a.findViewById(R.id.edtTxtInviteCode);
        // A code the server never issued: the first step refuses it with the invalid-code message
        // and stays put.
        invite.setText("WRONG1");
        a.findViewById(R.id.btnThatsMe).performClick();
        assertEquals("This invite code is not valid.", answer(DialogInterface.BUTTON_POSITIVE));
        // The real code, in lower case and padded with spaces, is accepted. The value kept,
        // asserted below, is trimmed but still lower case, so the check ignores case.
        invite.setText(" " + code.toLowerCase() + " ");
        a.findViewById(R.id.btnThatsMe).performClick();
        waitFor(a, SignupSecondStempFragment.class);

        CandidateRegisterVO vo = CandidateRegisterVO.getInstance(); // what the later steps send to registerUser
        assertEquals(code.toLowerCase(), vo.getInviteCode());
        // The VO's fields, filled by the first step, are sent as registerUser together with the
        // lower-case code.
        String dee = post("registerUser", "email", vo.getEmail(), "password", "pw12345", "first_name", vo.getFirst_name(),
                "last_name", vo.getLast_name(), "location", vo.getLocation(), "invited_code", vo.getInviteCode())
                .getJSONObject("response_dict").getString("user_id");
        // The user who registered with the code is listed first for that position, marked with
        // isInvitedCandidate 1.
        JSONObject users = post("get_users_by_positionId", "employer_id", empId, "position_id", pos.getString("position_id"))
                .getJSONObject("response_dict");
        JSONObject profile = users.getJSONArray("candidate_data").getJSONObject(0).getJSONObject("user_Profile");
        assertEquals(dee, profile.getString("user_id"));
        assertEquals(1, profile.getInt("isInvitedCandidate"));
        // After the code has been used, the position's invite_status reads empty.
        assertEquals("", users.getJSONObject("position_data").getString("invite_status"));
    }

    @Test
    public void invitedCandidatesScreenShowsOtherMatchesAndItsPopupLeadsOn() throws Exception {
        employerLoggedIn(true);
        invitePosition("Barista");
        // One candidate wants the title and one wants another role, so only the first should show
        // as a match.
        candidate("Ann", "Barista", null);
        candidate("Ben", "Chef", null);
        // Here the row opens InvitedCandidateFragment. The envelope test, whose position has a
        // code-joined candidate set on it, gets EnvelopeFragment instead.
        BaseActivity a = openPosition();
        assertTrue(shown(a) instanceof InvitedCandidateFragment);
        idleUntil(() -> availability(a) == View.VISIBLE); // Ann matches too

        // Each popup item is opened in turn, and toolbar back returns to the invited screen before
        // the next one.
        popup(a, R.id.txtViewViewEditInvite);
        assertTrue(shown(a) instanceof EditInviteFragment);
        idleUntil(() -> text(a, R.id.edtViewSalary).equals("$60k")); // the position's criteria came
        toolbarBack(a, InvitedCandidateFragment.class);
        popup(a, R.id.txtViewRefineSearch);
        // Refine search reuses the position form, CreatePositionFragment.
        assertTrue(shown(a) instanceof CreatePositionFragment);
        toolbarBack(a, InvitedCandidateFragment.class);
        popup(a, R.id.txtViewViewShortlist);
        assertTrue(shown(a) instanceof ShortListedCandidateFragment);
        toolbarBack(a, InvitedCandidateFragment.class);
        popup(a, R.id.txtViewShowMatches);
        waitFor(a, CandidateMatchesFragment.class);
        SwipeFlingAdapterView cards = a.findViewById(R.id.frame);
        // One card only: the candidate who wants Barista, not the one who wants Chef.
        assertEquals(1, cards.getAdapter().getCount());
        // Names show as the first name plus the last initial, so the last name Lee becomes "L.".
        assertEquals("Ann L.", text(a, R.id.txtViewCandidateName));
    }

    @Test
    public void envelopeScreenWithNoOtherMatchesSaysSoAndLeadsToTheShortlist() throws Exception {
        employerLoggedIn(true);
        JSONObject pos = invitePosition("Barista");
        // Joins with the position's code. The next post sets this candidate with profile_status 1,
        // which the shortlist below then lists.
        String dee = candidate("Dee", null, pos.getString("invited_code"));
        candidate("Ben", "Chef", null);
        post("set_user_position_matches", "employer_id", empId, "position_id", pos.getString("position_id"),
                "user_id", dee, "profile_status", "1");
        BaseActivity a = openPosition();
        assertTrue(shown(a) instanceof EnvelopeFragment);
        // No other candidate matches, so the availability icon is gone.
        assertEquals(View.GONE, availability(a));

        popup(a, R.id.txtViewShowMatches);
        // With nobody else to show, show matches answers with no_all_candidate and the envelope
        // screen stays.
        assertEquals(a.getString(R.string.no_all_candidate), answer(DialogInterface.BUTTON_POSITIVE));
        assertTrue(shown(a) instanceof EnvelopeFragment);
        popup(a, R.id.txtViewViewShortlist);
        assertTrue(shown(a) instanceof ShortListedCandidateFragment);
        RecyclerView rows = a.findViewById(R.id.recylerView);
        idleUntil(() -> rows.getChildCount() == 1);
        // The shortlist's single row is the code-joined candidate.
        assertEquals("Dee L.", ((TextView) rows.getChildAt(0).findViewById(R.id.txtViewCandidateName)).getText().toString());
    }

    @Test
    public void editInviteLoadsThePositionsCriteriaAndSavesNewOnes() throws Exception {
        employerLoggedIn(true);
        String pos = invitePosition("Barista").getString("position_id");
        BaseActivity a = openPosition();
        popup(a, R.id.txtViewViewEditInvite);
        assertTrue(shown(a) instanceof EditInviteFragment);
        idleUntil(() -> text(a, R.id.edtViewSalary).equals("$60k"));
        // The loaded criteria mirror invitePosition: location and title as posted, salary 60 as
        // "$60k", job_type 2 as the part-time radio.
        assertEquals("Sydney NSW", text(a, R.id.edtViewLocation));
        assertEquals("Barista", text(a, R.id.edtViewPositionTitle));
        assertTrue(((CompoundButton) a.findViewById(R.id.radioBtnPartTime)).isChecked());

        typeSalary(a, "5");
        // A salary of 5 is refused with enter_valid_salary, and the field falls back to the last
        // valid "$60k".
        assertEquals(a.getString(R.string.enter_valid_salary), answer(DialogInterface.BUTTON_POSITIVE));
        assertEquals("$60k", text(a, R.id.edtViewSalary));
        typeSalary(a, "90");
        // Not disclosed is ticked while a salary of 90 is set. The save keeps max_salary 90 and
        // sends is_disclosed 1.
        a.findViewById(R.id.chkBoxNotDisclosed).performClick();
        a.findViewById(R.id.radioBtnContract).performClick();
        a.findViewById(R.id.edtViewLocation).performClick();
        HiyaTestHost.pickPlace(a, "Melbourne VIC");
        a.findViewById(R.id.btnSaveInviteCriteria).performClick();
        assertEquals(a.getString(R.string.please_consider), answer(DialogInterface.BUTTON_POSITIVE)); // Continue
        waitFor(a, CompanyProfileFragment.class);
        JSONObject saved = post("get_invite_position_history", "employer_id", empId, "position_id", pos).getJSONObject("response_dict");
        assertEquals("Melbourne VIC", saved.getString("location"));
        // The contract radio is saved as work_type 4.
        assertEquals("4", saved.getString("work_type"));
        assertEquals("90", saved.getString("max_salary"));
        assertEquals("1", saved.getString("is_disclosed"));
        assertEquals("New South Wales", saved.getString("state")); // the place's, as the geocoder has it
        assertEquals("151.21", saved.getString("longitude"));
    }

    @Test
    public void editInviteWantsAWorkTypeAndASalaryUnlessItIsNotDisclosed() throws Exception {
        employerLoggedIn(true);
        // Posted without job_type or max_salary, so the edit screen opens with no work type and no
        // salary.
        String pos = post("add_invite_position", "employer_id", empId, "position", "Chef", "position_location", "Sydney NSW")
                .getJSONObject("response_dict").getString("position_id");
        BaseActivity a = openPosition();
        popup(a, R.id.txtViewViewEditInvite);
        // There is no salary text to wait on here, so the wait is on the loaded location.
        idleUntil(() -> text(a, R.id.edtViewLocation).equals("Sydney NSW"));
        a.findViewById(R.id.btnSaveInviteCriteria).performClick();
        // Validation checks work type before salary, and each failure stops the save at its own
        // dialog.
        assertEquals(a.getString(R.string.select_work_type), answer(DialogInterface.BUTTON_POSITIVE));
        a.findViewById(R.id.radioBtnFullTime).performClick();
        a.findViewById(R.id.btnSaveInviteCriteria).performClick();
        assertEquals(a.getString(R.string.please_set_max_salary), answer(DialogInterface.BUTTON_POSITIVE));
        // Not disclosed lifts the salary requirement. The save then goes through with max_salary 0
        // and is_disclosed 1.
        a.findViewById(R.id.chkBoxNotDisclosed).performClick();
        a.findViewById(R.id.btnSaveInviteCriteria).performClick();
        answer(DialogInterface.BUTTON_POSITIVE); // Continue
        waitFor(a, CompanyProfileFragment.class);
        JSONObject saved = post("get_invite_position_history", "employer_id", empId, "position_id", pos).getJSONObject("response_dict");
        // The full-time radio is saved as work_type 1.
        assertEquals("1", saved.getString("work_type"));
        assertEquals("0", saved.getString("max_salary"));
        assertEquals("1", saved.getString("is_disclosed"));
    }
}
