/*
 * Finishes IabHelper's setup when the billing service binds. It stores the service stub in the
 * helper, asks whether billing API v3 supports one-time items, and reports the outcome to the
 * setup listener. The helper counts as set up only when that answer is 0.
 */
package com.garvibex.testapp.be.utils.purchase;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/** Connection to the store's billing service: checks billing v3 support and finishes the helper's setup. */
public class IabSetupServiceConnection implements ServiceConnection {
    private final IabHelper mHelper;
    private final IabHelper.OnIabSetupFinishedListener mListener;

    public IabSetupServiceConnection(IabHelper helper, IabHelper.OnIabSetupFinishedListener listener) {
        mHelper = helper;
        mListener = listener;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mHelper.logDebug("Billing service disconnected.");
        // Only the stub is dropped; mSetupDone keeps its value.
        mHelper.mService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A disposed helper is left alone and the listener is not called.
        if (mHelper.mDisposed) {
            return;
        }
        mHelper.logDebug("Billing service connected.");
        mHelper.mService = IInAppBillingService.Stub.asInterface(service);
        try {
            int response = mHelper.mService.isBillingSupported(3, mHelper.mContext.getPackageName(), "inapp");
            // A nonzero answer becomes the result code, and mSetupDone stays false.
            if (response != 0) {
                mListener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                return;
            }
            mHelper.logDebug("In-app billing version 3 supported.");
            mHelper.mSetupDone = true;
            mListener.onIabSetupFinished(new IabResult(0, "Setup successful."));
        } catch (RemoteException e) {
            // -1001 is the code getResponseDesc names "Remote exception".
            mListener.onIabSetupFinished(new IabResult(-1001, "RemoteException while setting up in-app billing."));
        }
    }
}
