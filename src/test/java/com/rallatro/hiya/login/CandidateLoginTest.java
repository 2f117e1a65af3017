/*
 * Drives the candidate login flow through Robolectric against the backend from HiyaTestHost.
 * Accounts are created by posting to that backend directly, and then the landing page, login
 * screen, alerts and drawer are tapped on the main looper. Each screen is reached by catching a
 * started activity's intent and building that activity from it. This lets one test follow the
 * landing page, login, profile, a restart through the splash screen, and logout. The answered
 * field ties successive alerts together, so each answerAlert call handles a new dialog.
 */
package com.rallatro.hiya.login;

import static com.rallatro.hiya.HiyaTestHost.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.HiyaTestHost;
import com.rallatro.hiya.R;
import com.rallatro.hiya.backend.BackendServer;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.prelogin.LandingPageActivity;
import com.rallatro.hiya.signup.HiringEssentialFragment;
import com.rallatro.hiya.splash.SplashActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A candidate logs in from the landing page, starts the app again, and logs out from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class CandidateLoginTest {

    private static final String EMAIL = "bo@example.com", PASSWORD = "pass12";

    private BackendServer backend;
    private BaseActivity base;
    /**
     * The last alert handled by answerAlert, null before the first. A dialog that is still
     * reported as latest after it is pressed is therefore not taken for the next one.
     */
    private AlertDialog answered;

    @Before
    public void setUp() throws Exception {
        // As on a device, a spinner tells its listener only of a changed selection (the hiring
        // essentials' distance spinner selects its first row again from that listener).
        backend = HiyaTestHost.start();
    }

    @After
    public void tearDown() {
        HiyaTestHost.stop(backend);
    }

    /** A candidate account as sign-up leaves it; its id. */
    private static String register() throws Exception {
        // Registers through registerUser with a full profile and returns the user_id from
        // response_dict. No preferences are saved, so a login from this state opens hiring
        // essentials, as the unverified-account test shows.
        return post("registerUser", "first_name", "Bo", "last_name", "Jones", "email", EMAIL, "password", PASSWORD,
                "location", "Perth WA", "role_title", "Chef", "company", "Grill", "recent_job_from_date", "2020-01-01",
                "responsibility", "Cooked", "top_skill1", "Food safety", "top_skill2", "Sales", "top_skill3", "SQL")
                .getJSONObject("response_dict").getString("user_id");
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        click(base.findViewById(id));
    }

    private void type(int id, String text) {
        ((TextView) base.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) base.findViewById(id)).getText().toString();
    }

    /** Waits for the next alert, presses the button and returns the alert's message. */
    private String answerAlert(int button) {
        // Waits for a showing dialog other than the one last answered. While answered is null, the
        // first check is false for a missing dialog, so isShowing is not called on null.
        HiyaTestHost.idleUntil(() -> ShadowDialog.getLatestDialog() != answered && ShadowDialog.getLatestDialog().isShowing());
        answered = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = answered.findViewById(android.R.id.message);
        click(answered.getButton(button));
        // The message view is looked up before the click; an alert without one yields an empty
        // string.
        return message == null ? "" : message.getText().toString();
    }

    /** The next start of that activity, past the screens' permission requests. */
    private static Intent started(Class<?> activity) {
        // A one-element array lets the lambda hand back the intent, because captured locals must
        // be effectively final.
        Intent[] found = new Intent[1];
        HiyaTestHost.idleUntil(() -> {
            // Drains the queue of started activities and discards any other intent, such as a
            // permission request, until one names the wanted class. If none has arrived yet,
            // idleUntil idles and checks again.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private void openLoginFromLandingPage() {
        click(Robolectric.buildActivity(LandingPageActivity.class).setup().get().findViewById(R.id.btnCandidateLogin));
        // The login screen is a fragment in BaseActivity, built from the same intent the landing
        // page started, so its extras match what the app passes.
        base = Robolectric.buildActivity(BaseActivity.class, started(BaseActivity.class)).setup().get();
        assertTrue(HiyaTestHost.shown(base) instanceof LoginFragment);
    }

    private void waitForResuCard() {
        // The name is checked as well as the fragment, so the wait lasts until the profile data is
        // on screen.
        HiyaTestHost.idleUntil(() -> HiyaTestHost.shown(base) instanceof CandidateProfileFragment
                && text(R.id.txtCandidateName).length() > 0);
        HiyaTestHost.settled(base);
    }

    /** The account after sign-up and hiring essentials. */
    private static void registerWithIdealRole() throws Exception {
        // Saving an ideal role and the other preferences makes login land on the profile card
        // instead of hiring essentials.
        post("save_user_preferences", "user_id", register(), "ideal_role", "Chef", "other_role", "Waiter",
                "min_salary", "70", "max_distance", "20");
    }

    private void logIn() throws Exception {
        registerWithIdealRole();
        openLoginFromLandingPage();
        type(R.id.edtTxtEmail, EMAIL);
        type(R.id.edtTxtPassword, PASSWORD);
        click(R.id.btnLogin);
        waitForResuCard();
    }

    @Test
    public void logInOpensTheResuCardAndRemembersTheAccount() throws Exception {
        registerWithIdealRole();
        openLoginFromLandingPage();
        type(R.id.edtTxtEmail, EMAIL);
        // A wrong password, so that the online retry below gives the invalid-login alert rather
        // than opening the profile.
        type(R.id.edtTxtPassword, "pass13");
        // A tap while offline only tells so, and the next tap online is sent.
        ConnectivityManager network = base.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the app see no connection. The original info is kept so it
        // can be restored.
        shadowOf(network).setActiveNetworkInfo(null);
        click(R.id.btnLogin);
        assertEquals("No network connection. Please check your connection and try again.", answerAlert(DialogInterface.BUTTON_POSITIVE));
        shadowOf(network).setActiveNetworkInfo(online);
        click(R.id.btnLogin);
        assertEquals("Invalid email or password.", answerAlert(DialogInterface.BUTTON_POSITIVE));

        type(R.id.edtTxtPassword, PASSWORD);
        // Remember me is why the later login screen comes up with the email and password already
        // filled in.
        click(R.id.checkBoxRememberMe);
        click(R.id.btnLogin);
        waitForResuCard();
        assertEquals("Bo Jones", text(R.id.txtCandidateName));
        assertEquals("Chef", text(R.id.txtJobTitle));
        assertEquals("Food safety", text(R.id.txtSkill1));

        // A fresh landing page and BaseActivity, not the old screen, show the remembered
        // credentials.
        openLoginFromLandingPage();
        assertEquals(EMAIL, text(R.id.edtTxtEmail));
        assertEquals(PASSWORD, text(R.id.edtTxtPassword));
    }

    @Test
    public void anUnverifiedAccountResendsTheLinkAndAForgottenPasswordIsSent() throws Exception {
        register();
        // A verified value of "0" marks the account unverified, so the login below is refused with
        // an offer to resend the link.
        post("verifyEmail", "email", EMAIL, "verified", "0");
        openLoginFromLandingPage();
        type(R.id.edtTxtEmail, EMAIL);
        type(R.id.edtTxtPassword, PASSWORD);
        click(R.id.btnLogin);
        // Pressing the negative button leads to the confirmation that the link was sent again.
        assertEquals("Please verify your email address first. We sent you a link.", answerAlert(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("Verification email sent.", answerAlert(DialogInterface.BUTTON_POSITIVE));

        click(R.id.txtForgotPwd);
        answerAlert(DialogInterface.BUTTON_POSITIVE); // the e-mail field's address is offered
        assertEquals("A password reset link has been sent to " + EMAIL + ".", answerAlert(DialogInterface.BUTTON_POSITIVE));

        // Once the link is followed, a login without saved preferences asks for them first.
        post("verifyEmail", "email", EMAIL);
        // The same email and password are still on the login screen. With the account now verified
        // but no preferences saved, this login opens hiring essentials.
        click(R.id.btnLogin);
        HiyaTestHost.idleUntil(() -> HiyaTestHost.shown(base) instanceof HiringEssentialFragment);
    }

    @Test
    public void aStartAfterLoginOpensTheResuCard() throws Exception {
        logIn();
        // Because the login was kept, the splash screen starts BaseActivity directly and the
        // profile loads without typing credentials.
        Robolectric.buildActivity(SplashActivity.class).setup();
        base = Robolectric.buildActivity(BaseActivity.class, started(BaseActivity.class)).setup().get();
        waitForResuCard();
        assertEquals("Bo Jones", text(R.id.txtCandidateName));
    }

    @Test
    public void logOutFromTheDrawerGoesToTheLandingPageAndStaysThere() throws Exception {
        logIn();
        // The drawer ignores a tap within a second of the last (or of the clock's start).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(R.id.imgBtnMenu);
        click(R.id.btnLogout);
        // Logout starts the landing page and finishes the BaseActivity it came from.
        started(LandingPageActivity.class);
        assertTrue(base.isFinishing());

        // After logout the splash screen goes to the landing page again, so the login is no longer
        // kept.
        Robolectric.buildActivity(SplashActivity.class).setup();
        started(LandingPageActivity.class);
    }
}
