/*
 * Finishes Twitter sign-in off the main thread. It trades the fragment's request token and the
 * verifier for an access token, stores the token, the secret and a login flag, looks up the user,
 * then starts the fragment's status update with its share link.
 */
package com.rallatro.hiya.share;

import android.util.Log;

import com.rallatro.hiya.storage.SharedPreferenceUtil;

import twitter4j.User;
import twitter4j.auth.AccessToken;

class TwitterAccessTokenTask implements Runnable {
    final ShareResucardFragment fragment;
    final String verifier;

    TwitterAccessTokenTask(ShareResucardFragment fragment, String verifier) {
        this.fragment = fragment;
        this.verifier = verifier;
    }

    @Override
    public void run() {
        try {
            AccessToken accessToken = fragment.twitter.getOAuthAccessToken(fragment.requestToken, verifier);
            SharedPreferenceUtil.putValue("isLoggedInInTweeter", true);
            SharedPreferenceUtil.putValue("twitter_access_token", accessToken.getToken());
            SharedPreferenceUtil.putValue("twitter_access_token_secret", accessToken.getTokenSecret());
            long userID = accessToken.getUserId();
            // These calls block. A failure is only printed, so if showUser fails the tokens are
            // already stored but no status is posted.
            User user = fragment.twitter.showUser(userID);
            String tUsername = user.getName();
            Log.e("username twitter", tUsername);

            fragment.new updateTwitterStatus().execute(fragment.share_link);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
