/*
 * Process-wide singleton holding the bundle ID that the game sets; the ID stays null until
 * SetBundleID is called.
 */
package com.brineria.gameworks_payment_java;

/**
 * Holds the store settings that the game gives its channel, such as the bundle ID.
 */
public class ChannelStoreManager {
    /**
     * Created eagerly when the class loads, so GetInstance never returns null.
     */
    private static final ChannelStoreManager s_Instance = new ChannelStoreManager();

    private String m_BundleID = null;

    public static ChannelStoreManager GetInstance() {
        return s_Instance;
    }

    public void SetBundleID(String bundleID) {
        m_BundleID = bundleID;
    }

    public String GetBundleID() {
        return m_BundleID;
    }
}
