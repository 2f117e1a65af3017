package com.rallatro.hiya.prelogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.R;

/**
 * The first screen when nobody is logged in. Each button opens BaseActivity with the "code" its
 * init() reads: 4 candidate sign-up, 3 candidate login, 1 login, 2 employer registration.
 */
public class LandingPageActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_landing_page);

        findViewById(R.id.btnCandidateSignup).setOnClickListener(this);
        findViewById(R.id.btnCandidateLogin).setOnClickListener(this);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.btnEmployerRegistration).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCandidateSignup:
                startBaseActivity(4);
                break;
            case R.id.btnCandidateLogin:
                startBaseActivity(3);
                break;
            case R.id.btnLogin:
                startBaseActivity(1);
                break;
            case R.id.btnEmployerRegistration:
                startBaseActivity(2);
                break;
        }
    }

    /**
     * The landing page closes behind BaseActivity; the screens that lead back start it again.
     */
    private void startBaseActivity(int code) {
        Intent intent = new Intent(this, BaseActivity.class);
        intent.putExtra("code", code);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }
}
