/*
 * Shows a splash screen for 3000 ms, then starts TaskHelperService and sends the user to a screen
 * chosen from stored login flags. A background thread does the wait, and the navigation runs on
 * the UI thread. BaseActivity receives a "code" extra of 7, 5 or 6; when no branch matches, the
 * user goes to LandingPageActivity. Interrupting the thread in onDestroy makes sleep throw, so no
 * navigation happens after the activity is gone.
 */
package com.rallatro.hiya.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.R;
import com.rallatro.hiya.prelogin.LandingPageActivity;
import com.rallatro.hiya.services.TaskHelperService;
import com.rallatro.hiya.storage.SharedPreferenceUtil;

public class SplashActivity extends Activity {
    private static final int SPLASH_DISPLAY_TIME = 3000;

    /**
     * Kept as a field so onDestroy can interrupt the pending wait.
     */
    private Thread runSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);
        init();
    }

    private void init() {

        // Thread for displaying the SplashScreen
        runSplash = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Thread will sleep for 3 seconds
                    Thread.sleep(SPLASH_DISPLAY_TIME);
                    SplashActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After 3 seconds redirect to another activity

                            Intent service = new Intent(SplashActivity.this, TaskHelperService.class);
                            startService(service);
                            // The first branch needs both isLoggedIn true and is_user equal to
                            // "1". A different is_user value falls through to the "loggedin"
                            // check.
                            if (SharedPreferenceUtil.getBoolean("isLoggedIn", false) && SharedPreferenceUtil.getString("is_user", "").equals("1")) {
                                String job_role = SharedPreferenceUtil.getString("jobTitle", "");

                                // The string "null" counts as no job title, the same as an empty
                                // string, and leads to code 7.
                                if (job_role.equals("") || job_role.equals("null")) {
                                    Intent i = new Intent(SplashActivity.this, BaseActivity.class);
                                    i.putExtra("code", 7);
                                    SplashActivity.this.startActivity(i);
                                    SplashActivity.this.finish();

                                } else {
                                    Intent i = new Intent(SplashActivity.this, BaseActivity.class);
                                    i.putExtra("code", 5);
                                    SplashActivity.this.startActivity(i);
                                    SplashActivity.this.finish();
                                }
                            } else if (SharedPreferenceUtil.getBoolean("loggedin", false) && !SharedPreferenceUtil.getBoolean("reg", false)) {

                                Intent i = new Intent(SplashActivity.this, BaseActivity.class);
                                i.putExtra("code", 6);
                                SplashActivity.this.startActivity(i);
                                SplashActivity.this.finish();
                            } else {
                                Intent i = new Intent(SplashActivity.this, LandingPageActivity.class);
                                SplashActivity.this.startActivity(i);
                                SplashActivity.this.finish();
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        runSplash.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the thread is still sleeping, interrupt raises InterruptedException, the catch logs
        // it, and the navigation is skipped. If the Runnable is already posted, the interrupt has
        // no effect.
        if (runSplash != null)
            runSplash.interrupt();
    }
}
