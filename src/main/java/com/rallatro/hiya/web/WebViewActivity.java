package com.rallatro.hiya.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
            // Any navigation the page starts ends this activity with RESULT_OK. It returns the
            // verifier query parameter of the new URL, or null when that parameter is absent.
            String oauthToken = Uri.parse(url)
                    .getQueryParameter(getString(R.string.twitter_oauth_verifier));

            Intent intent = new Intent();
            intent.putExtra(getString(R.string.twitter_oauth_verifier), oauthToken);
            setResult(RESULT_OK, intent);
            finish();

            // Returning true keeps the WebView from loading that URL.
            return true;
        }
    }
}
