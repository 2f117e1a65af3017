/*
 * Builds the share screen from the stored userId and, on the Twitter button, runs an OAuth round
 * trip across threads. A worker thread fills the twitter and requestToken fields, the main-thread
 * handler opens the authorisation page for a result, and onActivityResult hands the verifier to
 * TwitterAccessTokenTask on another new thread. Those two fields are the state the later steps
 * read, so a verifier is only useful after shareOnTwitter has set them. The toolbar's cancel and
 * the back key both replace this screen with the candidate profile.
 */
package com.rallatro.hiya.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.NetworkUtil;
import com.rallatro.hiya.web.WebViewActivity;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;

/**
 * Shares the candidate's ResuCard link on Twitter: a request token, the user's authorisation in
 * WebViewActivity, then TwitterAccessTokenTask swaps the verifier for an access token and
 * updateTwitterStatus tweets the link. The consumer key and secret come from twitter4j's own
 * configuration (twitter4j.properties or system properties).
 */
public class ShareResucardFragment extends BaseFragment {

    /**
     * Request code that ties WebViewActivity's result to this fragment; onActivityResult passes
     * any other code to the superclass.
     */
    private static final int TWITTER_AUTH = 120;
    // Twitter sends the browser here with the verifier; WebViewActivity stops at this redirect.
    private static final String TWITTER_CALLBACK_URL = "hiya://twitter-callback";

    // Used by TwitterAccessTokenTask
    Twitter twitter;
    /**
     * Written on the worker thread in shareOnTwitter and read on the main thread to build the
     * authorisation URL; each tap replaces it.
     */
    RequestToken requestToken;
    /**
     * Set in init from the userId preference and shown in txtShareLink.
     */
    String share_link;

    private View rootView;
    private TextView txtShareTitle, txtShareInfo, txtShareLink;
    private Button btnShareTwitter;

    public ShareResucardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the network check and the WebViewActivity intent, which both run after attach.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        rootView = inflater.inflate(R.layout.layout_share_resucard, container, false);
        // init must run before setTypeface, which styles the views that init looks up.
        init();
        setTypeface();
        return rootView;
    }

    private void init() {
        // Sets up the shared toolbar for this screen; the cancel click arrives in onClick as
        // txtViewToolBarCancel.
        showActionBar(rootView);
        showHideLeftNotification(getTotalLeftNotification());
        showHideToolbarRightButton(0, 0);
        showMenuButton();
        setTitle("Share ResuCard");
        showCancelButton(true);
        hideKeyboard();

        txtShareTitle = (TextView) rootView.findViewById(R.id.txtShareTitle);
        txtShareInfo = (TextView) rootView.findViewById(R.id.txtShareInfo);
        txtShareLink = (TextView) rootView.findViewById(R.id.txtShareLink);
        btnShareTwitter = (Button) rootView.findViewById(R.id.btnShareTwitter);

        // The public ResuCard link, as employers' e-mails give it.
        share_link = "http://jobs.example/web/#/candidate/" + SharedPreferenceUtil.getString("userId", "") + "/resu-card";
        txtShareLink.setText(share_link);

        // The fragment itself listens for clicks and touches; onClick tells the views apart by id.
        btnShareTwitter.setOnClickListener(this);
        btnShareTwitter.setOnTouchListener(this);
    }

    private void setTypeface() {
        setTypeface(txtShareTitle, getString(R.string.font_helvetica_neue));
        setTypeface(txtShareInfo, getString(R.string.font_helvetica_neue));
        setTypeface(txtShareLink, getString(R.string.font_helvetica_neue));
        setTypeface(btnShareTwitter, getString(R.string.font_helvetica_neue));
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; only this screen's two ids are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txtViewToolBarCancel:
                goToProfile();
                break;
            case R.id.btnShareTwitter:
                shareOnTwitter();
                break;
        }
    }

    /**
     * Gets a request token off the main thread, then opens Twitter's authorisation page.
     */
    private void shareOnTwitter() {
        // Offline, the user gets an alert and no thread is started.
        if (!NetworkUtil.isOnline(mContext)) {
            showDialogAlertPositiveButton(getString(R.string.network_not_availabel));
            return;
        }
        // The request-token call is network I/O, which Android refuses on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each tap makes a new instance and token; the access-token step later uses
                    // whichever pair was set last.
                    twitter = new TwitterFactory().getInstance();
                    requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
                    // Posts back to the UI thread through handler before touching the fragment or
                    // starting an activity.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may have been detached while the token request ran, and
                            // startActivityForResult on a detached fragment throws
                            // IllegalStateException.
                            if (isAdded()) {
                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra(WebViewActivity.EXTRA_URL, requestToken.getAuthorizationURL());
                                startActivityForResult(intent, TWITTER_AUTH);
                            }
                        }
                    });
                } catch (Exception e) {
                    // TwitterException, or IllegalStateException when no consumer key is set
                    e.printStackTrace();
                    // The toast must be shown from the UI thread, so the failure is posted too.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToast("Twitter could not be reached. Please try again.");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are not this flow's and go to the superclass unchanged.
        if (requestCode != TWITTER_AUTH) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // No verifier when the user cancelled or denied access.
        String verifier = null;
        // A verifier is read only when the result is RESULT_OK and carries data; anything else
        // leaves it null and nothing more happens.
        if (resultCode == Activity.RESULT_OK && data != null) {
            verifier = data.getStringExtra(getString(R.string.twitter_oauth_verifier));
        }
        if (verifier != null) {
            // The verifier-for-token exchange is network I/O too, so it gets its own thread.
            new Thread(new TwitterAccessTokenTask(this, verifier)).start();
        }
    }

    /**
     * Tweets the link given as the first parameter. Started from TwitterAccessTokenTask's thread.
     */
    class updateTwitterStatus extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The tweet is the fixed prefix followed by params[0]; any TwitterException makes
                // the result false.
                twitter.updateStatus("Check out my ResuCard: " + params[0]);
                return true;
            } catch (TwitterException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean shared) {
            // onPostExecute runs on the UI thread, so the toast can be shown directly.
            if (shared) {
                showToast("Your ResuCard was shared on Twitter.");
            } else {
                showToast("Your ResuCard could not be shared on Twitter.");
            }
        }
    }

    private void goToProfile() {
        CandidateProfileFragment candidateProfileFragment = new CandidateProfileFragment();
        // Replaces whatever fills R.id.container with a new profile fragment.
        fragmentTransaction.replace(R.id.container, candidateProfileFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and focused to receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // The listener is set again on every resume.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP counts, so one back press navigates once; returning true consumes
                // the key so the activity does not handle back as well.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    goToProfile();
                    return true;
                }
                return false;
            }
        });
    }
}
