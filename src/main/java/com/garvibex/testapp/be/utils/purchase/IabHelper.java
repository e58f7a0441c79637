/*
 * Holds the state of one in-app billing (API v3) session and starts its purchase flow. Setup is
 * finished from outside: IabSetupServiceConnection fills mService and sets mSetupDone, and
 * launchPurchaseFlow refuses to run before that. A purchase asks the bound service for a buy
 * intent, records the request code, listener and item type, then launches the intent. A
 * synchronized flag allows one async operation at a time, and each failure path the flow handles
 * clears it before calling the listener with a result code.
 */
package com.garvibex.testapp.be.utils.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

/**
 * In-app billing (API v3) helper state. MainActivity binds the service itself (through
 * IabSetupServiceConnection) and handles the purchase result itself, reading these fields.
 */
public class IabHelper {

    public Context mContext;
    /**
     * Set to true only by IabSetupServiceConnection, once isBillingSupported answers 0;
     * checkSetupDone throws while it is false.
     */
    public boolean mSetupDone;
    public boolean mDebugLog = false;
    public String mDebugTag = "IabHelper";
    public ServiceConnection mServiceConn;
    /**
     * Assigned when the service connects and set to null when it disconnects; launchPurchaseFlow
     * calls getBuyIntent through it.
     */
    public IInAppBillingService mService;
    /**
     * This field and the next two are written just before the buy intent is launched, so they
     * describe the flow whose result is still to come.
     */
    public int mRequestCode;
    public OnIabPurchaseFinishedListener mPurchaseListener;
    public String mPurchasingItemType;
    public String mSignatureBase64;

    /**
     * When true, checkNotDisposed throws and onServiceConnected returns before touching the
     * helper.
     */
    boolean mDisposed;
    /**
     * Raised by flagStartAsync and lowered by flagEndAsync; while it is true, starting another
     * async operation throws.
     */
    boolean mAsyncInProgress;
    String mAsyncOperation = "";

    /**
     * Keeps the application context rather than the context passed in, so an Activity given as ctx
     * is not held by the helper.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    /**
     * Logs before throwing so the failed operation's name also reaches the error log.
     */
    public void checkSetupDone(String operation) {
        if (!mSetupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Synchronized together with flagEndAsync, so checking and setting mAsyncInProgress cannot
     * interleave between threads; a second start before the end throws, naming both operations.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    /**
     * launchPurchaseFlow calls this only on its failure paths, so after a successful launch the
     * flag stays raised and the next launch throws until this runs.
     */
    public synchronized void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    public void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(mDebugTag, msg);
        }
    }

    public void logError(String msg) {
        Log.e(mDebugTag, "In-app billing error: " + msg);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        // Disposal and setup are checked before the flag is raised, so their IllegalStateException
        // leaves the flag untouched.
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        try {
            logDebug("Constructing buy intent for " + sku);
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", "");
            int response = responseCode(buyIntentBundle);
            // Any store code other than 0 ends the flow here; for example RESPONSE_CODE 7 logs
            // "Item already owned" and the listener gets IabResult(7, ...) with a null purchase.
            if (response != 0) {
                logError("Unable to buy item, error response: " + getResponseDesc(response));
                // The flag is lowered before the listener runs, so the listener may start a new
                // flow.
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasingItemType = "inapp";
            // The request code returns with the result to the activity's onActivityResult; the
            // async flag stays raised.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            logError("SendIntentException while launching purchase flow for sku " + sku);
            flagEndAsync();
            // -1004 and -1001 are the helper's own codes; being negative they cannot collide with
            // the store codes 0 to 8 listed in getResponseDesc.
            listener.onIabPurchaseFinished(new IabResult(-1004, "Failed to send intent."), null);
        } catch (RemoteException e) {
            logError("RemoteException while launching purchase flow for sku " + sku);
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(-1001, "Remote exception while starting purchase flow"), null);
        }
    }

    /** RESPONSE_CODE from a store bundle: Integer or Long; missing means 0 (OK). */
    private int responseCode(Bundle bundle) {
        // A null bundle and a bundle without the key both count as 0.
        Object o = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (o == null) {
            logDebug("Bundle with null response code, assuming OK (known issue)");
            return 0;
        }
        if (o instanceof Integer) {
            return (Integer) o;
        }
        if (o instanceof Long) {
            // A Long code is narrowed with intValue.
            return ((Long) o).intValue();
        }
        logError("Unexpected type for bundle response code: " + o.getClass().getName());
        // Any other type yields -1002, which getResponseDesc names "Bad response received".
        return -1002;
    }

    /**
     * Codes outside the listed cases fall to default, so -1007 gives "Unknown".
     */
    public static String getResponseDesc(int code) {
        switch (code) {
            case 0: return "OK";
            case 1: return "User canceled";
            case 2: return "Service unavailable";
            case 3: return "Billing unavailable";
            case 4: return "Item unavailable";
            case 5: return "Developer error";
            case 6: return "Error";
            case 7: return "Item already owned";
            case 8: return "Item not owned";
            case -1001: return "Remote exception";
            case -1002: return "Bad response received";
            case -1003: return "Purchase signature verification failed";
            case -1004: return "Send intent failed";
            case -1005: return "User cancelled";
            case -1006: return "Unknown purchase response";
            case -1008: return "Unknown error";
            default: return "Unknown";
        }
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * Checked, so every caller of launchPurchaseFlow must handle a busy helper.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
