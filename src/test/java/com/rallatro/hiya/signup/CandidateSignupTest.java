/*
 * Walks a candidate through signup on BaseActivity, from the landing page to the ResuCard, one
 * fragment at a time. The steps are name, email and location; work history; skills; qualification;
 * password; and hiring essentials. The helpers type straight into fields, click and then idle the
 * main looper, press OK on the next alert, pick dates, and collect texts from layout containers.
 * The first test ends by checking each entered value on the profile. The second creates an
 * employer and an invite position directly on the server, then checks that step one rejects the
 * employer's email and a wrong invite code before it accepts the real code.
 */
package com.rallatro.hiya.signup;

import static com.rallatro.hiya.HiyaTestHost.post;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.HiyaTestHost;
import com.rallatro.hiya.R;
import com.rallatro.hiya.backend.BackendServer;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.firebase.MyFirebaseMessagingService;
import com.rallatro.hiya.prelogin.LandingPageActivity;
import com.rallatro.hiya.storage.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A candidate signs up from the landing page and reaches the ResuCard with what was entered. */
@RunWith(RobolectricTestRunner.class)
public class CandidateSignupTest {

    /**
     * Started per test in setUp and stopped in tearDown.
     */
    private BackendServer backend;
    /**
     * The activity under test, built from the landing page's intent or by HiyaTestHost.launch.
     */
    private BaseActivity base;
    /**
     * The last alert answered, so that answerAlert waits for a new dialog instead of pressing the
     * same one again.
     */
    private AlertDialog answered;

    @Before
    public void setUp() throws Exception {
        // As on a device, a spinner tells its listener only of a changed selection (the distance
        // spinner selects its first row again from that listener).
        backend = HiyaTestHost.start();
    }

    @After
    public void tearDown() {
        HiyaTestHost.stop(backend);
    }

    private void type(int id, String text) {
        ((TextView) base.findViewById(id)).setText(text);
    }

    /**
     * Idling after each click lets work that the click posted run before the next step looks at
     * the screen.
     */
    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        click(base.findViewById(id));
    }

    /** Waits for the next alert, presses OK and returns the alert's message. */
    private String answerAlert() {
        // Passes only once a dialog other than the one just answered is the latest one and is
        // showing.
        HiyaTestHost.idleUntil(() -> ShadowDialog.getLatestDialog() != answered && ShadowDialog.getLatestDialog().isShowing());
        answered = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message view is captured before OK is pressed, and its text is read after the dialog
        // is dismissed.
        TextView message = answered.findViewById(android.R.id.message);
        click(answered.getButton(DialogInterface.BUTTON_POSITIVE));
        return message.getText().toString();
    }

    /**
     * The month argument is 1-based, while DatePickerDialog.updateDate takes it 0-based: 3 becomes
     * 2, which is March, later shown as "Mar 2019".
     */
    private void pickDate(int field, int year, int month, int day) {
        click(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private void typeResponsibility(int row, String text) {
        // row is the child index in layoutSignupDetails, and the first child of that row's
        // R.id.layout is the responsibility field.
        ViewGroup rows = base.findViewById(R.id.layoutSignupDetails);
        ((TextView) ((ViewGroup) rows.getChildAt(row).findViewById(R.id.layout)).getChildAt(0)).setText(text);
    }

    /**
     * Flattens one level in layout order. Direct TextViews are read, and so is every child of a
     * nested group; such a child must itself be a TextView or the cast throws. An empty layout
     * gives an empty list.
     */
    private List<String> texts(int layout) {
        List<String> texts = new ArrayList<>();
        ViewGroup group = base.findViewById(layout);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                texts.add(((TextView) child).getText().toString());
            } else if (child instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) child).getChildCount(); j++) {
                    texts.add(((TextView) ((ViewGroup) child).getChildAt(j)).getText().toString());
                }
            }
        }
        return texts;
    }

    private String text(int id) {
        return ((TextView) base.findViewById(id)).getText().toString();
    }

    @Test
    public void signUpEndsOnTheResuCardWithWhatWasEntered() {
        // Hands the app a push token now, so the channel check after sign-up can look up
        // "fcm-token-1".
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-1"); // FCM's part
        // The landing page's button starts BaseActivity; the next line builds it from the started
        // intent.
        click(Robolectric.buildActivity(LandingPageActivity.class).setup().get().findViewById(R.id.btnCandidateSignup));
        base = Robolectric.buildActivity(BaseActivity.class, HiyaTestHost.nextStartedActivity()).setup().get();

        type(R.id.edtTxtName, "Ann");
        type(R.id.edtTxtSurname, "Smith");
        type(R.id.edtTxtEmail, "ann@example.com");
        // The first try has no location, so the step answers with the enter_location alert.
        click(R.id.btnThatsMe);
        assertEquals(base.getString(R.string.enter_location), answerAlert());
        click(R.id.edtTxtLocation);
        HiyaTestHost.pickPlace(base, "Sydney NSW");
        click(R.id.btnThatsMe);

        HiyaTestHost.waitFor(base, SignupSecondStempFragment.class);
        type(R.id.edtTxtRoleTitle, "Barista");
        type(R.id.edtTxtCompany, "Cafe X");
        pickDate(R.id.edtTxtFrom, 2019, 3, 1);
        pickDate(R.id.edtTxtTill, 2021, 6, 30);
        // pasted with line breaks, which the field drops
        typeResponsibility(0, "Made coffee\n\n");
        // Reads the same field back to check that the line breaks were dropped.
        assertEquals("Made coffee", ((TextView) ((ViewGroup) ((ViewGroup) base.findViewById(R.id.layoutSignupDetails))
                .getChildAt(0).findViewById(R.id.layout)).getChildAt(0)).getText().toString());
        // The text is typed again without breaks, so the saved value is exactly "Made coffee".
        typeResponsibility(0, "Made coffee");
        typeResponsibility(1, "Trained staff");
        click(R.id.btnNextStep);

        HiyaTestHost.waitFor(base, SignupThirdStepFragment.class);
        type(R.id.edtTxtFirstSkill, "Latte art");
        type(R.id.edtTxtSecondSkill, "Cash handling");
        type(R.id.edtTxtThirdEmail, "Microsoft Excel");
        click(R.id.btnNextStep);

        HiyaTestHost.waitFor(base, SignupAddQualificationFragment.class);
        type(R.id.edtTxtQualification, "Diploma");
        type(R.id.edtTxtInstitution, "TAFE");
        // 2015/2/1 and 2016/11/30 appear on the profile as "Feb 2015 - Nov 2016".
        pickDate(R.id.edtTxtFrom, 2015, 2, 1);
        pickDate(R.id.edtTxtTill, 2016, 11, 30);
        click(R.id.btnNextStep);

        HiyaTestHost.waitFor(base, SignupPasswordFragment.class);
        type(R.id.edtTxtPassword, "secret1");
        type(R.id.edtTxtConfirmPassword, "secret1");
        click(R.id.checkBoxCurrentRole);
        // Submitting the password step is what creates the account; a check-your-email alert
        // follows.
        click(R.id.btnAddPersonalPadlock);
        assertEquals(base.getString(R.string.check_your_email), answerAlert());
        // The device gets the candidate's push channels.
        String channels = "[hiya_candidate, hiya_ios, user_" + SharedPreferenceUtil.getString("userId", "") + "]";
        // Idles until the backend's push service lists exactly these channels, in this order, for
        // the token given at the start.
        HiyaTestHost.idleUntil(() -> backend.pubNub().channels("fcm-token-1").toString().equals(channels));

        HiyaTestHost.waitFor(base, HiringEssentialFragment.class);
        type(R.id.edtTxtIdealRole, "Barista");
        type(R.id.edtTxtOtherRole, "Waiter");
        click(R.id.btnNextStep);

        HiyaTestHost.waitFor(base, CandidateProfileFragment.class);
        // Waits until education, name and work history have all loaded, because they may arrive
        // separately.
        HiyaTestHost.idleUntil(() -> texts(R.id.layoutEducation).contains("TAFE") && text(R.id.txtCandidateName).length() > 0
                && texts(R.id.layoutWorkHistory).contains("Cafe X"));
        assertEquals("Ann Smith", text(R.id.txtCandidateName));
        assertEquals("Barista", text(R.id.txtJobTitle));
        assertEquals("Sydney NSW", text(R.id.txtLocation));
        assertEquals(Arrays.asList("Latte art", "Cash handling", "Microsoft Excel"),
                Arrays.asList(text(R.id.txtSkill1), text(R.id.txtSkill2), text(R.id.txtSkill3)));
        // Each job lists its title, date range, company, and then one entry per responsibility.
        assertEquals(Arrays.asList("Barista", "Mar 2019 - Jun 2021", "Cafe X", "Made coffee", "Trained staff"),
                texts(R.id.layoutWorkHistory));
        assertEquals(Arrays.asList("Diploma", "Feb 2015 - Nov 2016", "TAFE"), texts(R.id.layoutEducation));
    }

    @Test
    public void theFirstStepChecksTheEmailAndTheInviteCode() throws Exception {
        // The employer's email is used again below, so step one meets an address that is already
        // registered.
        String employer = post("registerEmployer", "email", "cy@cafe.example", "password", "pw", "full_name", "Cy Lee",
                "company_name", "Cafe X").getJSONObject("response_dict").getJSONObject("employer_data").getString("employer_id");
        // The invite code comes back under response_dict.invited_code.
        String code = post("add_invite_position", "employer_id", employer, "position", "Barista")
                .getJSONObject("response_dict").getString("invited_code");
        base = HiyaTestHost.launch(4);
        type(R.id.edtTxtName, "Dee");
        type(R.id.edtTxtSurname, "Ray");
        type(R.id.edtTxtEmail, "cy@cafe.example");
        click(R.id.edtTxtLocation);
        HiyaTestHost.pickPlace(base, "Perth WA");
        click(R.id.btnThatsMe);
        // The employer's email is refused with the this_email_registered alert.
        assertEquals(base.getString(R.string.this_email_registered), answerAlert());

        type(R.id.edtTxtEmail, "dee@example.com");
        type(R.id.edtTxtInviteCode, "WRONG1");
        click(R.id.btnThatsMe);
        // A wrong code gets a literal message rather than a string resource.
        assertEquals("This invite code is not valid.", answerAlert());
        type(R.id.edtTxtInviteCode, code);
        click(R.id.btnThatsMe);
        // With a new email and the issued code, step one moves on to the second fragment.
        HiyaTestHost.waitFor(base, SignupSecondStempFragment.class);
    }
}
