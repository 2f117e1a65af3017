package com.rallatro.hiya.http;

/**
 * Receives the reply of an HttpRequest. Called once per request, on the request's worker thread:
 * response is the body, or null when the request failed (HttpRequest.statusCode is then 500).
 */
public interface HttpCallback {

    void onResponse(String response, int requestCode);
}
