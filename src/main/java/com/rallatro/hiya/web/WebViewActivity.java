package com.rallatro.hiya.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallatro.hiya.R;

public class WebViewActivity extends Activity {

    private WebView webView;
    public static String EXTRA_URL = "extra_url";
    private int code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url == null)
            finish();

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(url);
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A web link without the verifier loads in the WebView as usual. Any other navigation,
            // the app's callback, ends this activity with RESULT_OK and returns the verifier query
            // parameter, or null when the user denied access.
            String oauthVerifier = Uri.parse(url)
                    .getQueryParameter(getString(R.string.twitter_oauth_verifier));
            if (oauthVerifier == null && URLUtil.isNetworkUrl(url))
                return false;

            Intent intent = new Intent();
            intent.putExtra(getString(R.string.twitter_oauth_verifier), oauthVerifier);
            setResult(RESULT_OK, intent);
            finish();

            // Returning true keeps the WebView from loading that URL.
            return true;
        }
    }
}
