/*
 * Checks under Robolectric that a minimal BaseGameCenterChannel2 subclass reports a package name
 * and the bundle ID from its store manager, and that login passes the caller's callback on to the
 * channel's payment controller. GameChannel fills every abstract member with an empty body or a
 * fixed value, keeps the manager it is initialized with, and owns a controller that only records
 * the callback. The test sets the bundle ID on the shared ChannelStoreManager and calls Initalize
 * before anything is read back.
 */
package com.brineria.gameworks_payment_java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brineria.gameworks_payment_java.payment.BasePaymentController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseGameCenterChannel2Test {

    /** A channel as a game writes one. */
    static class GameChannel extends BaseGameCenterChannel2 {
        /**
         * Built through Robolectric's full setup, so it is a created, resumed activity; getIntent
         * and getCurrentActivity both return it.
         */
        final Activity m_Activity = Robolectric.buildActivity(Activity.class).setup().get();
        /**
         * Null until Initalize runs; getStoreManager returns whatever is stored here.
         */
        ChannelStoreManager m_Manager;
        ILoginCallback m_LoginCallback;
        /**
         * Records the callback instead of logging in, so the test can check which object arrived.
         */
        final BasePaymentController m_Controller = new BasePaymentController() {
            @Override
            public void Login(ILoginCallback pLoginCallback) {
                m_LoginCallback = pLoginCallback;
            }
        };

        @Override public void Initalize(ChannelStoreManager pManager) { m_Manager = pManager; }
        @Override public void SetEnvironment() { }
        @Override public String getChannelName() { return "game"; }
        @Override public String getChannelVersion() { return "1"; }
        @Override public boolean isSandboxEnabled() { return true; }
        @Override public void onApplicationCreate(Application application) { }
        @Override public BasePaymentController getPaymentController() { return m_Controller; }
        @Override public void onCreate(Activity activity, Bundle savedInstanceState) { }
        @Override public void onDestroy() { }
        @Override public void onStart() { }
        @Override public void onPause() { }
        @Override public void onResume() { }
        @Override public void onStop() { }
        @Override public void onNewIntent(Intent intent) { }
        @Override public void openHPLink(String hpLink) { }
        @Override public ChannelStoreManager getStoreManager() { return m_Manager; }
        @Override public Intent getIntent() { return m_Activity.getIntent(); }
        @Override public Activity getCurrentActivity() { return m_Activity; }
        @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return false; }
    }

    @Test
    public void channelGivesPackageAndBundleAndHandsLoginToItsController() {
        // The value goes into the process-wide singleton, which the next line hands to the
        // channel.
        ChannelStoreManager.GetInstance().SetBundleID("com.game.bundle");
        GameChannel channel = new GameChannel();
        channel.Initalize(ChannelStoreManager.GetInstance());
        ILoginCallback callback = new ILoginCallback() { };

        channel.login(callback);

        // The expected package name is the one the test runs under, which differs from the bundle
        // ID set above.
        assertEquals("com.brineria.gameworks_payment_java", channel.getPackageName());
        assertEquals("com.game.bundle", channel.getBundleID());
        // assertSame demands the very same object, so a wrapper passed to the controller would
        // fail here.
        assertSame(callback, channel.m_LoginCallback);
    }
}
