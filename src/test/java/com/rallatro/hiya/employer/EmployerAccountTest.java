/*
 * Drives the employer's account flows end to end under Robolectric against a backend that setUp
 * starts and tearDown stops for each test. Each test seeds accounts and positions through HTTP
 * posts, then works the real activities and fragments by typing into fields and clicking views. It
 * checks both what the screens show and what the server stored. Seeding helpers (employer,
 * serverLogin) talk only to the server. UI helpers (type, answer, logIn, tapInDrawer,
 * changeInDialog) advance the paused main looper until the expected fragment or alert appears.
 * Robolectric records started activities, so tests call forgetStarted before an action whose
 * started intent they inspect.
 */
package com.rallatro.hiya.employer;

import static com.rallatro.hiya.HiyaTestHost.post;
import static com.rallatro.hiya.HiyaTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.HiyaTestHost;
import com.rallatro.hiya.R;
import com.rallatro.hiya.backend.BackendServer;
import com.rallatro.hiya.employer.companydetails.CompanyDetailsFragment;
import com.rallatro.hiya.employer.jobcreate.EmployerJobCreateFragment;
import com.rallatro.hiya.employer.positionsearches.PositionSearchFragment;
import com.rallatro.hiya.employer.profile.CompanyProfileFragment;
import com.rallatro.hiya.employer.settingpassword.SettingPasswordFragment;
import com.rallatro.hiya.firebase.MyFirebaseMessagingService;
import com.rallatro.hiya.login.LoginFragment;
import com.rallatro.hiya.prelogin.LandingPageActivity;
import com.rallatro.hiya.splash.SplashActivity;
import com.rallatro.hiya.storage.SharedPreferenceUtil;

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

/** The employer's account: register, log in, company profile, company details, help, log out, drawer. */
@RunWith(RobolectricTestRunner.class)
public class EmployerAccountTest {

    /**
     * Shared by every seeded account and every UI login, so logIn and serverLogin only work for
     * accounts created through employer() or with this password.
     */
    private static final String PASSWORD = "secret1";

    /**
     * Kept so the registration test can read the push-channel subscriptions the app made through
     * backend.pubNub().
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = HiyaTestHost.start();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, since JUnit always calls @After methods, so one failed test
        // does not leave the server running for the next.
        HiyaTestHost.stop(backend);
    }

    // ---- the server, over HTTP ----

    /** An employer of Acme registered with the server, with a position for each title. */
    private static void employer(String email, String... titles) throws Exception {
        // The new employer's id comes back under response_dict.employer_data and is needed to
        // attach positions; the fixed company, name and location are what later assertions compare
        // against.
        String id = post("registerEmployer", "email", email, "password", PASSWORD, "full_name", "Bob Boss",
                "company_name", "Acme", "location", "Sydney NSW", "contact_number", "0400000000")
                .getJSONObject("response_dict").getJSONObject("employer_data").getString("employer_id");
        // With no titles the employer has no positions, and the login test shows such an employer
        // lands on the job-create screen rather than the company profile.
        for (String title : titles) {
            post("add_new_position", "employer_id", id, "position", title);
        }
    }

    /**
     * Returns the raw login response so tests read back what the app actually saved, not what a
     * screen shows.
     */
    private static JSONObject serverLogin(String email, String password) throws Exception {
        return post("login", "email", email, "password", password);
    }

    // ---- the user's part ----

    private static String text(int id) {
        // Assertions resolve the app's own string resources, so they match whatever text the app's
        // alerts use.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The view must exist under root and be an EditText, or this throws; text is set directly
     * rather than typed key by key.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void idle() {
        // Runs every task already due on the paused main looper without moving its clock, so
        // delayed posts stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the alert with this message and taps its positive button. */
    private static void answer(String message) {
        // A one-element array lets the polling lambda hand back the dialog it found, because a
        // captured local must be effectively final.
        AlertDialog[] found = new AlertDialog[1];
        HiyaTestHost.idleUntil(() -> {
            found[0] = (AlertDialog) ShadowDialog.getLatestDialog();
            // A missing or dismissed dialog counts as no message, so an earlier alert that is
            // still the latest dialog cannot match; the text must be equal, not just contain the
            // message.
            TextView shown = found[0] == null || !found[0].isShowing() ? null : found[0].findViewById(android.R.id.message);
            return shown != null && shown.getText().toString().equals(message);
        });
        found[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the button's handler and whatever it posts before the caller continues.
        idle();
    }

    private static View screen(Activity base) {
        // Lookups go through the shown fragment's root view, so they search the current screen and
        // not the drawers.
        return HiyaTestHost.shown(base).getView();
    }

    private static BaseActivity logIn(String email) {
        BaseActivity base = HiyaTestHost.launch(1);
        View form = screen(base);
        type(form, R.id.edtTxtEmail, email);
        type(form, R.id.edtTxtPassword, PASSWORD);
        form.findViewById(R.id.btnLogin).performClick();
        // Waits only until the login fragment is replaced; callers then wait for the specific
        // screen they expect.
        HiyaTestHost.idleUntil(() -> !(HiyaTestHost.shown(base) instanceof LoginFragment));
        return base;
    }

    /** Waits until the company profile shows the positions the server sent and its load has ended. */
    private static void waitForPositions(Activity base) {
        // A set adapter means the positions response has arrived; settled then lets the rest of
        // the screen's loading finish.
        HiyaTestHost.idleUntil(() -> HiyaTestHost.shown(base) instanceof CompanyProfileFragment
                && ((RecyclerView) screen(base).findViewById(R.id.recyclerViewPosition)).getAdapter() != null);
        HiyaTestHost.settled(base);
    }

    /** The drawers ignore a tap within a second of the last one. */
    private static void aSecondLater() {
        // Moves the looper clock forward one second and runs tasks due by then, so the drawer's
        // tap guard accepts the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static ViewGroup leftDrawer(Activity base) {
        return base.findViewById(R.id.relativeLayoutDrawer);
    }

    /** Opens the left drawer from the toolbar and taps one of its buttons; what it opens loads. */
    private static void tapInDrawer(Activity base, int button) {
        // The toolbar menu opens the left drawer; the tap inside it must come at least a second
        // later or it is ignored.
        screen(base).findViewById(R.id.imgBtnMenu).performClick();
        aSecondLater();
        leftDrawer(base).findViewById(button).performClick();
        HiyaTestHost.settled(base);
    }

    /** Forgets the activities started so far (the login screen's permission request, earlier e-mails). */
    private static void forgetStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static Intent emailSent() {
        // Sharing goes through a chooser, so the real send intent is the chooser's EXTRA_INTENT;
        // both actions are checked before it is returned.
        Intent chooser = HiyaTestHost.nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        return email;
    }

    private static Intent splashRoute() {
        // Clears earlier starts so the next started activity is the one the splash screen launches
        // from the saved login.
        forgetStarted();
        Robolectric.buildActivity(SplashActivity.class).setup();
        return HiyaTestHost.nextStartedActivity();
    }

    // ---- jobs ----

    @Test
    public void anEmployerRegistersFromTheLandingPage() throws Exception {
        employer("taken@acme.example");
        // The token is issued before registering so the final assertion can look up the channels
        // subscribed for this token.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-1"); // FCM's part
        Robolectric.buildActivity(LandingPageActivity.class).setup().get().findViewById(R.id.btnEmployerRegistration).performClick();
        // Builds BaseActivity from the exact intent the landing button started, so its extras
        // decide the first screen.
        BaseActivity base = Robolectric.buildActivity(BaseActivity.class, HiyaTestHost.nextStartedActivity()).setup().get();
        View form = screen(base);
        type(form, R.id.edtViewName, "Bob Boss");
        type(form, R.id.edtViewCompany, "Acme");
        type(form, R.id.edtViewPhone, "0400000000");
        form.findViewById(R.id.edtViewLocation).performClick();
        HiyaTestHost.pickPlace(base, "Sydney NSW");
        // Three continues: without an email the enter_email alert appears, with the taken address
        // the already-registered alert appears, and only the new address moves on.
        form.findViewById(R.id.btnContinue).performClick();
        answer(text(R.string.enter_email));
        type(form, R.id.edtViewEmail, "taken@acme.example");
        form.findViewById(R.id.btnContinue).performClick();
        answer(text(R.string.this_email_registered));
        type(form, R.id.edtViewEmail, "bob@acme.example");
        form.findViewById(R.id.btnContinue).performClick();

        waitFor(base, SettingPasswordFragment.class);
        View passwords = screen(base);
        type(passwords, R.id.edtViewPassword, PASSWORD);
        type(passwords, R.id.edtViewConfirmPass, PASSWORD);
        ((CheckBox) passwords.findViewById(R.id.chkBoxAgree)).setChecked(true);
        passwords.findViewById(R.id.btnAddPersonalPadlock).performClick();
        answer("Thanks for registering. Please verify your email.");

        waitFor(base, EmployerJobCreateFragment.class);
        // A single child shows the drawer layout was added once during registration.
        assertEquals(1, leftDrawer(base).getChildCount());
        assertEquals("Acme", ((TextView) leftDrawer(base).findViewById(R.id.txtViewCompanyName)).getText().toString());
        JSONObject stored = serverLogin("bob@acme.example", PASSWORD).getJSONObject("response_dict").getJSONObject("employer_data");
        assertEquals("Bob Boss", stored.getString("full_name"));
        assertEquals("Sydney NSW", stored.getString("location"));
        // The stored state name is checked although no state was typed on the form.
        assertEquals("New South Wales", stored.getString("state"));
        assertEquals("0400000000", stored.getString("contact_number"));
        // The device got the employer's push channels.
        String channels = "[emp_" + stored.getString("employer_id") + ", hiya_emp, hiya_ios]";
        HiyaTestHost.idleUntil(() -> backend.pubNub().channels("fcm-token-1").toString().equals(channels));
    }

    @Test
    public void anEmployerLogsInAndARestartReturnsToTheirScreen() throws Exception {
        // One employer without positions and one with them, to check both landing screens after
        // login and after a restart.
        employer("new@acme.example");
        employer("hiring@acme.example", "Barista");
        BaseActivity base = HiyaTestHost.launch(1);
        View form = screen(base);
        type(form, R.id.edtTxtEmail, "new@acme.example");
        // The wrong password's alert must be answered before the same form is reused with the
        // right one.
        type(form, R.id.edtTxtPassword, "wrong");
        form.findViewById(R.id.btnLogin).performClick();
        answer("Invalid email or password.");
        type(form, R.id.edtTxtPassword, PASSWORD);
        form.findViewById(R.id.btnLogin).performClick();
        waitFor(base, EmployerJobCreateFragment.class);
        Intent restart = splashRoute();
        // The splash screen's intent carries code 6 for this logged-in employer, and a
        // BaseActivity built from it must reopen the job-create screen.
        assertEquals(6, restart.getIntExtra("code", 0));
        waitFor(Robolectric.buildActivity(BaseActivity.class, restart).setup().get(), EmployerJobCreateFragment.class);

        // The second login replaces the saved session, so the next splash route follows the
        // employer who has positions.
        waitFor(logIn("hiring@acme.example"), CompanyProfileFragment.class);
        waitFor(Robolectric.buildActivity(BaseActivity.class, splashRoute()).setup().get(), CompanyProfileFragment.class);
    }

    @Test
    public void theCompanyProfileShowsThreePositionsTheCountAndNewMatches() throws Exception {
        // Four titles: the profile list holds three rows while the stored "position" count is 4
        // and the see-all link is visible.
        employer("bob@acme.example", "Barista", "Waiter", "Chef", "Kitchen Hand");
        // The seeker's ideal and other roles, Barista and Chef, are both among the employer's
        // titles, and the badge is expected to read 2.
        String user = post("registerUser", "email", "ann@example.com", "password", PASSWORD, "first_name", "Ann",
                "last_name", "Smith").getJSONObject("response_dict").getString("user_id");
        post("save_user_preferences", "user_id", user, "ideal_role", "Barista", "other_role", "Chef");
        BaseActivity base = logIn("bob@acme.example");
        waitForPositions(base);
        View profile = screen(base);
        assertEquals("Acme", ((TextView) profile.findViewById(R.id.txtViewCompanyName)).getText().toString());
        assertEquals("Bob Boss", ((TextView) profile.findViewById(R.id.txtViewEmpName)).getText().toString());
        assertEquals(3, ((RecyclerView) profile.findViewById(R.id.recyclerViewPosition)).getAdapter().getItemCount());
        assertEquals(4, SharedPreferenceUtil.getInt("position", 0));
        assertEquals("2", ((TextView) profile.findViewById(R.id.txtViewToolbarRightNoti)).getText().toString());
        TextView seeAll = profile.findViewById(R.id.txtViewSeeAllPositions);
        assertEquals(View.VISIBLE, seeAll.getVisibility());
        seeAll.performClick();
        waitFor(base, PositionSearchFragment.class);
    }

    @Test
    public void companyDetailsChangeTheDetailsThePasswordAndTheEmail() throws Exception {
        employer("taken@acme.example");
        employer("bob@acme.example", "Barista");
        BaseActivity base = logIn("bob@acme.example");
        waitForPositions(base);
        tapInDrawer(base, R.id.btnCompanyDetail);
        View details = screen(base);
        // An empty company name must be rejected on the device with an alert before anything is
        // saved.
        type(details, R.id.edtViewCompanyName, "");
        details.findViewById(R.id.btnSaveMyDetails).performClick();
        answer(text(R.string.enter_company_name));
        type(details, R.id.edtViewCompanyName, "Acme Coffee");
        type(details, R.id.edtViewName, "Robert Boss");
        details.findViewById(R.id.edtViewLocation).performClick();
        HiyaTestHost.pickPlace(base, "Melbourne VIC");
        details.findViewById(R.id.btnSaveMyDetails).performClick();
        // Saving returns to the company profile, so waiting for positions also shows the save
        // finished.
        waitForPositions(base);
        assertEquals("Acme Coffee", ((TextView) leftDrawer(base).findViewById(R.id.txtViewCompanyName)).getText().toString());

        // Entering the current password is rejected with the same_password alert.
        changeInDialog(base, R.id.txtViewChangePass, PASSWORD);
        answer(text(R.string.same_password));
        changeInDialog(base, R.id.txtViewChangePass, "secret2");
        waitForPositions(base);
        // Saving the details after the password change keeps the new password.
        tapInDrawer(base, R.id.btnCompanyDetail);
        // Saves unchanged details; the final login with secret2 proves this save did not reset the
        // password.
        screen(base).findViewById(R.id.btnSaveMyDetails).performClick();
        waitForPositions(base);
        changeInDialog(base, R.id.txtViewChangeEmail, "taken@acme.example");
        answer("This email is already registered.");
        changeInDialog(base, R.id.txtViewChangeEmail, "robert@acme.example");
        waitForPositions(base);

        // Logging in with both the new email and the new password shows all changes persisted
        // together.
        JSONObject stored = serverLogin("robert@acme.example", "secret2").getJSONObject("response_dict").getJSONObject("employer_data");
        assertEquals("Acme Coffee", stored.getString("company_name"));
        assertEquals("Robert Boss", stored.getString("full_name"));
        assertEquals("Melbourne VIC", stored.getString("location"));
    }

    /** From the company profile: company details, then the change link's dialog with the new value. */
    private static void changeInDialog(Activity base, int link, String value) {
        // A rejected change leaves the details screen shown, so the drawer is used only when
        // another screen is shown.
        if (!(HiyaTestHost.shown(base) instanceof CompanyDetailsFragment)) {
            tapInDrawer(base, R.id.btnCompanyDetail);
        }
        screen(base).findViewById(link).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtViewPassword)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void needHelpAndMorePositionsWriteAnEmail() throws Exception {
        // With five positions, both new-position buttons show the it_looks alert and then open an
        // email.
        employer("bob@acme.example", "Barista", "Waiter", "Chef", "Kitchen Hand", "Retail Assistant");
        BaseActivity base = logIn("bob@acme.example");
        waitForPositions(base);
        // Drops activities started during login so emailSent reads the first email started after
        // this point.
        forgetStarted();
        screen(base).findViewById(R.id.btnNewPositionSearch).performClick();
        answer(text(R.string.it_looks));
        assertEquals(text(R.string.assis_help_subject2), emailSent().getStringExtra(Intent.EXTRA_SUBJECT));
        // The right toolbar icon opens the right drawer, which holds the create-new-position
        // button; the one-second wait satisfies the tap guard.
        screen(base).findViewById(R.id.imgViewToolbarRight).performClick();
        aSecondLater();
        base.findViewById(R.id.btnCreateNewPosition).performClick();
        answer(text(R.string.it_looks));
        assertEquals(text(R.string.assis_help_subject2), emailSent().getStringExtra(Intent.EXTRA_SUBJECT));
        tapInDrawer(base, R.id.btnNeedHelpEmployer);
        Intent help = emailSent();
        // The help email is addressed to the help desk with the assis_help subject, unlike the
        // position emails.
        assertEquals("helpdesk@support.example", help.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(text(R.string.assis_help), help.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void logOutReturnsToTheLandingPage() throws Exception {
        employer("bob@acme.example", "Barista");
        BaseActivity base = logIn("bob@acme.example");
        waitForPositions(base);
        forgetStarted();
        tapInDrawer(base, R.id.btnEmployerLogout);
        assertEquals(LandingPageActivity.class.getName(), HiyaTestHost.nextStartedActivity().getComponent().getClassName());
        // The default is true, so a missing key fails the assertion instead of passing.
        assertFalse(SharedPreferenceUtil.getBoolean("loggedin", true));
        assertTrue(base.isFinishing());
    }

    @Test
    public void eachDrawerButtonOpensItsScreenOnceAndTheDrawersAreBuiltOnce() throws Exception {
        employer("bob@acme.example", "Barista");
        // The first login stores the session; launch(6) then builds a fresh BaseActivity from that
        // stored session.
        waitForPositions(logIn("bob@acme.example"));
        BaseActivity base = HiyaTestHost.launch(6);
        waitForPositions(base);
        // One child in each drawer shows they were filled once although the activity loaded a
        // screen after login.
        assertEquals(1, leftDrawer(base).getChildCount());
        assertEquals(1, ((ViewGroup) base.findViewById(R.id.relativeLayoutRightDrawer)).getChildCount());
        // Only checks that the drawer's name view reports a typeface; which font it is is not
        // asserted.
        assertNotNull(((TextView) leftDrawer(base).findViewById(R.id.txtViewEmpName)).getTypeface());

        Fragment profile = HiyaTestHost.shown(base);
        // Tapping the button for the screen already shown keeps the same fragment instance instead
        // of replacing it.
        tapInDrawer(base, R.id.btnCompanyProfile);
        assertSame(profile, HiyaTestHost.shown(base));
        tapInDrawer(base, R.id.btnCompanyDetail);
        Fragment details = HiyaTestHost.shown(base);
        assertTrue(details instanceof CompanyDetailsFragment);
        tapInDrawer(base, R.id.btnCompanyDetail);
        assertSame(details, HiyaTestHost.shown(base));
        tapInDrawer(base, R.id.btnPositionSearch);
        assertTrue(HiyaTestHost.shown(base) instanceof PositionSearchFragment);
    }
}
