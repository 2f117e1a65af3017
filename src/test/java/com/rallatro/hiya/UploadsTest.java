/*
 * Each test sets up server state by posting to the backend over HTTP, then logs in through the
 * real login screen. A picture test drives the picture dialog, the camera or gallery result and
 * the CropImage screen, then polls the server until the file at its reported url has the bytes the
 * app produced. A video test writes a recording, stores its path in preferences and opens the
 * confirm screen directly. It then waits until the server marks the slot and the app clears its
 * uploading flag. Before each test, the camera permission, mounted external storage and an empty
 * FileProvider cache are set up.
 */
package com.rallatro.hiya;

import static com.rallatro.hiya.HiyaTestHost.post;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.rallatro.hiya.backend.BackendServer;
import com.rallatro.hiya.candidate.intro.VideoIntroFragment;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.details.CandidateDetailsFragment;
import com.rallatro.hiya.employer.companydetails.CompanyDetailsFragment;
import com.rallatro.hiya.employer.profile.CompanyProfileFragment;
import com.rallatro.hiya.interview.VideoInterviewFragment;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.video.VideoConfirmFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Supplier;

import eu.janmuller.android.simplecropimage.CropImage;

/**
 * Uploads through the real AWS SDK to the S3 stand-in, then the server update: the candidate's
 * photo, the company logo, the intro and interview videos.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadsTest {

    /**
     * Both accounts share one password, which logIn types for either.
     */
    private static final String CANDIDATE = "sam@example.com", EMPLOYER = "alex@example.com", PASSWORD = "secret1";

    private BackendServer backend;
    private BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = HiyaTestHost.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Reported as mounted so that getExternalFilesDir, which holds camera output and recorded
        // videos, returns a directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the storage roots it first saw in a static cache; each test has its own
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @After
    public void tearDown() {
        HiyaTestHost.stop(backend);
    }

    // ---- the server, over HTTP ----

    /** The file at url as the server serves it; none for an empty url or a missing file. */
    private static byte[] get(String url) {
        try {
            // An empty url gives empty bytes without a request. A missing file, which the HTTP
            // stream reports as FileNotFoundException, also gives empty bytes, so a poll keeps
            // waiting. Any other failure fails the test.
            return url.isEmpty() ? new byte[0] : read(new URL(url).openStream());
        } catch (FileNotFoundException e) {
            return new byte[0];
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream s = in) {
            return s.readAllBytes();
        }
    }

    /** A candidate who wants barista work; returns the user id. */
    private static String candidate() throws Exception {
        // Saving Barista as the ideal role is what the first test relies on when it expects this
        // candidate as the first card for the employer's Barista position.
        String userId = post("registerUser", "email", CANDIDATE, "password", PASSWORD, "first_name", "Sam",
                "last_name", "Lee", "location", "Sydney NSW").getJSONObject("response_dict").getString("user_id");
        post("save_user_preferences", "user_id", userId, "ideal_role", "Barista");
        return userId;
    }

    /** An employer with a barista position; returns the employer and position ids. */
    private static String[] employer() throws Exception {
        String employerId = post("registerEmployer", "email", EMPLOYER, "password", PASSWORD, "full_name", "Alex",
                "company_name", "Bean Co", "location", "Sydney NSW")
                .getJSONObject("response_dict").getJSONObject("employer_data").getString("employer_id");
        // The position id is taken from the first element of response_array.
        String positionId = post("add_new_position", "employer_id", employerId, "position", "Barista",
                "skill", "Latte art", "job_type", "1", "max_salary", "85", "position_location", "Sydney NSW")
                .getJSONArray("response_array").getJSONObject(0).getString("position_id");
        return new String[]{employerId, positionId};
    }

    /** Waits until the file at the server's url is the uploaded one; returns the url. */
    private static String uploaded(Supplier<String> url, File file) throws Exception {
        // Reads the local file once, then polls. Each round fetches the current url, keeps it in
        // now[0] and compares the served bytes. The one-slot array is there because a lambda can't
        // assign a local variable. An empty url or a missing file gives empty bytes, which match
        // only an empty file, so polling lasts until the upload lands.
        byte[] bytes = Files.readAllBytes(file.toPath());
        String[] now = new String[1];
        HiyaTestHost.idleUntil(() -> Arrays.equals(bytes, get(now[0] = url.get())));
        return now[0];
    }

    // ---- the user's and the device's part ----

    private void logIn(int code, String email, Class<?> home) {
        // Codes used here: 3 for a candidate login, 1 for an employer login.
        activity = HiyaTestHost.launch(code);
        ((EditText) activity.findViewById(R.id.edtTxtEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.edtTxtPassword)).setText(PASSWORD);
        activity.findViewById(R.id.btnLogin).performClick();
        // Returns only once BaseActivity shows the given home fragment class.
        HiyaTestHost.waitFor(activity, home);
    }

    /** A click at a user's pace: the drawer ignores a click within a second of the last. */
    private void click(View view) {
        // Moving the main looper's clock on by one second first puts the click outside the
        // drawer's one-second guard. Idling afterwards runs whatever the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the picture and chooses Camera (0) or Gallery (1) in the dialog: the request to the device. */
    private ShadowActivity.IntentForResult choose(View picture, int item) {
        click(picture);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Items are picked by position, and idling lets the chosen request start before it is
        // read.
        shadowOf(dialog.getListView()).performItemClick(item);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void answer(ShadowActivity.IntentForResult request, int result, Intent data) {
        // Delivers the result as the device would. RESULT_CANCELED with null data is how the tests
        // back out of the camera or gallery.
        shadowOf(activity).receiveResult(request.intent, result, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Changes the picture with a photo of one colour: the camera writes it where the app's
     * FileProvider URI points, or the gallery hands one back; then the crop screen. Returns the cropped file.
     */
    private File changePicture(View picture, int item, int colour) throws Exception {
        // Gallery choice: the photo goes in the cache dir and is handed back as a file URI. Camera
        // choice: it must go to the file behind EXTRA_OUTPUT, taken as that URI's last path
        // segment inside getExternalFilesDir(null).
        ShadowActivity.IntentForResult pick = choose(picture, item);
        File photo = new File(activity.getCacheDir(), "gallery.jpg");
        if (item == 0) {
            photo = new File(activity.getExternalFilesDir(null),
                    ((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        }
        // One flat colour across 400x300, so the centre pixel checked later is that colour
        // whatever area the crop keeps.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (OutputStream out = new FileOutputStream(photo)) {
            // JPEG at quality 95 can shift a flat colour slightly, which is why assertShows allows
            // 8 per channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The camera answer carries no data because the photo is already at the output URI. The
        // gallery answer carries the file's URI.
        answer(pick, Activity.RESULT_OK, item == 0 ? null : new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // Runs the crop request as a real CropImage activity and passes its result code and intent
        // straight back to the app.
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        answer(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The image-path extra of the crop request names the cropped file, which uploaded() then
        // compares with what the server serves.
        return new File(crop.intent.getStringExtra("image-path"));
    }

    private static void assertShows(int colour, ImageView view) {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Samples the centre pixel, for example x=200, y=150 on a 400x300 bitmap.
        int shown = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // Each channel may differ by up to 8, so a red of 255 passes down to 247.
        assertEquals(Color.red(colour), Color.red(shown), 8);
        assertEquals(Color.green(colour), Color.green(shown), 8);
        assertEquals(Color.blue(colour), Color.blue(shown), 8);
    }

    // ---- jobs ----

    @Test
    public void theCandidateChangesThePhotoFromTheDrawerAndTheHomeScreen() throws Exception {
        // The employer and position are needed only for the card check at the end.
        String userId = candidate();
        String[] position = employer();
        // optString turns a missing photo field into an empty string, which uploaded() treats as
        // not yet uploaded.
        Supplier<String> photo = () -> post("get_profile_info", "user_id", userId).optJSONObject("response_dict").optString("photo");
        logIn(3, CANDIDATE, CandidateProfileFragment.class);

        answer(choose(BaseActivity.imgProfilePic, 0), Activity.RESULT_CANCELED, null); // backs out of the camera
        // Camera from the drawer's picture. The drawer and the profile fragment must both show the
        // new photo.
        File red = changePicture(BaseActivity.imgProfilePic, 0, Color.RED);
        assertShows(Color.RED, BaseActivity.imgProfilePic);
        assertShows(Color.RED, CandidateProfileFragment.imgProfilePic);
        String first = uploaded(photo, red);

        // Gallery, this time from the profile fragment's picture, and both views must follow.
        File blue = changePicture(CandidateProfileFragment.imgProfilePic, 1, Color.BLUE);
        assertShows(Color.BLUE, BaseActivity.imgProfilePic);
        assertShows(Color.BLUE, CandidateProfileFragment.imgProfilePic);
        String second = uploaded(photo, blue);
        // Each upload must land at a new url. A reused url fails here.
        assertNotEquals(first, second);
        // the app stores the url once it has handled the server's reply, which comes after the server has the photo
        HiyaTestHost.settled(activity);
        // candidatePic must hold the second url, not the first.
        assertEquals(second, SharedPreferenceUtil.getString("candidatePic", ""));

        // the employer's card of this candidate loads the photo from the url the server gives it
        JSONObject card = post("get_users_by_positionId", "employer_id", position[0], "position_id", position[1])
                .getJSONObject("response_dict").getJSONArray("candidate_data").getJSONObject(0);
        assertEquals(second, card.getJSONObject("user_Profile").getString("photo"));
    }

    @Test
    public void aSecondPhotoFromAnotherScreenGetsItsOwnName() throws Exception {
        String userId = candidate();
        Supplier<String> photo = () -> post("get_profile_info", "user_id", userId).optJSONObject("response_dict").optString("photo");
        logIn(3, CANDIDATE, CandidateProfileFragment.class);
        // Opens My Details so both photo changes happen while a screen other than the profile is
        // shown.
        click(activity.findViewById(R.id.btnMyDetails));
        assertTrue(HiyaTestHost.shown(activity) instanceof CandidateDetailsFragment);
        HiyaTestHost.settled(activity);
        String first = uploaded(photo, changePicture(BaseActivity.imgProfilePic, 1, Color.RED));
        String second = uploaded(photo, changePicture(BaseActivity.imgProfilePic, 1, Color.BLUE));
        // Two gallery changes in a row from the same screen must still give two urls.
        assertNotEquals(first, second);
    }

    @Test
    public void theEmployerChangesTheLogoFromTheDashboardTheDrawerAndCompanyDetails() throws Exception {
        String employerId = employer()[0];
        // The logo url is read from company_details in the positions reply.
        Supplier<String> logo = () -> post("get_positions_by_employerId", "employer_id", employerId)
                .optJSONObject("response_dict").optJSONObject("company_details").optString("photo");
        logIn(1, EMPLOYER, CompanyProfileFragment.class);

        File red = changePicture(CompanyProfileFragment.imgViewCompanyLogo, 0, Color.RED);
        assertShows(Color.RED, CompanyProfileFragment.imgViewCompanyLogo);
        assertShows(Color.RED, BaseActivity.imgViewCompanyLogo);
        String first = uploaded(logo, red);
        // Waits for the app as well as the server: companylogo must hold the first url before the
        // next change.
        HiyaTestHost.idleUntil(() -> first.equals(SharedPreferenceUtil.getString("companylogo", "")));

        answer(choose(BaseActivity.imgViewCompanyLogo, 1), Activity.RESULT_CANCELED, null); // backs out of the gallery
        File green = changePicture(BaseActivity.imgViewCompanyLogo, 1, Color.GREEN);
        assertShows(Color.GREEN, BaseActivity.imgViewCompanyLogo);
        String second = uploaded(logo, green);

        // The third change happens with CompanyDetailsFragment showing.
        click(activity.findViewById(R.id.btnCompanyDetail));
        assertTrue(HiyaTestHost.shown(activity) instanceof CompanyDetailsFragment);
        HiyaTestHost.settled(activity);
        File blue = changePicture(BaseActivity.imgViewCompanyLogo, 1, Color.BLUE);
        assertShows(Color.BLUE, BaseActivity.imgViewCompanyLogo);
        String third = uploaded(logo, blue);
        HiyaTestHost.idleUntil(() -> third.equals(SharedPreferenceUtil.getString("companylogo", "")));
        // A distinct count of 3 means each of the three uploads got its own url.
        assertEquals(3, Arrays.asList(first, second, third).stream().distinct().count());
    }

    @Test
    public void confirmedIntroAndInterviewVideosUploadAndTheServerRecordsThem() throws Exception {
        String userId = candidate();
        logIn(3, CANDIDATE, CandidateProfileFragment.class);
        // Code 0 fills the intro slot and code 1 the first question.
        byte[] intro = confirmVideo(userId, 0, "intro");
        assertTrue(HiyaTestHost.shown(activity) instanceof VideoIntroFragment);
        byte[] answer = confirmVideo(userId, 1, "ques1");
        assertTrue(HiyaTestHost.shown(activity) instanceof VideoInterviewFragment);

        JSONObject videos = post("getUserVideo", "user_id", userId).getJSONObject("response_dict");
        // The served files must equal the bytes confirmVideo wrote.
        assertArrayEquals(intro, get(videos.getString("intro_path")));
        assertArrayEquals(answer, get(videos.getString("ques1_path")));
        // ques2 stays "0" because no second answer was confirmed.
        assertEquals("0", videos.getString("ques2"));
    }

    /**
     * As the recording screen leaves it (its path stored, the file in Hiya/Temp), the user says
     * "happy" on the confirm screen; waits until the server records the upload and the uploading
     * flag clears. Returns the video's bytes.
     */
    private byte[] confirmVideo(String userId, int code, String slot) throws Exception {
        // Named user_<slot>_<userId>_<millis>.mp4 under Hiya/Temp. mkdirs is needed because that
        // folder may not exist yet.
        File recorded = new File(activity.getExternalFilesDir(null), "Hiya/Temp/user_" + slot + "_" + userId + "_" + System.currentTimeMillis() + ".mp4");
        recorded.getParentFile().mkdirs();
        byte[] bytes = ("the " + slot + " recording").getBytes(StandardCharsets.UTF_8);
        Files.write(recorded.toPath(), bytes);
        // The confirm screen finds the file through this key, for example path_video_0 for the
        // intro.
        SharedPreferenceUtil.putValue("path_video_" + code, recorded.getPath());
        Bundle args = new Bundle();
        args.putInt("questionCode", code);
        args.putBoolean("isNewVideo", true);
        VideoConfirmFragment confirm = new VideoConfirmFragment();
        confirm.setArguments(args);
        // Idling after the commit creates the fragment's view, including btnHappy, before the
        // click.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, confirm).commit();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btnHappy).performClick();
        // The intro uses uploading_intro_video. Question n uses uploading_interview_video_n, for
        // example uploading_interview_video_1.
        String uploading = code == 0 ? "uploading_intro_video" : "uploading_interview_video_" + code;
        // Ends only when the server reports "1" for the slot and the flag reads false. The default
        // of true means an unset flag also keeps the wait going.
        HiyaTestHost.idleUntil(() -> "1".equals(post("getUserVideo", "user_id", userId).optJSONObject("response_dict").optString(slot))
                && !SharedPreferenceUtil.getBoolean(uploading, true));
        return bytes;
    }
}
