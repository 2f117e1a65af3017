/*
 * Robolectric tests for a logged-in candidate's own screens: the ResuCard home, the drawer, the
 * details form, the preferences form and the help action. setUp registers a user, saves
 * preferences and logs in by posting forms straight to the backend. It then copies the login reply
 * into SharedPreferenceUtil, so that a launched app opens already signed in. Each test drives
 * views with clicks, touches and dialog buttons. Server effects are read back through the same
 * form helper, and screen effects are awaited by polling views while the main looper runs. setUp
 * must finish before any helper that reads userId.
 */
package com.rallatro.hiya.candidate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.HiyaTestHost;
import com.rallatro.hiya.R;
import com.rallatro.hiya.backend.BackendServer;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.details.CandidateDetailsFragment;
import com.rallatro.hiya.preference.CandidatePreferenceFragment;
import com.rallatro.hiya.storage.SharedPreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The candidate's own screens: the ResuCard home, the drawer, my details, preferences, need help. */
@RunWith(RobolectricTestRunner.class)
public class CandidateAccountTest {

    /**
     * Returned by HiyaTestHost.start and passed back to stop in tearDown; each test gets its own.
     */
    private BackendServer backend;
    /**
     * Assigned by the registration reply; every later request and the stored login state use it.
     */
    private String userId;

    /** A candidate as sign-up leaves one, with preferences set, logged in as LoginFragment leaves the app. */
    @Before
    public void setUp() throws Exception {
        // Started before any request, because call posts to localhost on HiyaTestHost.PORT.
        backend = HiyaTestHost.start();
        // the platform's Spinner: a selection is reported once, after layout, and only when it changes
        // the user allows storage, which the home asks for before it loads the videos' state
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The reply nests the new id under response_dict.user_id. The job, skills and education
        // sent here are what the home later shows as the older entries.
        userId = call("registerUser", "first_name", "Ann", "last_name", "Smith", "email", "ann@example.com",
                "password", "secret1", "location", "Sydney NSW, Australia", "role_title", "Barista",
                "company", "Cafe X", "recent_job_from_date", "2019-03-01", "recent_job_til_date", "2021-06-30",
                "responsibility", "Made coffee|Trained staff", "top_skill1", "Latte art",
                "top_skill2", "Customer service", "top_skill3", "Excel", "qualification_level", "Diploma",
                "institution", "TAFE", "education_from_date", "2015-02-01", "education_to_date", "2016-12-01")
                .getJSONObject("response_dict").getString("user_id");
        // These values are what the preferences test first expects back: min_salary "60" is shown
        // as "$60k" and max_distance "20" as "20km".
        call("save_user_preferences", "user_id", userId, "ideal_role", "Barista", "other_role", "Waiter",
                "min_salary", "60", "max_distance", "20");
        // The login reply supplies the session id and the ideal role that the stored keys below
        // copy.
        JSONObject login = call("login", "email", "ann@example.com", "password", "secret1")
                .getJSONObject("response_dict");
        SharedPreferenceUtil.putValue("isLoggedIn", true);
        SharedPreferenceUtil.putValue("is_user", "1");
        SharedPreferenceUtil.putValue("userId", userId);
        SharedPreferenceUtil.putValue("sessionId", login.getString("sessionId"));
        // jobTitle comes from the login reply's ideal_role, so the home and the drawer read
        // "Barista" before any preference is changed.
        SharedPreferenceUtil.putValue("jobTitle", login.getString("ideal_role"));
        SharedPreferenceUtil.putValue("currentCandidateEmail", "ann@example.com");
        SharedPreferenceUtil.putValue("currentCandidatePassword", "secret1");
    }

    /**
     * JUnit runs this after every test, including a failed one, so the backend started in setUp is
     * always stopped.
     */
    @After
    public void tearDown() {
        HiyaTestHost.stop(backend);
    }

    /** Posts a form to the server stand-in, as the app does, and returns its reply. */
    private static JSONObject call(String endpoint, String... keyValues) throws Exception {
        // keyValues alternates key and value, and an odd count throws
        // ArrayIndexOutOfBoundsException on keyValues[i + 1]. Only values are URL-encoded, so
        // ("location", "Sydney NSW, Australia") becomes "location=Sydney+NSW%2C+Australia".
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        // The endpoint name becomes the last path segment under /hiya/.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + HiyaTestHost.PORT + "/hiya/" + endpoint)
                .openConnection();
        // Writing a body makes HttpURLConnection send a POST instead of a GET.
        c.setDoOutput(true);
        // The body is written and its stream closed before the reply is read; getInputStream then
        // completes the request.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        // getInputStream throws for an HTTP error status, so a failing endpoint fails the test
        // here instead of yielding a half-parsed reply.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            // The whole reply is one JSON object; callers take response_dict, response_array or
            // status from it.
            return new JSONObject(body.toString("UTF-8"));
        }
    }

    /**
     * Reads the server's current profile on every call, so a poll through untilServer sees each
     * asynchronous save as soon as it lands.
     */
    private JSONObject profile() throws Exception {
        return call("get_profile_info", "user_id", userId).getJSONObject("response_dict");
    }

    /** Waits, with the main looper running, until the server stand-in holds what the check asks for. */
    private static void untilServer(Callable<Boolean> check) {
        // Checked exceptions from the request or the JSON lookup are rethrown as AssertionError
        // carrying the cause, so a broken reply fails the wait instead of counting as a false
        // check.
        HiyaTestHost.idleUntil(() -> {
            try {
                return check.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Casts to TextView, so it also reads EditText fields; an id that is missing from root or is
     * not a TextView throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no focus change and no key events, so only text-change
     * listeners react.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Opens the app on the ResuCard home, as the splash does for a candidate, and waits for the profile reply (it sets the name and the dot) and the rest of its load. */
    private BaseActivity home() {
        // The argument 5 is passed as it stands; the returned activity is then read through
        // HiyaTestHost.shown for its current fragment.
        BaseActivity home = HiyaTestHost.launch(5);
        View card = HiyaTestHost.shown(home).getView();
        // The full name comes only from the profile reply, so seeing it proves that reply was
        // applied.
        HiyaTestHost.idleUntil(() -> text(card, R.id.txtCandidateName).equals("Ann Smith"));
        HiyaTestHost.settled(home);
        return home;
    }

    /** Opens the drawer from the screen's menu button and taps one of its buttons. */
    private static void drawerTap(BaseActivity home, int button) {
        // Advances the main looper clock by one second, so a drawer tap that follows an earlier
        // one is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the drawer's double-tap guard
        // The menu button belongs to the shown fragment, while the drawer belongs to the
        // activity's own view tree.
        HiyaTestHost.shown(home).getView().findViewById(R.id.imgBtnMenu).performClick();
        // Looking the button up inside relativeLayoutDrawer keeps ids shared with the card, such
        // as txtCandidateName, from resolving to the wrong view.
        home.findViewById(R.id.relativeLayoutDrawer).findViewById(button).performClick();
    }

    /**
     * Returns the new screen's root view after waitFor confirms the fragment class; views taken
     * from the previous screen no longer belong to what is shown.
     */
    private static View open(BaseActivity home, int button, Class<?> screen) {
        drawerTap(home, button);
        HiyaTestHost.waitFor(home, screen);
        return HiyaTestHost.shown(home).getView();
    }

    private static AlertDialog latestDialog() {
        // Casts the latest dialog to androidx AlertDialog; any other dialog type, such as a date
        // picker, throws ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogMessage() {
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void tapOk() {
        // Idling after the tap runs the dismissal and any follow-up the button posts, such as a
        // request or a screen change.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int imageRes(View root, int id) {
        // The shadow reports the resource id the drawable was created from, which lets tests
        // compare against R.mipmap ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeShowsTheResuCardAndFillsTheDrawer() throws Exception {
        // All of this is seeded before home() opens, so the first load of the home already
        // includes it.
        call("save_job_history", "user_id", userId, "role_title", "Shift lead", "company", "Bean Bar",
                "from_date", "2021-07-01", "til_date", "2023-01-31", "responsibility", "Ran the floor");
        call("save_education_history", "user_id", userId, "qualification_level", "Certificate III",
                "institution", "City College", "from_date", "01-02-2014", "til_date", "01-12-2014");
        // The two comma-separated position skills arrive as separate rows; "Roasting" is expected
        // at child index 1.
        call("save_user_skill", "user_id", userId, "position_skill", "Cold brew,Roasting", "computer_skill", "Excel");
        call("setjob_seeking_summary", "user_id", userId, "job_seeking_summary", "Open to weekend shifts");
        // Status "2" is expected to give the orange dot on the card and the checked orange radio
        // in the drawer.
        call("setjob_seeking_status", "user_id", userId, "job_seeking_status", "2");
        // The intro video name is built from the user id. With an intro set, the video button
        // reads watch_my_intro.
        call("setUserVideo", "user_id", userId, "intro", "user_intro_" + userId + "_1.mp4");

        BaseActivity home = home();
        View card = HiyaTestHost.shown(home).getView();
        ViewGroup jobs = card.findViewById(R.id.layoutWorkHistory);
        ViewGroup education = card.findViewById(R.id.layoutEducation);
        ViewGroup skills = card.findViewById(R.id.layoutPositionalSkill);
        // the replies for the work history, education, skills (in place of the one "Add skill" row) and videos
        HiyaTestHost.idleUntil(() -> jobs.getChildCount() > 0 && education.getChildCount() > 0 && skills.getChildCount() > 1
                && text(card, R.id.btnForVideo).equals(home.getString(R.string.watch_my_intro)));
        assertEquals("Barista", text(card, R.id.txtJobTitle));
        assertEquals("Sydney NSW, Australia", text(card, R.id.txtLocation));
        // The summary is stored plain but shown wrapped in double quotes.
        assertEquals("\"Open to weekend shifts\"", text(card, R.id.edtTxtSummary));
        assertEquals("Latte art", text(card, R.id.txtSkill1));
        assertEquals("Excel", text(card, R.id.txtSkill3));
        assertEquals(R.mipmap.profile_avtar_orangedot, imageRes(card, R.id.imgProfilePicDot));
        // newest job first: title row, company, responsibilities
        assertEquals("Shift lead", ((TextView) ((ViewGroup) jobs.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("Bean Bar", ((TextView) jobs.getChildAt(1)).getText().toString());
        assertEquals("Cafe X", ((TextView) jobs.getChildAt(4)).getText().toString());
        // The registration entry plus the one saved here produce four child views.
        assertEquals(4, education.getChildCount());
        assertEquals("Roasting", ((TextView) skills.getChildAt(1)).getText().toString());
        // No interview video was saved, so this button still offers to record one.
        assertEquals(home.getString(R.string.record_interview), text(card, R.id.btnForInterview));

        View drawer = home.findViewById(R.id.relativeLayoutDrawer);
        assertEquals("Ann Smith", text(drawer, R.id.txtCandidateName));
        assertEquals("Barista", text(drawer, R.id.txtJobTitle));
        assertTrue(((RadioButton) drawer.findViewById(R.id.rdBtnOrange)).isChecked());
    }

    @Test
    public void theSummaryIsSavedWhenEditingEnds() throws Exception {
        // The card view stays valid throughout, because this test never leaves the home.
        View card = HiyaTestHost.shown(home()).getView();
        EditText summary = card.findViewById(R.id.edtTxtSummary);
        // The field is clicked before typing, so the edit starts the way a user's tap starts it.
        summary.performClick();
        summary.setText("Open to weekend shifts");
        // A lone ACTION_DOWN at (1, 1) on the parent layout, with down time, event time and meta
        // state all 0, counts as a touch outside the field. That touch ends editing without an
        // ACTION_UP.
        card.findViewById(R.id.layoutParent).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The quotes are already present without idling, so ending the edit reformats the text
        // synchronously; the save itself lands later, hence untilServer.
        assertEquals("\"Open to weekend shifts\"", summary.getText().toString());
        untilServer(() -> profile().getString("job_seeking_summary").equals("Open to weekend shifts"));
        // Enter ends editing too
        summary.performClick();
        // The trailing newline stands for Enter; the shown text loses it and gains the quotes.
        summary.setText("Barista for hire\n");
        assertEquals("\"Barista for hire\"", summary.getText().toString());
        untilServer(() -> profile().getString("job_seeking_summary").equals("Barista for hire"));
    }

    @Test
    public void theDrawerButtonsSetTheJobSeekingStatus() throws Exception {
        BaseActivity home = home();
        View drawer = home.findViewById(R.id.relativeLayoutDrawer);
        View card = HiyaTestHost.shown(home).getView();
        // This is the test's first drawer tap, so no one-second wait is needed before it.
        HiyaTestHost.shown(home).getView().findViewById(R.id.imgBtnMenu).performClick();
        // The drawer dot is asserted straight after the click, with no idling, so it changes
        // synchronously; the card's dot follows only after the server round trip.
        drawer.findViewById(R.id.rdBtnRed).performClick();
        assertEquals(R.mipmap.menu_dp_reddot, imageRes(drawer, R.id.imgProfilePicDot));
        // Red maps to status "3" on the server, and orange back to "2" below.
        untilServer(() -> profile().getString("job_seeking_status").equals("3"));
        HiyaTestHost.idleUntil(() -> imageRes(card, R.id.imgProfilePicDot) == R.mipmap.profile_avtar_redndot);
        drawer.findViewById(R.id.rdBtnOrange).performClick();
        assertEquals(R.mipmap.menu_dp_orangedot, imageRes(drawer, R.id.imgProfilePicDot));
        untilServer(() -> profile().getString("job_seeking_status").equals("2"));
        HiyaTestHost.idleUntil(() -> imageRes(card, R.id.imgProfilePicDot) == R.mipmap.profile_avtar_orangedot);
    }

    @Test
    public void myDetailsSavesNamePhoneAndPlace() throws Exception {
        BaseActivity home = home();
        View form = open(home, R.id.btnMyDetails, CandidateDetailsFragment.class);
        assertEquals("Ann", text(form, R.id.edFirstName));
        assertEquals("Sydney NSW, Australia", text(form, R.id.edLocation));
        assertEquals("ann@example.com", text(form, R.id.edEmail));
        // Saving with an empty phone number stops at the phone-number error dialog.
        form.findViewById(R.id.btnSaveMyDetails).performClick();
        assertEquals(home.getString(R.string.err_msg_phonenumber), dialogMessage());
        tapOk();
        type(form, R.id.edFirstName, "Anna");
        type(form, R.id.edPhoneNumber, "0400 111 222");
        // Clicking the location field opens the place picker that pickPlace answers.
        form.findViewById(R.id.edLocation).performClick();
        HiyaTestHost.pickPlace(home, "Melbourne VIC");
        assertEquals("Melbourne VIC", text(form, R.id.edLocation));
        form.findViewById(R.id.btnSaveMyDetails).performClick();
        // A successful save returns to the ResuCard home, after which the server record is read.
        HiyaTestHost.waitFor(home, CandidateProfileFragment.class);
        JSONObject saved = profile();
        assertEquals("Anna", saved.getString("first_name"));
        assertEquals("0400 111 222", saved.getString("phonenum"));
        assertEquals("Melbourne VIC", saved.getString("location"));
        assertEquals("New South Wales", saved.getString("state"));
        View card = HiyaTestHost.shown(home).getView();
        // The card rebuilds the full name from the new first name and the unchanged last name.
        HiyaTestHost.idleUntil(() -> text(card, R.id.txtCandidateName).equals("Anna Smith"));
    }

    /** Types into the change dialog that the link opened and taps OK. */
    private static void changeInDialog(View form, int link, String value) {
        // Idling after the click lets the change dialog appear before its field is looked up.
        form.findViewById(link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) latestDialog().findViewById(R.id.edtViewPassword)).setText(value);
        tapOk();
    }

    @Test
    public void theDialogsChangeEmailAndPassword() throws Exception {
        // A second account makes its email already taken when it is entered below.
        call("registerUser", "first_name", "Bo", "last_name", "Lee", "email", "bo@example.com", "password", "pw");
        BaseActivity home = home();
        View form = open(home, R.id.btnMyDetails, CandidateDetailsFragment.class);
        changeInDialog(form, R.id.tvChangeEmail, "ann@example.com");
        // The same-email message is present right after the dialog's OK, so it needs no server
        // reply.
        assertEquals(home.getString(R.string.same_email), dialogMessage());
        tapOk();
        changeInDialog(form, R.id.tvChangeEmail, "bo@example.com");
        // The taken-email message comes from the server reply, so it is awaited instead of read at
        // once.
        HiyaTestHost.idleUntil(() -> dialogMessage().equals("This email is already registered."));
        tapOk();
        changeInDialog(form, R.id.tvChangeEmail, "ann.smith@example.com");
        // An accepted change returns to the home, so the form is reopened to see the new value.
        HiyaTestHost.waitFor(home, CandidateProfileFragment.class);
        form = open(home, R.id.btnMyDetails, CandidateDetailsFragment.class);
        assertEquals("ann.smith@example.com", text(form, R.id.edEmail));

        changeInDialog(form, R.id.tvChangePassword, "secret1");
        assertEquals(home.getString(R.string.same_password), dialogMessage());
        tapOk();
        changeInDialog(form, R.id.tvChangePassword, "secret2");
        HiyaTestHost.waitFor(home, CandidateProfileFragment.class);
        // Status 1 for a login with the new email and password shows that both reached the server.
        assertEquals(1, call("login", "email", "ann.smith@example.com", "password", "secret2").getInt("status"));
        form = open(home, R.id.btnMyDetails, CandidateDetailsFragment.class);
        // The details form shows the password in readable text.
        assertEquals("secret2", text(form, R.id.edPassword));
    }

    @Test
    public void aCancelledPasswordDialogChangesNothingWhenTheEmailIsChanged() throws Exception {
        BaseActivity home = home();
        View form = open(home, R.id.btnMyDetails, CandidateDetailsFragment.class);
        form.findViewById(R.id.tvChangePassword).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) latestDialog().findViewById(R.id.edtViewPassword)).setText("typo");
        // The negative button cancels the password dialog. The email change that follows must not
        // carry the cancelled text, so the stored password stays the original.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        changeInDialog(form, R.id.tvChangeEmail, "ann.smith@example.com");
        HiyaTestHost.waitFor(home, CandidateProfileFragment.class);
        form = open(home, R.id.btnMyDetails, CandidateDetailsFragment.class);
        assertEquals("ann.smith@example.com", text(form, R.id.edEmail));
        assertEquals("secret1", text(form, R.id.edPassword));
    }

    @Test
    public void preferencesLoadAndSaveEveryField() throws Exception {
        BaseActivity home = home();
        View form = open(home, R.id.btnPreference, CandidatePreferenceFragment.class);
        // Waiting for both the ideal role and the hidden progress bar ensures the load has
        // finished before any field is read.
        HiyaTestHost.idleUntil(() -> text(form, R.id.edtTxtIdealRole).equals("Barista")
                && form.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("Waiter", text(form, R.id.edtTxtSecondaryRole));
        assertEquals("$60k", text(form, R.id.edtTxtSalaryAmount));
        Spinner distance = form.findViewById(R.id.spinnerDistance);
        assertEquals("20km", distance.getSelectedItem());

        // An empty other role is refused with set_other_role when Save is tapped.
        type(form, R.id.edtTxtSecondaryRole, "");
        form.findViewById(R.id.btnSavePreference).performClick();
        assertEquals(home.getString(R.string.set_other_role), dialogMessage());
        tapOk();
        type(form, R.id.edtTxtIdealRole, "Chef");
        type(form, R.id.edtTxtSecondaryRole, "Line Cook");
        EditText salary = form.findViewById(R.id.edtTxtSalaryAmount);
        // The salary field holds focus while the bar is dragged, and the touch on rootLayout
        // afterwards ends that edit.
        salary.requestFocus();
        // dragged to the end while the field has focus
        View bar = form.findViewById(R.id.seekBarMaxSalary);
        // ACTION_DOWN and then ACTION_UP 50 ms later, both at the last pixel of the bar's width
        // and at half its height, drag the bar to its top value.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, bar.getWidth() - 1, bar.getHeight() / 2f, 0));
        form.findViewById(R.id.rootLayout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The top of the range is shown as "$150k+".
        assertEquals("$150k+", salary.getText().toString());
        salary.requestFocus();
        salary.setText("85");
        form.findViewById(R.id.rootLayout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A typed "85" is formatted as "$85k" once focus leaves the field.
        assertEquals("$85k", salary.getText().toString());
        distance.setSelection(4); // 25km
        // Idling delivers the Spinner's selection callback, which the platform posts after layout.
        shadowOf(Looper.getMainLooper()).idle();
        // The saved codes asserted below follow from these choices: employed gives
        // current_work_status "3", two weeks gives availability "2" and casual gives work_types
        // "3". Tapping the toggle makes show_profile_picture "0".
        form.findViewById(R.id.radioBtnEmployed).performClick();
        form.findViewById(R.id.radioBtnTwoWeek).performClick();
        form.findViewById(R.id.radioBtnCasual).performClick();
        form.findViewById(R.id.toggleButtonProfilePic).performClick();
        form.findViewById(R.id.btnSavePreference).performClick();

        HiyaTestHost.waitFor(home, CandidateProfileFragment.class);
        JSONObject saved = call("get_user_preferences", "user_id", userId).getJSONObject("response_dict");
        assertEquals("Chef", saved.getString("ideal_role_name"));
        assertEquals("Line Cook", saved.getString("other_role_name"));
        assertEquals("85", saved.getString("min_salary"));
        assertEquals("25", saved.getString("max_distance"));
        assertEquals("0", saved.getString("show_profile_picture"));
        assertEquals("3", saved.getString("current_work_status"));
        assertEquals("2", saved.getString("availability"));
        assertEquals("3", saved.getString("work_types"));
        // The home's job title follows the new ideal role.
        assertEquals("Chef", text(HiyaTestHost.shown(home).getView(), R.id.txtJobTitle));
    }

    @Test
    public void needHelpWritesToTheHelpDeskAndResuCardLeadsHome() {
        BaseActivity home = home();
        drawerTap(home, R.id.btnNeedHelp);
        // The first started activity is a chooser; the mail intent itself sits in its EXTRA_INTENT
        // extra.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("helpdesk@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(home.getString(R.string.assis_help), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The details screen is opened first, so the ResuCard button is proved to lead back to the
        // home from another screen.
        open(home, R.id.btnMyDetails, CandidateDetailsFragment.class);
        View card = open(home, R.id.btnResuCard, CandidateProfileFragment.class);
        HiyaTestHost.idleUntil(() -> text(card, R.id.txtCandidateName).equals("Ann Smith"));
    }

    @Test
    public void theChangeDialogsRefuseEmptyAndMalformedValues() throws Exception {
        BaseActivity home = home();
        View form = open(home, R.id.btnMyDetails, CandidateDetailsFragment.class);
        // Each refused value shows its own message and sends nothing: an empty email, an email
        // with no domain after the at sign, and a password of one space.
        changeInDialog(form, R.id.tvChangeEmail, "");
        assertEquals(home.getString(R.string.enter_email), dialogMessage());
        tapOk();
        changeInDialog(form, R.id.tvChangeEmail, "ann.smith@");
        assertEquals(home.getString(R.string.enter_valid_email), dialogMessage());
        tapOk();
        changeInDialog(form, R.id.tvChangePassword, " ");
        assertEquals(home.getString(R.string.enter_password), dialogMessage());
        tapOk();
        // Status 1 for a login with the original credentials confirms that none of the refused
        // values were saved.
        assertEquals(1, call("login", "email", "ann@example.com", "password", "secret1").getInt("status"));
    }

    @Test
    public void aSalaryBelowTheRangeIsRefusedAndOneAboveItIsCapped() throws Exception {
        BaseActivity home = home();
        View form = open(home, R.id.btnPreference, CandidatePreferenceFragment.class);
        HiyaTestHost.idleUntil(() -> text(form, R.id.edtTxtIdealRole).equals("Barista")
                && form.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        EditText salary = form.findViewById(R.id.edtTxtSalaryAmount);
        View outside = form.findViewById(R.id.rootLayout);
        salary.requestFocus();
        // "15" lies below the accepted range; the field shows the refusal dialog and falls back to
        // the last valid "$60k".
        salary.setText("15");
        outside.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(home.getString(R.string.enter_valid_salary), dialogMessage());
        assertEquals("$60k", salary.getText().toString());
        tapOk();
        salary.requestFocus();
        // "400" lies above the range and is capped to "$150k+", which is saved as min_salary
        // "150".
        salary.setText("400");
        outside.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("$150k+", salary.getText().toString());
        form.findViewById(R.id.btnSavePreference).performClick();
        HiyaTestHost.waitFor(home, CandidateProfileFragment.class);
        assertEquals("150", call("get_user_preferences", "user_id", userId)
                .getJSONObject("response_dict").getString("min_salary"));
    }
}
