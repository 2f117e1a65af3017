package com.rallatro.hiya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsSeekBar;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.InAppBillingStandInService;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.rallatro.hiya.backend.BackendServer;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.storage.SharedPreferenceUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/**
 * The host's part for tests and the start example: the app's server stand-in on the port
 * R.string.base_url names (with the S3 and Cognito stand-in on the port the AWS regions override
 * names), the Play Store's billing service bound to its stand-in, and waiting
 * for the app's worker threads while the main looper runs.
 */
public final class HiyaTestHost {

    public static final int PORT = 8086;
    public static final int AWS_PORT = 18443;

    /** The app's static fields as a new process holds them: read at the first start in this JVM. */
    private static Map<Field, Object> firstStatics;

    private HiyaTestHost() {
    }

    /**
     * A fresh install (the app's preferences outlive a test in the static SharedPreferenceUtil) in a new process,
     * the server stand-in (and S3 and Cognito) with fresh data, and the billing stand-in bound.
     */
    public static BackendServer start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.clear();
        restoreStatics();
        // a new default EventBus: the screens of earlier tests, never destroyed, stay registered on the old one
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"),
                Robolectric.setupService(InAppBillingStandInService.class).onBind(bind));
        return BackendServer.start(PORT).withAws(AWS_PORT, "target/outside-services/server.p12").withPubNub("target/outside-services/server.p12");
    }

    /**
     * Sets every static field of the app's own classes back to the value it had at the
     * first start, each list a new copy, so that no test sees what an earlier one left there.
     * SharedPreferenceUtil is left: HiyaApp.onCreate sets it for each test's application.
     */
    private static void restoreStatics() throws Exception {
        if (firstStatics == null) {
            firstStatics = new HashMap<>();
            Path classes = Paths.get("target/classes");
            try (Stream<Path> files = Files.walk(classes.resolve("com/rallatro/hiya"))) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = classes.relativize(file).toString().replace(File.separatorChar, '.');
                    Class<?> type = Class.forName(name.substring(0, name.length() - 6), true, HiyaTestHost.class.getClassLoader());
                    for (Field field : type.getDeclaredFields()) {
                        if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && type != SharedPreferenceUtil.class) {
                            field.setAccessible(true);
                            firstStatics.put(field, field.get(null));
                        }
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> first : firstStatics.entrySet()) {
            Object value = first.getValue();
            first.getKey().set(null, value instanceof Collection ? new ArrayList<>((Collection<?>) value) : value);
        }
    }

    /** Runs the main looper until the condition holds (the app's threads answer), at most 10 s. */
    public static void idleUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The intent of the next activity the app starts, waiting for it. */
    public static Intent nextStartedActivity() {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Asks the server stand-in: a form POST of name/value pairs to an endpoint; its JSON reply. */
    public static JSONObject post(String endpoint, String... pairs) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < pairs.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + PORT + "/hiya/" + endpoint).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens BaseActivity with the code the app starts it with. */
    public static BaseActivity launch(int code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class).putExtra("code", code);
        return Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
    }

    /**
     * The user's part in the place search that the screen just opened from host: types the text,
     * searches, and hands the result back to host.
     */
    public static void pickPlace(Activity host, String text) {
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        AutocompleteActivity search = Robolectric.buildActivity(AutocompleteActivity.class, request.intent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(text);
        form.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(host).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into a suggestion field and taps the suggestion named item. */
    public static void pick(AutoCompleteTextView field, String typed, String item) {
        idleUntil(() -> field.getAdapter() != null); // the suggestions came
        field.requestFocus();
        field.setText(typed);
        ListAdapter adapter = field.getAdapter();
        idleUntil(() -> adapter.getCount() > 0 && title(adapter, 0).toLowerCase().contains(typed.toLowerCase()));
        field.showDropDown();
        idleUntil(() -> true);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title(adapter, i).equals(item)) {
                field.setListSelection(i);
                idleUntil(() -> true);
                field.performCompletion();
                return;
            }
        }
        throw new AssertionError("no suggestion " + item);
    }

    private static String title(ListAdapter adapter, int i) {
        return ((Filterable) adapter).getFilter().convertResultToString(adapter.getItem(i)).toString();
    }

    /** Waits until BaseActivity's container shows the screen and the screen's load has ended. */
    public static void waitFor(Activity activity, Class<?> screen) {
        idleUntil(() -> screen.isInstance(shown(activity)));
        settled(activity);
    }

    /**
     * Waits until the loads of the screens shown have ended, as a user must before the next tap:
     * no request of the app's running (a reply is handled on its request's thread first),
     * the window taking touches and no progress bar shown.
     */
    public static void settled(Activity activity) {
        idleUntil(() -> quiet() && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0
                && !progressShown(activity.getWindow().getDecorView()));
    }

    /**
     * Ends a test: once the app's requests and uploads have ended and been handled, so that none
     * reaches the next test's server, data or screens, the server stand-in stops.
     */
    public static void stop(BackendServer backend) {
        idleUntil(HiyaTestHost::quiet);
        backend.stop();
    }

    /** No request of the app's running, and none started by what the ended ones posted: that runs first. */
    private static boolean quiet() {
        if (requestRunning()) {
            return false;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return !requestRunning();
    }

    /** The app's requests: to its server, and its uploads to S3. */
    private static final Set<String> REQUESTS = Set.of(HttpRequest.class.getName(),
            "com.rallatro.hiya.aws.UploadVideo$S3UploadHelper", BaseFragment.UploadS3Image.class.getName());

    /** A request of the app's running, or a plain thread just started that has not yet reached its task (a request's, it may be). */
    private static boolean requestRunning() {
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(thread ->
                Arrays.stream(thread.getValue()).anyMatch(frame -> REQUESTS.contains(frame.getClassName()))
                        || thread.getKey().getName().startsWith("Thread-")
                        && Arrays.stream(thread.getValue()).allMatch(frame -> frame.getClassName().equals(Thread.class.getName())));
    }

    private static boolean progressShown(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (progressShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return view instanceof ProgressBar && !(view instanceof AbsSeekBar) && view.isShown();
    }

    /**
     * Opens the employer's positions drawer from the dashboard, once the dashboard shows its
     * positions and its load has ended; the drawer's list, once filled.
     */
    public static RecyclerView positionsDrawer(Activity activity) {
        idleUntil(() -> ((RecyclerView) activity.findViewById(R.id.recyclerViewPosition)).getChildCount() > 0);
        settled(activity);
        activity.findViewById(R.id.imgViewToolbarRight).performClick();
        // the drawer's list is made anew with each positions reply: the one shown, once filled
        idleUntil(() -> ((RecyclerView) activity.findViewById(R.id.recyclerViewRightDrawer)).getChildCount() > 0);
        return activity.findViewById(R.id.recyclerViewRightDrawer);
    }

    /** The fragment shown in BaseActivity's container. */
    public static Fragment shown(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
