/*
 * Tests the candidate's videos on BaseActivity: recording, confirming and watching the intro and
 * the interview answers, downloading newer server copies, and cleaning up when the task is
 * removed. The CameraSession shadow keeps the last repeating capture request so that flash
 * settings can be checked. setUp registers and logs in a user on the server, writes the login
 * preferences, and adds a back and a front camera. tearDown restores the default ProxySelector,
 * closes what stallDownloads opened, and waits for DownloadManager's threads before stopping the
 * backend. record() only works once the camera screen is showing: it supplies the viewfinder
 * surface, starts recording, writes the file at path_video, stops, and uses the video.
 */
package com.rallatro.hiya.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.HiyaTestHost;
import com.rallatro.hiya.R;
import com.rallatro.hiya.backend.BackendServer;
import com.rallatro.hiya.camera.NativeCaptureMediaFragment;
import com.rallatro.hiya.camera2_util.CameraView;
import com.rallatro.hiya.candidate.intro.VideoIntroFragment;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.interview.InterviewTipsFragment;
import com.rallatro.hiya.interview.VideoInterviewFragment;
import com.rallatro.hiya.services.TaskHelperService;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.DownloadManager;
import com.rallatro.hiya.videoview.VideoViewFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The candidate's videos: record, confirm and watch the intro and the interview answers, and
 * fetch newer ones from the server. Robolectric's camera and recorder stand in for the device's;
 * the test gives the viewfinder its surface and writes the file the recorder would have written.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoJobsTest.CameraSession.class)
public class VideoJobsTest {

    /** The device's capture session: Robolectric's, which can also abort its captures and tells the last repeating request. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class CameraSession extends ShadowCameraCaptureSessionImpl {
        /**
         * Static, so it outlives the session object; setUp clears it before each test.
         */
        static CaptureRequest repeating;

        /**
         * Keeps the request and returns a fixed sequence id, so the test can later read the
         * capture settings the app chose.
         */
        @Implementation
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            repeating = request;
            return 1;
        }

        @Implementation
        protected void abortCaptures() {
        }
    }

    private BackendServer backend;
    private String userId;
    /**
     * A CopyOnWriteArrayList because the accept thread adds sockets while tearDown iterates over
     * the list.
     */
    private final List<Closeable> stalled = new CopyOnWriteArrayList<>();
    /**
     * Read as each test instance is created, before stallDownloads can replace the selector.
     */
    private final ProxySelector defaultProxies = ProxySelector.getDefault();

    @Before
    public void setUp() throws Exception {
        // Clears the request left by an earlier test, so a stale value cannot pass the flash test.
        CameraSession.repeating = null;
        backend = HiyaTestHost.start();
        // Unlike HiyaTestHost.post, this local post sends a ready-made form string.
        post("registerUser", "email=ann@example.com&password=secret1&first_name=Ann&last_name=Lee");
        JSONObject login = post("login", "email=ann@example.com&password=secret1").getJSONObject("response_dict");
        userId = login.getString("user_id");
        // What a candidate's login leaves for the next start.
        SharedPreferenceUtil.putValue("isLoggedIn", true);
        SharedPreferenceUtil.putValue("is_user", "1");
        SharedPreferenceUtil.putValue("userId", userId);
        SharedPreferenceUtil.putValue("sessionId", login.getString("sessionId"));
        // Fixed job title, standing where the other setups copy the login's ideal_role.
        SharedPreferenceUtil.putValue("jobTitle", "Barista");
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" faces back and has a flash; camera "1" faces front and has none.
        shadowOf(cameras).addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK, true));
        shadowOf(cameras).addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT, false));
    }

    @After
    public void tearDown() throws Exception {
        // Restored first, so later connections in this process go direct again.
        ProxySelector.setDefault(defaultProxies);
        // Closing the server socket makes accept throw and ends the loop; closing each accepted
        // socket unblocks a download reading from it.
        for (Closeable s : stalled) {
            s.close();
        }
        // A snapshot of DownloadManager.list, skipping null entries and waiting at most 5 s per
        // thread, so downloads end before the server stops.
        for (Thread t : new ArrayList<>(DownloadManager.list)) {
            if (t != null) {
                t.join(5000);
            }
        }
        HiyaTestHost.stop(backend);
    }

    private static CameraCharacteristics camera(int facing, boolean flash) {
        // Both cameras report sensor orientation 90 and the same two output sizes, 1440x1080 and
        // 640x480.
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(c).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(c).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        shadowOf(c).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(1440, 1080)).addOutputSize(new Size(640, 480)).build());
        return c;
    }

    private static JSONObject post(String endpoint, String form) throws Exception {
        // Always a POST to the server on port 8086; an error status throws from getInputStream.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8086/hiya/" + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    /** Puts a video on the server (as the upload would) and makes it the user's video for slot. */
    private String serverVideo(String slot, String timestamp, String content) throws Exception {
        // For slot "ques2" and timestamp "1800000000000" this gives
        // "user_ques2_<userId>_1800000000000.mp4".
        String name = "user_" + slot + "_" + userId + "_" + timestamp + ".mp4";
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8086/hiya/files/" + name).openConnection();
        // The PUT stores the given content under that name in the server's files.
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(content.getBytes("UTF-8"));
        }
        // Reading the reply is what sends the request and waits for it to finish.
        c.getInputStream().close();
        // Links the file to the user's slot, so the app finds it on its next check.
        post("setUserVideo", "user_id=" + userId + "&" + slot + "=" + name);
        return "http://localhost:8086/hiya/files/" + name;
    }

    /** The network to the server's files: it passes on a video's headers and first bytes, then stalls. */
    private void stallDownloads() throws IOException {
        // Port 0 takes any free port, bound to loopback only.
        ServerSocket network = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        stalled.add(network);
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    Socket download = network.accept();
                    stalled.add(download);
                    // Promises 100000 bytes but sends only a few, so the reader takes the headers
                    // and first bytes and then blocks; the socket stays open in stalled until
                    // tearDown.
                    download.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\nfirst bytes".getBytes());
                }
            } catch (IOException closed) {
                // the test is over
            }
        });
        thread.setDaemon(true);
        thread.start();
        // Only URIs whose path contains "/files/" go through the stalling socket as an HTTP proxy;
        // every other request connects directly. serverVideo also uses /files/, so its uploads
        // must come before this call.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(uri.getPath().contains("/files/")
                        ? new Proxy(Proxy.Type.HTTP, network.getLocalSocketAddress()) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    private static void grantCameraPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        HiyaTestHost.shown(activity);
    }

    /** A tap in the drawer, which takes none in its first second. */
    private static void clickDrawer(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(activity, id);
    }

    /** The device gives the camera screen's viewfinder its surface. */
    private static void showViewfinder(Activity activity) {
        CameraView view = activity.findViewById(R.id.cameraView);
        // A fresh texture for each call, given to the view before its listener is told.
        SurfaceTexture surface = new SurfaceTexture(0);
        view.setSurfaceTexture(surface);
        // Calls the listener by hand with a 720x960 surface, so the app's own surface callback
        // runs as it would on a device.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 720, 960);
        HiyaTestHost.shown(activity);
    }

    /** Records on the camera screen and uses the video; the recorder's file holds content. */
    private static void record(Activity activity, String content) throws Exception {
        showViewfinder(activity);
        click(activity, R.id.imgBtnRecordVideo);
        // path_video is only known once recording has started, so the file is written between the
        // record and stop clicks.
        Files.write(new File(SharedPreferenceUtil.getString("path_video", "")).toPath(), content.getBytes());
        click(activity, R.id.imgBtnStopVideo);
        // The Use Video button must be showing once recording has stopped.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtUseVideo).getVisibility());
        click(activity, R.id.txtUseVideo);
        assertTrue(HiyaTestHost.shown(activity) instanceof VideoConfirmFragment);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static String playing(Activity activity) {
        assertTrue(HiyaTestHost.shown(activity) instanceof VideoViewFragment);
        // The URI that the VideoView was last given.
        return shadowOf((VideoView) activity.findViewById(R.id.videoView1)).getVideoURIString();
    }

    /** The message of the alert on screen. */
    private static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog has already been dismissed.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static int icon(Activity activity, int id) {
        // The resource id the drawable was created from, compared with R.mipmap ids in the tests.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordsConfirmsAndWatchesTheIntro() throws Exception {
        BaseActivity activity = HiyaTestHost.launch(5);
        HiyaTestHost.waitFor(activity, CandidateProfileFragment.class);
        clickDrawer(activity, R.id.btnVideoIntro);
        // Tapped first without permissions, so the screen must stay on the intro fragment.
        click(activity, R.id.btnImReady);
        // Without the camera, storage and microphone permissions the camera does not open.
        assertTrue(HiyaTestHost.shown(activity) instanceof VideoIntroFragment);
        grantCameraPermissions();
        click(activity, R.id.btnImReady);
        assertTrue(HiyaTestHost.shown(activity) instanceof NativeCaptureMediaFragment);
        record(activity, "first take");
        // Not happy returns to the camera; the second take replaces the first.
        click(activity, R.id.btnNotHappy);
        record(activity, "second take");
        click(activity, R.id.btnHappy);
        HiyaTestHost.idleUntil(() -> HiyaTestHost.shown(activity) instanceof VideoIntroFragment);
        File intro = new File(activity.getExternalFilesDir(null), "Hiya/Intro/intro.mp4");
        // Only the confirmed second take ends up in the intro file.
        assertEquals("second take", read(intro));
        assertEquals(View.GONE, activity.findViewById(R.id.imgIntroTodo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutWatchAndEdit).getVisibility());
        // Confirming the video leaves the intro upload flag set.
        assertTrue(SharedPreferenceUtil.getBoolean("uploading_intro_video", false));
        click(activity, R.id.btnWatchIntro);
        assertEquals("file://" + intro.getPath(), playing(activity));
    }

    @Test
    public void recordsTwoAnswersAndWatchesEach() throws Exception {
        grantCameraPermissions();
        BaseActivity activity = HiyaTestHost.launch(5);
        HiyaTestHost.waitFor(activity, CandidateProfileFragment.class);
        click(activity, R.id.btnForInterview);
        // Records questions 1 and 2 in turn; each confirm returns to the question list.
        for (int question = 1; question <= 2; question++) {
            click(activity, question == 1 ? R.id.layoutQues1 : R.id.layoutQues2);
            assertTrue(HiyaTestHost.shown(activity) instanceof InterviewTipsFragment);
            // The counter reads 5 questions in total, whichever one is open.
            assertEquals("Question " + question + " of 5", ((TextView) activity.findViewById(R.id.txtQuestionNumber)).getText().toString());
            click(activity, R.id.btnImReady);
            record(activity, "answer " + question);
            click(activity, R.id.btnHappy);
            HiyaTestHost.idleUntil(() -> HiyaTestHost.shown(activity) instanceof VideoInterviewFragment);
        }
        assertEquals(R.mipmap.video_interview_checked, icon(activity, R.id.imgQues1));
        assertEquals(R.mipmap.video_interview_checked, icon(activity, R.id.imgQues2));
        // Cancel returns to the profile; reopening the list after settling reloads its icons.
        click(activity, R.id.txtViewToolBarCancel);
        assertTrue(HiyaTestHost.shown(activity) instanceof CandidateProfileFragment);
        HiyaTestHost.settled(activity);
        click(activity, R.id.btnForInterview);
        // On reopening, the first answer shows the watch icon.
        assertEquals(R.mipmap.watch_icon, icon(activity, R.id.imgQues1));
        for (int question = 1; question <= 2; question++) {
            click(activity, question == 1 ? R.id.layoutQues1 : R.id.layoutQues2);
            // Each recorded answer lives in its own folder, for example
            // Hiya/Question/Ques2/ques2.mp4.
            File answer = new File(activity.getExternalFilesDir(null), "Hiya/Question/Ques" + question + "/ques" + question + ".mp4");
            assertEquals("answer " + question, read(answer));
            assertEquals("file://" + answer.getPath(), playing(activity));
            // Back is sent as a key-up on the fragment's view, which must lead back to the
            // question list.
            HiyaTestHost.shown(activity).getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(HiyaTestHost.shown(activity) instanceof VideoInterviewFragment);
        }
        // After each answer has been watched, both rows show the checked icon again.
        assertEquals(R.mipmap.video_interview_checked, icon(activity, R.id.imgQues1));
        assertEquals(R.mipmap.video_interview_checked, icon(activity, R.id.imgQues2));
        // An answer not recorded yet cannot be watched.
        click(activity, R.id.layoutQues3);
        assertTrue(HiyaTestHost.shown(activity) instanceof VideoInterviewFragment);
        assertEquals(activity.getString(R.string.video_is_not_available), alert());
    }

    @Test
    public void downloadsTheServersNewerVideos() throws Exception {
        // Only storage permission is needed here, since nothing is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both server videos start with the same timestamp.
        serverVideo("intro", "1700000000000", "intro");
        serverVideo("ques2", "1700000000000", "old answer");
        BaseActivity home = HiyaTestHost.launch(5);
        File intro = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Hiya/Intro/intro.mp4");
        File answer = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Hiya/Question/Ques2/ques2.mp4");
        // The two files are read only once the app has stored both video URLs.
        HiyaTestHost.idleUntil(() -> !SharedPreferenceUtil.getString("ques2_video_url", "").isEmpty()
                && !SharedPreferenceUtil.getString("intro_video_url", "").isEmpty());
        assertEquals("old answer", read(answer));
        assertEquals("intro", read(intro));
        HiyaTestHost.settled(home);
        // The answer is recorded again elsewhere; the intro's file changes on the server but not its timestamp.
        String newer = serverVideo("ques2", "1800000000000", "new answer");
        // Same timestamp with new content: the app must keep its copy, so the intro file still
        // reads "intro" below.
        serverVideo("intro", "1700000000000", "changed intro");
        // A second launch makes the app check the server again.
        HiyaTestHost.launch(5);
        // The timestamp is the download's last record.
        HiyaTestHost.idleUntil(() -> SharedPreferenceUtil.getString("upload_ques2_video_timestamp", "").equals("1800000000000"));
        assertEquals("new answer", read(answer));
        // The stored URL now points at the newer file returned by serverVideo.
        assertEquals(newer, SharedPreferenceUtil.getString("ques2_video_url", ""));
        assertEquals("intro", read(intro));
    }

    @Test
    public void closingTheAppRemovesHalfFinishedDownloadsButNotANewAnswer() throws Exception {
        grantCameraPermissions();
        // The uploads come before stallDownloads, since afterwards every /files/ request would
        // stall.
        serverVideo("intro", "1700000000000", "intro");
        serverVideo("ques1", "1700000000000", "old answer");
        stallDownloads();
        BaseActivity activity = HiyaTestHost.launch(5);
        HiyaTestHost.waitFor(activity, CandidateProfileFragment.class);
        File intro = new File(activity.getExternalFilesDir(null), "Hiya/Intro/intro.mp4");
        File answer = new File(activity.getExternalFilesDir(null), "Hiya/Question/Ques1/ques1.mp4");
        // Both files have their first bytes but never complete, so both downloads are still
        // running.
        HiyaTestHost.idleUntil(() -> intro.length() > 0 && answer.length() > 0);
        // While both still download, the candidate records answer 1 again.
        clickDrawer(activity, R.id.btnVideoInterview);
        click(activity, R.id.layoutQues1);
        click(activity, R.id.btnImReady);
        record(activity, "new answer");
        click(activity, R.id.btnHappy);
        // A copy of answer 1 already exists, so the app asks whether to replace it; the next line
        // presses OK.
        assertEquals(activity.getString(R.string.original_video_replace), alert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HiyaTestHost.idleUntil(() -> HiyaTestHost.shown(activity) instanceof VideoInterviewFragment);
        // Removing the task goes through TaskHelperService's onTaskRemoved, as when the app is
        // swiped away.
        TaskHelperService service = Robolectric.setupService(TaskHelperService.class);
        service.onTaskRemoved(new Intent());
        // The half-finished intro is deleted, while the freshly recorded answer 1 survives the
        // cleanup.
        assertFalse(intro.exists());
        assertEquals("new answer", read(answer));
        // The service stops itself once the cleanup is done.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void autoFlashAsksTheCameraForAutoFlash() throws Exception {
        grantCameraPermissions();
        BaseActivity activity = HiyaTestHost.launch(5);
        HiyaTestHost.waitFor(activity, CandidateProfileFragment.class);
        clickDrawer(activity, R.id.btnVideoIntro);
        click(activity, R.id.btnImReady);
        // The switch moves to the other camera before the flash menu is used.
        click(activity, R.id.imgBtnSwitchCamera);
        click(activity, R.id.imgBtnFlash);
        click(activity, R.id.txtAuto);
        // The viewfinder comes after the flash choice, so the repeating request set when the
        // session starts carries the chosen mode.
        showViewfinder(activity);
        // Auto flash must appear as the auto-exposure mode ON_AUTO_FLASH in the last repeating
        // request.
        assertEquals(CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH, (int) CameraSession.repeating.get(CaptureRequest.CONTROL_AE_MODE));
        // The flash mode must not be torch.
        assertNotEquals(CaptureRequest.FLASH_MODE_TORCH, (int) CameraSession.repeating.get(CaptureRequest.FLASH_MODE));
    }
}
