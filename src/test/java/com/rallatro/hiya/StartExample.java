package com.rallatro.hiya;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.rallatro.hiya.backend.BackendServer;
import com.rallatro.hiya.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric: the server stand-in, SplashActivity and the screen it routes
 * to; prints the activity and fragment shown and writes target/screen.png. With -Dhiya.code=N the
 * route's screen is BaseActivity with that code, as a landing page button starts it.
 * Run: mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false [-Dhiya.code=4]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        BackendServer backend = HiyaTestHost.start();
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            Intent route = HiyaTestHost.nextStartedActivity();
            String code = System.getProperty("hiya.code", "");
            if (!code.isEmpty()) {
                route = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class).putExtra("code", Integer.parseInt(code));
            }
            Activity activity = Robolectric.buildActivity(Class.forName(route.getComponent().getClassName()).asSubclass(Activity.class), route).setup().get();
            Fragment fragment = activity instanceof BaseActivity ? HiyaTestHost.shown(activity) : null;
            System.out.println("Activity shown: " + activity.getClass().getName());
            System.out.println("Fragment shown: " + (fragment == null ? "none" : fragment.getClass().getName()));
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to target/screen.png");
        } finally {
            backend.stop();
        }
    }
}
