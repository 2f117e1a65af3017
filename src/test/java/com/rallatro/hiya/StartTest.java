/*
 * Each test starts the backend through HiyaTestHost and stops it afterwards. Splash checks build
 * SplashActivity and read the activity it asks to start. Landing checks click a button on
 * LandingPageActivity, build BaseActivity from the intent that click started, and check which
 * fragment it shows.
 */
package com.rallatro.hiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rallatro.hiya.backend.BackendServer;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.employer.registration.EmployerRegistrationFragment;
import com.rallatro.hiya.login.LoginFragment;
import com.rallatro.hiya.prelogin.LandingPageActivity;
import com.rallatro.hiya.signup.SignupFirstStepFragment;
import com.rallatro.hiya.splash.SplashActivity;
import com.rallatro.hiya.storage.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the splash routes by saved login state, and the landing page opens each first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = HiyaTestHost.start();
    }

    @After
    public void tearDown() {
        HiyaTestHost.stop(backend);
    }

    /**
     * Builds a new SplashActivity on each call, so a test can change saved preferences and route
     * again. Returns the intent HiyaTestHost reports as started next.
     */
    private Intent splashRoute() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return HiyaTestHost.nextStartedActivity();
    }

    @Test
    public void aFreshInstallGoesToTheLandingPage() {
        Intent route = splashRoute();
        assertEquals(LandingPageActivity.class.getName(), route.getComponent().getClassName());
    }

    @Test
    public void savedLoginStateChoosesTheCode() {
        // Three saved states in turn, each followed by save before routing. A logged-in user whose
        // jobTitle is Barista gets code 5. The literal string "null" as jobTitle gets 7. With
        // isLoggedIn false and loggedin true, the route is BaseActivity with code 6.
        SharedPreferenceUtil.putValue("isLoggedIn", true);
        SharedPreferenceUtil.putValue("is_user", "1");
        SharedPreferenceUtil.putValue("jobTitle", "Barista");
        SharedPreferenceUtil.save();
        assertEquals(5, splashRoute().getIntExtra("code", 0));
        SharedPreferenceUtil.putValue("jobTitle", "null");
        SharedPreferenceUtil.save();
        assertEquals(7, splashRoute().getIntExtra("code", 0));
        SharedPreferenceUtil.putValue("isLoggedIn", false);
        SharedPreferenceUtil.putValue("loggedin", true);
        SharedPreferenceUtil.save();
        Intent employer = splashRoute();
        assertEquals(BaseActivity.class.getName(), employer.getComponent().getClassName());
        assertEquals(6, employer.getIntExtra("code", 0));
    }

    /**
     * Builds a fresh LandingPageActivity on each call, so the four checks in one test never share
     * a screen. The fragment check uses the BaseActivity built from the clicked button's intent.
     */
    private void assertLandingButtonOpens(int button, Class<?> fragment) {
        Robolectric.buildActivity(LandingPageActivity.class).setup().get().findViewById(button).performClick();
        Intent intent = HiyaTestHost.nextStartedActivity();
        BaseActivity base = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        assertTrue(fragment.isInstance(HiyaTestHost.shown(base)));
        HiyaTestHost.settled(base);
    }

    @Test
    public void eachLandingButtonOpensItsScreen() {
        assertLandingButtonOpens(R.id.btnCandidateSignup, SignupFirstStepFragment.class);
        assertLandingButtonOpens(R.id.btnCandidateLogin, LoginFragment.class);
        // btnCandidateLogin and btnLogin both lead to LoginFragment.
        assertLandingButtonOpens(R.id.btnLogin, LoginFragment.class);
        assertLandingButtonOpens(R.id.btnEmployerRegistration, EmployerRegistrationFragment.class);
    }
}
