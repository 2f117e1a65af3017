package com.rallatro.hiya.inapppurchase;

/**
 * The outcome of an IabHelper operation: a billing response code (0 is success, see
 * IabHelper.getResponseDesc) and a message.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(response);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
