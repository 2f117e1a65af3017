/*
 * Robolectric tests for editing the ResuCard: the Edit ResuCard hub, the work-history and
 * education lists, their editors, and the two skill editors, each checked again on the home. setUp
 * registers a candidate over HTTP and stores the login keys; each test then launches the app and
 * reaches a screen through the drawer or the home. The text helper flattens every visible text
 * into newline-joined lines, which await, row and home match by substring. The post helper reads
 * the saved state back from the server. Navigation helpers read the activity field, so a test sets
 * it before calling them.
 */
package com.rallatro.hiya.candidate.resucard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.HiyaTestHost;
import com.rallatro.hiya.R;
import com.rallatro.hiya.backend.BackendServer;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.storage.SharedPreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

/** Candidate jobs: editing the ResuCard's work history, education and skills, seen on the ResuCard home. */
@RunWith(RobolectricTestRunner.class)
// A phone's screen, on which the lists show all their rows.
@Config(qualifiers = "w360dp-h640dp")
public class EditResucardTest {

    /**
     * One backend per test, stopped in tearDown.
     */
    private BackendServer backend;
    private String userId;
    /**
     * Set by openHub or by a direct launch; view, click, await and drawer all read it.
     */
    private BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = HiyaTestHost.start();
        // Only the reply's response_dict is kept; it carries user_id and sessionId.
        JSONObject dict = post("registerUser", "email", "ann@example.com", "password", "secret1",
                "first_name", "Ann", "last_name", "Smith", "location", "Sydney NSW",
                "role_title", "Barista", "company", "Cafe X", "recent_job_from_date", "2019-03-01",
                "recent_job_til_date", "2021-06-30", "responsibility", "Made coffee|Trained staff",
                "top_skill1", "Latte art", "top_skill2", "Sales", "top_skill3", "Java",
                "qualification_level", "Diploma", "institution", "TAFE",
                "education_from_date", "2015-02-01", "education_to_date", "2016-11-30").getJSONObject("response_dict");
        userId = dict.getString("user_id");
        // What LoginFragment keeps for a candidate.
        SharedPreferenceUtil.putValue("userId", userId);
        SharedPreferenceUtil.putValue("sessionId", dict.getString("sessionId"));
        SharedPreferenceUtil.putValue("is_user", "1");
        SharedPreferenceUtil.putValue("isLoggedIn", true);
        SharedPreferenceUtil.putValue("jobTitle", "Barista");
        // Written after all the puts, so the launched app reads the complete login state.
        SharedPreferenceUtil.save();
    }

    @After
    public void tearDown() {
        HiyaTestHost.stop(backend);
    }

    // ---- helpers ----

    private JSONObject post(String endpoint, String... pairs) throws Exception {
        // Every body starts with user_id, and each pair adds "&key=value" with the value
        // URL-encoded. With no pairs, as for getlastmodifieddate, only user_id is sent.
        StringBuilder body = new StringBuilder("user_id=" + userId);
        for (int i = 0; i < pairs.length; i += 2) {
            body.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + HiyaTestHost.PORT + "/hiya/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            // The whole reply is parsed as one JSON object.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The visible text of a screen part, one line per view. */
    private static String text(View view) {
        // A view that is not shown, or whose ancestor is hidden, contributes nothing, so collapsed
        // parts never match.
        if (!view.isShown()) {
            return "";
        }
        // Any TextView, including buttons and fields, yields its text and a newline, and its
        // children are not visited. A list row therefore reads like "Course 10\nCollege\nJan 2010
        // - Jan 2011\n".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            // Children are visited in layout order, so the line order follows the screen.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private View view(int id) {
        // Always looks ids up in the currently shown fragment, so after navigation the same id
        // resolves to the new screen.
        return HiyaTestHost.shown(activity).getView().findViewById(id);
    }

    private void type(int id, String value) {
        ((EditText) view(id)).setText(value);
    }

    private void click(int id) {
        view(id).performClick();
        // Idling runs what the click posted, such as screen changes and dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen to become the given one showing each of the given texts, and for its load to end. */
    private Fragment await(Class<?> screen, String... shows) {
        try {
            // Stream.allMatch on no texts is true, and an empty string is contained in any text,
            // so await(screen, "") checks only the fragment class.
            HiyaTestHost.idleUntil(() -> screen.isInstance(HiyaTestHost.shown(activity))
                    && Arrays.stream(shows).allMatch(text(HiyaTestHost.shown(activity).getView())::contains));
        } catch (AssertionError e) {
            Fragment shown = HiyaTestHost.shown(activity);
            throw new AssertionError("not " + screen.getSimpleName() + " showing " + Arrays.toString(shows) + ": " + shown + "\n" + text(shown.getView()));
        }
        HiyaTestHost.settled(activity);
        return HiyaTestHost.shown(activity);
    }

    /** Picks a date in the picker the field opens. */
    private void pickDate(int field, int year, int month, int day) {
        click(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so pickDate(field, 2021, 7, 1) calls updateDate(2021,
        // 6, 1).
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The message of the dialog shown, which the user then answers with its positive button. */
    private String answerDialog() {
        // Idling first lets the dialog posted by the previous click appear. Asserting isShowing
        // keeps an old, dismissed dialog from being read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** The list row showing the text. */
    private View row(int list, String shows) {
        // Only rows that the RecyclerView has laid out are searched; the first matching row wins,
        // and having none throws.
        RecyclerView recycler = (RecyclerView) view(list);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (text(recycler.getChildAt(i)).contains(shows)) {
                return recycler.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + shows);
    }

    /** Swipes the row open on its delete side, as the adapter's swipe listener expects. */
    private void swipeToDelete(int list, String shows) {
        ((SwipeLayout) row(list, shows)).open();
        // One second of looper time lets the open finish and its listener post the delete
        // confirmation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Types into the editor's n-th responsibility field. */
    private void responsibility(int n, String value) {
        // Takes the n-th child of layoutSignupDetails and, inside its R.id.layout, the view whose
        // id is 0.
        ViewGroup field = (ViewGroup) ((ViewGroup) view(R.id.layoutSignupDetails)).getChildAt(n);
        ((EditText) field.findViewById(R.id.layout).findViewById(0)).setText(value);
    }

    /** Taps the list row showing the text. */
    private void tap(int list, String shows) {
        ((SwipeLayout) row(list, shows)).getSurfaceView().performClick();
    }

    /** Opens the drawer and taps its button (the drawer takes taps a second apart). */
    private void drawer(int button) {
        click(R.id.imgBtnMenu);
        // The wait lets the drawer accept the tap that follows the menu click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Looked up through the activity, because the drawer is not part of the shown fragment.
        activity.findViewById(button).performClick();
    }

    /** Opens the app as the candidate's saved login does, then the drawer's Edit ResuCard. */
    private void openHub() {
        // Waiting for the registered job's company on the home ensures its load is done before the
        // drawer is used.
        activity = HiyaTestHost.launch(5);
        await(CandidateProfileFragment.class, "Cafe X");
        drawer(R.id.btnEditResuCard);
        await(EditResucardFragment.class, "Last updated on");
    }

    private String home(String... shows) {
        drawer(R.id.btnResuCard);
        // Returns the home's flattened text for substring assertions.
        return text(await(CandidateProfileFragment.class, shows).getView());
    }

    /** Types a skill into a tag field and leaves it, which adds the tag. */
    private void addTag(int field, String skill) {
        // The tag is added when the field loses focus, so the field is focused before typing and
        // cleared after; idling lets a duplicate-skill dialog appear.
        view(field).requestFocus();
        type(field, skill);
        view(field).clearFocus();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- jobs ----

    @Test
    public void theHubShowsWhenEachSectionChangedAndPreviewsTheCard() throws Exception {
        // The server's timestamp has the form yyyy-MM-dd HH:mm:ss and is reformatted as
        // dd/MM/yyyy, both in the default time zone.
        Date changed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                post("getlastmodifieddate").getJSONObject("response_dict").getString("education"));
        String today = "Last updated on " + new SimpleDateFormat("dd/MM/yyyy").format(changed);
        post("save_user_skill", "position_skill", "Cold brew", "computer_skill", "");
        openHub();
        // All three sections were written when the account was registered, so all three labels are
        // expected to carry the same date.
        HiyaTestHost.idleUntil(() -> ((TextView) view(R.id.txtUpdatedEducation)).getText().toString().equals(today));
        assertEquals(today, ((TextView) view(R.id.txtUpdatedDateWorkHistory)).getText().toString());
        assertEquals(today, ((TextView) view(R.id.txtUpdatedDateSkills)).getText().toString());

        // The preview shows the card as an employer sees it: the first name with the last initial
        // and no "Add skill" rows.
        click(R.id.txtShowResucardToEmployer);
        // each part of the card comes with its own reply
        String card = text(await(CandidateProfileFragment.class, "Ann S.", "Barista", "Cafe X", "Latte art", "Diploma", "TAFE", "Cold brew").getView());
        assertFalse(card.contains("Add skill"));
        // The toolbar's left button leads back to the hub.
        click(R.id.txtViewToolBarLeft);
        await(EditResucardFragment.class, "Last updated on");
    }

    @Test
    public void workHistoryRolesAreAddedEditedAndDeleted() throws Exception {
        // A second, older job is seeded, so the list starts with two rows.
        post("save_job_history", "role_title", "Waiter", "company", "Bistro Y", "from_date", "2017-01-01",
                "til_date", "2018-12-31", "responsibility", "Served tables");
        openHub();
        click(R.id.layoutWorkHistory);
        await(EditWorkHistoryFragment.class, "Bistro Y");

        click(R.id.btnAddAnotherJob);
        await(EditRoleFragment.class, "");
        type(R.id.edtTxtRoleTitle, "Chef");
        pickDate(R.id.edtTxtFrom, 2021, 7, 1);
        // With current role checked no till date is picked, and the home later shows "Current" as
        // the end.
        click(R.id.checkBoxCurrentRole);
        responsibility(0, "Cooked mains");
        responsibility(1, "Ordered stock");
        click(R.id.btnSaveRole);
        // A missing company name stops the save with this message, and the editor stays open.
        assertEquals("Please enter the company name.", answerDialog());
        type(R.id.edtTxtCompany, "Grill Z");
        click(R.id.btnSaveRole);
        await(EditWorkHistoryFragment.class, "Grill Z");

        tap(R.id.recyclerViewWorkHistoryList, "Grill Z");
        await(EditRoleFragment.class, "Grill Z");
        type(R.id.edtTxtCompany, "Grill House");
        // btnSaveChanges is the editor's button for an existing record; btnSaveRole saves a new
        // one.
        click(R.id.btnSaveChanges);
        await(EditWorkHistoryFragment.class, "Grill House");

        swipeToDelete(R.id.recyclerViewWorkHistoryList, "Cafe X");
        // Swiping asks for confirmation; its positive answer deletes the row, which then
        // disappears after a reload.
        assertEquals("Are you sure you want to delete this record?", answerDialog());
        HiyaTestHost.idleUntil(() -> !text(view(R.id.recyclerViewWorkHistoryList)).contains("Cafe X"));
        tap(R.id.recyclerViewWorkHistoryList, "Bistro Y");
        await(EditRoleFragment.class, "Bistro Y");
        // The editor's own delete button asks for the same confirmation.
        click(R.id.btnDeleteRecord);
        answerDialog();
        await(EditWorkHistoryFragment.class, "Grill House");

        JSONArray jobs = post("get_user_job_history_ByUserId").getJSONArray("response_array");
        assertEquals(1, jobs.length());
        assertEquals("Chef", jobs.getJSONObject(0).getString("role_title"));
        // The two responsibility fields are saved as a JSON array of two strings.
        assertEquals("[\"Cooked mains\",\"Ordered stock\"]", jobs.getJSONObject(0).getJSONArray("responsibility").toString());
        String home = home("Grill House");
        // The home renders the title, "Jul 2021 - Current", the company, then one line per
        // responsibility.
        assertTrue(home, home.contains("Chef\nJul 2021 - Current\nGrill House\nCooked mains\nOrdered stock"));
        assertFalse(home.contains("Cafe X") || home.contains("Bistro Y"));
    }

    @Test
    public void aPastedResponsibilityLosesItsLineBreaks() {
        openHub();
        click(R.id.layoutWorkHistory);
        await(EditWorkHistoryFragment.class, "Cafe X");
        click(R.id.btnAddAnotherJob);
        await(EditRoleFragment.class, "");
        // The text is read back without idling, so the line breaks are removed as soon as the text
        // is set.
        responsibility(0, "Cooked mains\n\n");
        ViewGroup field = (ViewGroup) ((ViewGroup) view(R.id.layoutSignupDetails)).getChildAt(0);
        assertEquals("Cooked mains", ((TextView) field.findViewById(R.id.layout).findViewById(0)).getText().toString());
    }

    @Test
    public void educationEntriesAreAddedEditedAndDeleted() throws Exception {
        // This entry is seeded with day-first dates, as opposed to the year-first dates sent at
        // registration.
        post("save_education_history", "qualification_level", "Certificate III", "institution", "Barista School",
                "from_date", "01-01-2014", "til_date", "30-06-2014");
        openHub();
        click(R.id.layoutEducation);
        await(EducationListFragment.class, "Barista School");

        click(R.id.btnAddAnotherEducation);
        await(EditEducationFragment.class, "");
        type(R.id.edtTxtQualification, "Bachelor of Business");
        type(R.id.edtTxtInstitution, "UTS");
        pickDate(R.id.edtTxtFrom, 2018, 2, 1);
        // A till date of Nov 2017 before the from date of Feb 2018 is refused with the dialog
        // below.
        pickDate(R.id.edtTxtTill, 2017, 11, 30);
        click(R.id.btnSaveEducation);
        assertEquals("The till date should be later than the from date.", answerDialog());
        pickDate(R.id.edtTxtTill, 2020, 11, 30);
        click(R.id.btnSaveEducation);
        await(EducationListFragment.class, "UTS");

        View uts = ((SwipeLayout) row(R.id.recyclerViewEducationList, "UTS")).getSurfaceView();
        uts.performClick();
        // The editor is expected to open with the from date shown as "01/02/2018", day first.
        uts.performClick(); // a double tap opens the editor once
        await(EditEducationFragment.class, "01/02/2018");
        type(R.id.edtTxtInstitution, "UTS Sydney");
        click(R.id.btnSaveChanges);
        await(EducationListFragment.class, "UTS Sydney");

        swipeToDelete(R.id.recyclerViewEducationList, "TAFE");
        assertEquals("Are you sure you want to delete this record?", answerDialog());
        HiyaTestHost.idleUntil(() -> !text(view(R.id.recyclerViewEducationList)).contains("TAFE"));
        tap(R.id.recyclerViewEducationList, "Barista School");
        await(EditEducationFragment.class, "Barista School");
        click(R.id.btnDeleteRecord);
        answerDialog();
        await(EducationListFragment.class, "UTS Sydney");

        JSONArray education = post("get_EducationDetails_ByUser").getJSONArray("response_array");
        assertEquals(1, education.length());
        // The server keeps the picked from date as "2018-02-01 00:00:00".
        assertEquals("2018-02-01 00:00:00", education.getJSONObject(0).getString("from_date"));
        String home = home("UTS Sydney");
        // The home shows the range as "Feb 2018 - Nov 2020".
        assertTrue(home, home.contains("Bachelor of Business\nFeb 2018 - Nov 2020\nUTS Sydney"));
        assertFalse(home.contains("TAFE") || home.contains("Barista School"));
    }

    @Test
    public void topSkillsAndSkillTagsAreEditedFromTheHub() throws Exception {
        openHub();
        click(R.id.layoutSkills);
        await(AddToSkillForEditFragment.class, "Java");
        // A single space counts as a missing third skill.
        type(R.id.edtTxtSkill3, " ");
        click(R.id.btnSaveRole);
        assertEquals("Please enter three skills.", answerDialog());
        type(R.id.edtTxtSkill3, "Python");
        addTag(R.id.edtTxtPositionSkills, "Cash handling");
        addTag(R.id.edtTxtPositionSkills, "Team leadership");
        // A repeated tag is refused with a dialog naming the skill in quotes, so the server ends
        // up with two position skills.
        addTag(R.id.edtTxtPositionSkills, "Cash handling");
        assertEquals("\"Cash handling\" is already in your skills.", answerDialog());
        addTag(R.id.edtTxtComputerSkills, "Xero");
        addTag(R.id.edtTxtComputerSkills, "MYOB");
        // Child 0 of the computer-skill flow layout is the first tag added. Clicking that tag's
        // child 1 removes it, leaving the second tag as the only saved computer skill.
        ViewGroup xero = (ViewGroup) ((ViewGroup) view(R.id.flowLayoutComputerSkill)).getChildAt(0);
        xero.getChildAt(1).performClick();
        click(R.id.btnSaveRole);
        await(EditResucardFragment.class, "Last updated on");

        JSONObject skills = post("get_user_Skill").getJSONObject("response_dict");
        assertEquals("Python", skills.getString("top_skill3_name"));
        assertEquals(2, skills.getJSONArray("position_skill").length());
        assertEquals("MYOB", skills.getJSONArray("computer_skill").getJSONObject(0).getString("skill_name"));
        // The home lists the three top skills, then each tag group followed by its own "Add skill"
        // row.
        home("Latte art\nSales\nPython\n", "Cash handling\nTeam leadership\nAdd skill\nComputer skills\nMYOB\nAdd skill");
    }

    @Test
    public void skillTagsAreAddedFromTheHomeScreensAddSkillRow() throws Exception {
        post("save_user_skill", "position_skill", "Customer service", "computer_skill", "");
        activity = HiyaTestHost.launch(5);
        await(CandidateProfileFragment.class, "Customer service");
        ViewGroup computer = (ViewGroup) view(R.id.layoutComputerSkill);
        // The last child of the computer-skill layout is its "Add skill" row, which opens the
        // skill editor from the home.
        computer.getChildAt(computer.getChildCount() - 1).performClick();
        await(AddToSkillFromProfileFragment.class, "Customer service");
        addTag(R.id.edtTxtPositionSkills, "Customer service");
        // The duplicate check covers a skill already saved on the server as well as tags added in
        // this editor.
        assertEquals("\"Customer service\" is already in your skills.", answerDialog());
        addTag(R.id.edtTxtPositionSkills, "Food safety");
        addTag(R.id.edtTxtComputerSkills, "SQL");
        addTag(R.id.edtTxtComputerSkills, "Photoshop");
        click(R.id.btnSaveSkills);

        String home = text(await(CandidateProfileFragment.class, "Photoshop").getView());
        assertTrue(home, home.contains("Customer service\nFood safety\nAdd skill\nComputer skills\nSQL\nPhotoshop\nAdd skill"));
        // This editor saves tags only, so the top skills stay as registered.
        assertEquals("Latte art", post("get_user_Skill").getJSONObject("response_dict").getString("top_skill1_name"));
    }

    // ---- rules ----

    @Test
    public void cancellingTheTillPickerKeepsAPastRolesTillDate() throws Exception {
        openHub();
        click(R.id.layoutWorkHistory);
        await(EditWorkHistoryFragment.class, "Cafe X");
        tap(R.id.recyclerViewWorkHistoryList, "Cafe X");
        await(EditRoleFragment.class, "Cafe X");
        click(R.id.edtTxtTill);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("30/06/2021", ((EditText) view(R.id.edtTxtTill)).getText().toString());
        click(R.id.btnSaveChanges);
        await(EditWorkHistoryFragment.class, "Cafe X");
        JSONObject job = post("get_user_job_history_ByUserId").getJSONArray("response_array").getJSONObject(0);
        // The saved till date still starts with the original day after Save changes.
        assertTrue(job.toString(), job.getString("til_date").startsWith("2021-06-30"));
    }

    @Test
    public void aLongEducationListShowsEachEntryOnceWhenScrolled() throws Exception {
        // Ten extra entries plus the registration's entry make eleven rows, more than the screen
        // shows at once.
        for (int i = 1; i <= 10; i++) {
            post("save_education_history", "qualification_level", "Course " + i, "institution", "College",
                    "from_date", "01-01-2010", "til_date", "01-01-2011");
        }
        openHub();
        click(R.id.layoutEducation);
        await(EducationListFragment.class, "TAFE");
        RecyclerView list = (RecyclerView) view(R.id.recyclerViewEducationList);
        // Twenty scrolls of 100 px, each followed by idling, so recycled rows are rebound along
        // the way.
        for (int i = 0; i < 20; i++) {
            list.scrollBy(0, 100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An exact match on the row's whole text shows that Course 10 is bound once, with no lines
        // left over from a recycled row.
        assertEquals("Course 10\nCollege\nJan 2010 - Jan 2011\n", text(row(R.id.recyclerViewEducationList, "Course 10")));
    }
}
