/*
 * Drives the ResuCard share flow end to end on Robolectric. setUp registers and logs in a
 * candidate over HTTP on the local backend, writes the preferences a login leaves, and launches
 * BaseActivity on the ResuCard home. It then waits until the card shows the candidate's name. Each
 * test opens the drawer's share screen; shareOnTwitter catches the authorisation activity the app
 * starts for a result, plays the user's answer in that WebViewActivity, and hands the result back
 * to home. tweets() reads the server's timeline so the tests can count and check what was posted,
 * and tearDown stops the backend that setUp started.
 */
package com.rallatro.hiya.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.HiyaTestHost;
import com.rallatro.hiya.R;
import com.rallatro.hiya.backend.BackendServer;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.web.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

/** Sharing the ResuCard on Twitter (the Twitter stand-in under /twitter/ of the server stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ShareResucardTest {

    /**
     * Base URL for the test's own HTTP calls, on the same HiyaTestHost.PORT for every request made
     * by http().
     */
    private static final String SERVER = "http://localhost:" + HiyaTestHost.PORT;

    /**
     * Started fresh in setUp and stopped in tearDown, so each test begins with an empty server.
     */
    private BackendServer backend;
    /**
     * The activity under test; drawerTap and shareOnTwitter both act on it, and it receives the
     * authorisation result.
     */
    private BaseActivity home;

    /** A candidate, logged in as LoginFragment leaves the app, on the ResuCard home. */
    @Before
    public void setUp() throws Exception {
        // Must run first, since registration and login below talk to this server.
        backend = HiyaTestHost.start();
        // Granted before any screen is launched, so the share screen starts with storage
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The form is already URL-encoded by hand: "%40" is the "@" of the email and "+" is a
        // space, as in "Cafe+X". The new id comes back under response_dict.user_id.
        String userId = new JSONObject(http("/hiya/registerUser", "first_name=Ann&last_name=Smith"
                + "&email=ann%40example.com&password=secret1&location=Sydney&role_title=Barista&company=Cafe+X"
                + "&recent_job_from_date=2019-03-01&recent_job_til_date=2021-06-30&responsibility=Made+coffee"
                + "&top_skill1=Latte+art&qualification_level=Diploma&institution=TAFE"))
                .getJSONObject("response_dict").getString("user_id");
        // The login reply carries the sessionId and ideal_role that the preferences below copy.
        JSONObject login = new JSONObject(http("/hiya/login", "email=ann%40example.com&password=secret1"))
                .getJSONObject("response_dict");
        // is_user is stored as the string "1", not as a boolean, while isLoggedIn is a boolean.
        SharedPreferenceUtil.putValue("isLoggedIn", true);
        SharedPreferenceUtil.putValue("is_user", "1");
        SharedPreferenceUtil.putValue("userId", userId);
        SharedPreferenceUtil.putValue("sessionId", login.getString("sessionId"));
        SharedPreferenceUtil.putValue("jobTitle", login.getString("ideal_role"));
        home = HiyaTestHost.launch(5);
        View card = HiyaTestHost.shown(home).getView();
        // The name joins the registered first and last names, so seeing "Ann Smith" means the
        // profile has loaded from the server.
        HiyaTestHost.idleUntil(() -> text(card, R.id.txtCandidateName).equals("Ann Smith"));
        HiyaTestHost.settled(home);
    }

    @After
    public void tearDown() {
        HiyaTestHost.stop(backend);
    }

    /** GET (form null) or POST a form to the stand-ins; the reply's body. */
    private static String http(String path, String form) throws Exception {
        // A null form leaves this as a GET; writing a body below makes HttpURLConnection send a
        // POST instead.
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        // getInputStream throws on an error status, so a failing endpoint fails the test with that
        // exception.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Copies the whole body before decoding it, so a multi-byte UTF-8 character is never
            // split.
            in.transferTo(body);
            return body.toString("UTF-8");
        }
    }

    private static String text(View root, int id) {
        // The id must name a TextView, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the drawer from the screen's menu button and taps one of its buttons. */
    private void drawerTap(int button) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the drawer's double-tap guard
        // The menu button sits in the shown fragment's view, while the drawer and its buttons are
        // looked up in the activity's layout.
        HiyaTestHost.shown(home).getView().findViewById(R.id.imgBtnMenu).performClick();
        home.findViewById(R.id.relativeLayoutDrawer).findViewById(button).performClick();
    }

    /**
     * Taps "share on Twitter" and does the user's part on Twitter's authorisation page, which the
     * app opens in WebViewActivity: allows the app (the browser follows Twitter's redirect to the
     * app's callback, which the page's WebViewClient stops at) or leaves with back.
     */
    private void shareOnTwitter(boolean allow) throws Exception {
        HiyaTestHost.shown(home).getView().findViewById(R.id.btnShareTwitter).performClick();
        // A one-slot array lets the lambda below store the request it finds, because a local
        // captured by a lambda must be effectively final.
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        // Polls until the tap has led the app to start an activity for a result.
        HiyaTestHost.idleUntil(() -> (request[0] = shadowOf(home).getNextStartedActivityForResult()) != null);
        // Robolectric records the start but does not run it, so the page is built here from the
        // very intent the app sent.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, request[0].intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        if (allow) {
            // Fetches the page the WebView last loaded. Redirects are turned off so the reply's
            // Location header keeps the callback URL instead of being followed.
            HttpURLConnection twitter = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
            twitter.setInstanceFollowRedirects(false);
            // Hands that callback URL to the page's WebViewClient, just as the browser would on
            // the redirect.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, twitter.getHeaderField("Location"));
        } else {
            // Leaving with back sets whatever result the page gives when abandoned.
            page.onBackPressed();
        }
        // Delivers the page's result code and intent to home as the answer to the original request
        // intent, so the request's code matches.
        shadowOf(home).receiveResult(request[0].intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** What the Twitter stand-in holds as posted, newest first. */
    private static JSONArray tweets() {
        // Checked exceptions are wrapped because tweets() is also called inside idleUntil lambdas,
        // which cannot throw them.
        try {
            return new JSONArray(http("/twitter/1.1/statuses/user_timeline.json", null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theDrawersShareTweetsTheResuCardLinkOnceTheUserAllowsIt() throws Exception {
        drawerTap(R.id.btnShareResuCard);
        HiyaTestHost.waitFor(home, ShareResucardFragment.class);
        String link = text(HiyaTestHost.shown(home).getView(), R.id.txtShareLink);

        // The user backs out first; after idling the main looper, the timeline must still be
        // empty.
        shareOnTwitter(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tweets().length());

        // Allowing posts once; the toast confirms that the app has handled the reply.
        shareOnTwitter(true);
        HiyaTestHost.idleUntil(() -> "Your ResuCard was shared on Twitter.".equals(ShadowToast.getTextOfLatestToast()));
        // A second allow must post again rather than being skipped as a repeat.
        shareOnTwitter(true);
        HiyaTestHost.idleUntil(() -> tweets().length() == 2);
        // Both entries carry the link shown on the share screen; index 0 is the newest.
        assertEquals("Check out my ResuCard: " + link, tweets().getJSONObject(0).getString("text"));
        assertEquals("Check out my ResuCard: " + link, tweets().getJSONObject(1).getString("text"));
    }

    @Test
    public void loggingOutForgetsTheTwitterTokens() throws Exception {
        drawerTap(R.id.btnShareResuCard);
        HiyaTestHost.waitFor(home, ShareResucardFragment.class);
        // Allowing stores the access token, which the assertion below checks is non-empty.
        shareOnTwitter(true);
        HiyaTestHost.idleUntil(() -> "Your ResuCard was shared on Twitter.".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals("", SharedPreferenceUtil.getString("twitter_access_token", ""));

        drawerTap(R.id.btnLogout);
        // Logging out finishes the home activity on the way to the landing page.
        HiyaTestHost.idleUntil(home::isFinishing); // on to the landing page
        // Both the token and its secret must be cleared, read back with "" as the default.
        assertEquals("", SharedPreferenceUtil.getString("twitter_access_token", ""));
        assertEquals("", SharedPreferenceUtil.getString("twitter_access_token_secret", ""));
    }
}
