package com.garvibex.testapp.be.utils.purchase;

/** Outcome of an in-app billing operation: the store's (or the helper's own) response code and a message. */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + IabHelper.getResponseDesc(mResponse) + ")";
    }
}
