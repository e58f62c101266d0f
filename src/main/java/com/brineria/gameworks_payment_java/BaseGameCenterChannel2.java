/*
 * Defines the abstract contract for a store or game-center channel: subclasses receive the Android
 * application and activity lifecycle callbacks, a key-down hook and an HP-link request, and supply
 * the store manager, payment controller, intent and current activity. The few concrete methods
 * derive their answers from those supplied objects, so subclasses must have them ready before
 * these helpers are called.
 */
package com.brineria.gameworks_payment_java;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brineria.gameworks_payment_java.payment.BasePaymentController;

public abstract class BaseGameCenterChannel2 {

    public abstract void Initalize(ChannelStoreManager pManager);

    public String getPackageName() {
        // Needs getCurrentActivity() to return a live activity, so it fails before the channel has
        // one.
        return getCurrentActivity().getPackageName();
    }

    public String getBundleID() {
        // Goes through the object returned by GetInstance() on the store manager, not through the
        // manager itself.
        return getStoreManager().GetInstance().GetBundleID();
    }

    abstract public void SetEnvironment();

    abstract public String getChannelName();

    abstract public String getChannelVersion();

    abstract public boolean isSandboxEnabled();

    public void attachApplcationBaseContext(Application application) {
    }

    public abstract void onApplicationCreate(Application application);

    public abstract BasePaymentController getPaymentController();

    abstract public void onCreate(Activity activity, Bundle savedInstanceState);

    abstract public void onDestroy();

    abstract public void onStart();

    abstract public void onPause();

    abstract public void onResume();

    abstract public void onStop();

    abstract public void onNewIntent(Intent intent);

    abstract public void openHPLink(String hpLink);

    public void login(ILoginCallback pLoginCallback) {
        // Login is handled entirely by the subclass's payment controller, so that controller must
        // exist when login is called.
        getPaymentController().Login(pLoginCallback);
    }

    abstract public ChannelStoreManager getStoreManager();

    public abstract Intent getIntent();

    public abstract Activity getCurrentActivity();

    abstract public boolean onKeyDown(int keyCode, KeyEvent event);
}
