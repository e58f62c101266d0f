/*
 * Shows a privacy-policy dialog and remembers the user's answer in preferences. The text comes
 * from setContentText when set, otherwise from the privacy.txt asset; show() reads the asset on
 * the calling thread and then builds the dialog on the UI thread. Text containing a head section
 * is rendered in a WebView whose requests for local .txt or .html files are served from assets;
 * other text is parsed as HTML into a link-enabled TextView. The dialog appears only if the user
 * has not confirmed for the current app version code, unless forced, and confirm or deny results
 * reach an optional listener.
 */
package com.brineria.gameworks_payment_java.privacy;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.gameworks_payment_java.utility.GLog;
import com.brineria.gameworks_payment_java.utility.GlobalPreferences;
import com.brineria.gameworks_payment_java.utility.Utility;
import com.brineria.gwjniutils.gwcoreutils.GWCoreUtils;
import com.brineria.gwjniutils.gwcoreutils.ui.MaterialDialog;

import java.io.InputStream;

public class PrivacyPolicyPopup {
    /**
     * Asset read by loadContent when no text was supplied through setContentText.
     */
    private static final String CONTENT_NAME = "privacy.txt";
    /**
     * Confirmation is stored together with the app version code at answer time, so an app update
     * asks again.
     */
    private static final String KEY_PRIVACY_CONFIRM = "privacy_confirm";
    private static final String KEY_LAST_VER = "privacy_last_ver";

    private String m_Text = null;
    private String m_Title = null;
    private String m_ConfirmButtonText = null;
    private String m_DenyButtonText = null;
    /**
     * Once set, show() uses m_Text even if it is null and ignores the asset.
     */
    private boolean m_IsContentSet = false;
    private Activity m_Activity;
    /**
     * Stops a second dialog while one is open; the button handlers reset it.
     */
    private boolean isShowing = false;
    private IPrivacyDialogEventListener eventListener;

    public PrivacyPolicyPopup(Activity activity) {
        m_Activity = activity;
    }

    public void setContentText(String value) {
        m_Text = value;
        m_IsContentSet = true;
    }

    public void setTitle(String value) {
        m_Title = value;
    }

    public void setConfirmButtonText(String value) {
        m_ConfirmButtonText = value;
    }

    public void seDenyButtonText(String value) {
        m_DenyButtonText = value;
    }

    public void setEventListener(IPrivacyDialogEventListener listener) {
        eventListener = listener;
    }

    /**
     * Same as show(false): no dialog if the user already confirmed for this version.
     */
    public void show() {
        final Content content = loadContent(m_Activity);
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_IsContentSet) {
                    doShow(PrivacyPolicyPopup.this.m_Text, false);
                } else {
                    doShow(content, false);
                }
            }
        });
    }

    /**
     * With force true the dialog is shown even after confirmation for the current version.
     */
    public void show(final boolean force) {
        final Content content = loadContent(m_Activity);
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_IsContentSet) {
                    doShow(PrivacyPolicyPopup.this.m_Text, force);
                } else {
                    doShow(content, force);
                }
            }
        });
    }

    /**
     * Wraps plain text as always-valid content; concatenation turns a null value into the text
     * "null", and an empty string still yields a dialog.
     */
    private void doShow(String html, boolean force) {
        if (isShowing) return;

        String text = "" + html;

        Content content = new Content();
        content.isValid = true;
        content.result = text;
        doShow(content, force);
    }

    private static String convertUrl(String inurl) {
        String url = "" + inurl;
        boolean isText = false;
        String check = "";
        String checks = url.toLowerCase();
        if ( checks.startsWith("https://file_asset/") && ( checks.endsWith(".txt") || checks.endsWith(".html") ) ) {
            check = "https://file_asset/";
            isText = true;
        } else if ( url.startsWith("file://android_asset/") && ( checks.endsWith(".txt") || checks.endsWith(".html") ) ) {
            check = "file://android_asset/";
            isText = true;
        } else if ( url.startsWith("file:///android_asset/") && ( checks.endsWith(".txt") || checks.endsWith(".html") ) ) {
            check = "file:///android_asset/";
            isText = true;
        } else if ( url.startsWith("file:///") && ( checks.endsWith(".txt") || checks.endsWith(".html") ) ) {
            check = "file:///";
            isText = true;
        } else if ( url.startsWith("https://android_asset/") && ( checks.endsWith(".txt") || checks.endsWith(".html") ) ) {
            check = "https://android_asset/";
            isText = true;
        } else if ( url.startsWith("http://android_asset/") && ( checks.endsWith(".txt") || checks.endsWith(".html") ) ) {
            check = "http://android_asset/";
            isText = true;
        } else if ( url.startsWith("http://file_asset/") && ( checks.endsWith(".txt") || checks.endsWith(".html") ) ) {
            check = "http://file_asset/";
            isText = true;
        }
        if ( isText && !TextUtils.isEmpty(url) ) {
            url = url.replace(check, "");
        }
        return url;
    }

    private static WebResourceResponse convUriResp(Activity context, Uri inuri) {
        WebResourceResponse response = null;
        String url= convertUrl(inuri.toString());
        boolean isText = false;
        if (url.endsWith(".html") || url.endsWith(".txt")) {
            if (!url.toLowerCase().startsWith("http:") || !url.toLowerCase().startsWith("https:")) {
                isText = true;
            }
        }
        if ( isText && !TextUtils.isEmpty(url) ) {
            InputStream stream = null;
            try {
                // The stream is handed to the response for the WebView to read, so it is not
                // closed here.
                stream = context.getResources().getAssets().open(url);
                response = new WebResourceResponse("text/html","UTF-8", stream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Labels fall back to built-in Chinese defaults for agree, refuse and the title. Nothing is
     * shown for invalid content, e.g. a missing or empty privacy.txt.
     */
    private void doShow(Content result, final boolean force) {
        if (isShowing) return;

        String ct = "同意";
        if (m_ConfirmButtonText != null) {
            ct = m_ConfirmButtonText;
        }
        String dt = "拒绝";
        if (m_DenyButtonText != null) {
            dt = m_DenyButtonText;
        }
        String tt = "隐私政策";
        if (m_Title != null) {
            tt = m_Title;
        }
        if (result.isValid && (force || !isConfirmed(m_Activity))) {
            boolean isHtmlWeb = false;
            // A "<head>" tag found after the first character selects the WebView; anything else is
            // rendered as simple HTML in a TextView.
            if (result.result.indexOf("<head>") > 0) {
                isHtmlWeb = true;
            }
            try {
                View addon;
                if (isHtmlWeb) {
                    WebView webView = new WebView(m_Activity);
                    webView.setWebViewClient(new WebViewClient() {

                        @Override
                        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                            Uri theUri = request.getUrl();
                            GLog.LogWarning("shouldInterceptRequest:" + theUri);

                            WebResourceResponse theResp = convUriResp(m_Activity, theUri);
                            if ( theResp != null ) {
                                return theResp;
                            }

                            return super.shouldInterceptRequest(view, request);
                        }
                    });
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setUseWideViewPort(true);
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                    webSettings.setLoadWithOverviewMode(true);
                    webSettings.setAllowUniversalAccessFromFileURLs(true);
                    webSettings.setAllowFileAccess(true);
                    webSettings.setAllowFileAccessFromFileURLs(true);
                    webSettings.setJavaScriptEnabled(false);

                    webSettings.setDefaultTextEncodingName("utf-8");

                    // The asset base URL makes relative references in the page resolve under
                    // android_asset, where convUriResp can serve them.
                    webView.loadDataWithBaseURL("file:///android_asset", result.result, "text/html", "utf-8", null);
                    addon = webView;
                    // Caps the WebView at half the root content height, e.g. a 1500 px page in a
                    // 1920 px root is clamped to 960 px.
                    webView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            int hei = v.getHeight();
                            int maxHei = getRootLayout(m_Activity).getHeight();
                            if (hei > maxHei / 2) {
                                v.setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, (maxHei / 2)));
                            }
                        }
                    });
                } else {
                    // LinkMovementMethod makes links produced by Html.fromHtml tappable.
                    TextView text = new TextView(m_Activity);
                    text.setLinksClickable(true);
                    text.setMovementMethod(LinkMovementMethod.getInstance());
                    text.setText(fromHTML(result.result));
                    addon = text;
                }

                final MaterialDialog dialog = new MaterialDialog(m_Activity);
                // Outside touches cannot close it, so it ends only through one of the two buttons.
                dialog.setCanceledOnTouchOutside(false)
                        .setTitle(tt)
                        .setContentView(addon).setPositiveButton(ct, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the acceptance with the current version code before notifying the
                        // listener and dismissing.
                        setConfirm(m_Activity, true);
                        isShowing = false;
                        if (null != PrivacyPolicyPopup.this.eventListener) {
                            PrivacyPolicyPopup.this.eventListener.onConfirm();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(dt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Denial is stored as well, and here the dialog is dismissed before onDeny
                        // runs.
                        setConfirm(m_Activity, false);
                        isShowing = false;
                        dialog.dismiss();
                        if (null != PrivacyPolicyPopup.this.eventListener) {
                            PrivacyPolicyPopup.this.eventListener.onDeny();
                        }
                    }
                });
                // The dialog is not shown on an activity that is already finishing.
                // The flag is set only once a dialog is displayed, and its buttons clear it.
                if (!m_Activity.isFinishing()) {
                    dialog.show();
                    isShowing = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Spanned fromHTML(String v) {
        Spanned htmltext;
        // Android N and later need an explicit mode flag; older releases use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmltext = Html.fromHtml(v, Html.FROM_HTML_MODE_COMPACT);
        } else {
            htmltext = Html.fromHtml(v);
        }
        return htmltext;
    }

    /**
     * Returns the activity's content container only when it is a FrameLayout, otherwise null.
     */
    public static FrameLayout getRootLayout(Activity context) {
        ViewGroup viewGroup = getRootViewGroup(context);
        if (viewGroup instanceof FrameLayout) {
            return (FrameLayout) viewGroup;
        }
        return null;
    }

    /**
     * Multiplies by the display density, e.g. 16 dp at density 2.0 gives 32 px; pxToDp divides
     * instead.
     */
    public static float dpToPx(Context context, float dp) {
        float density = getScreenDensity(context);
        return density * dp;
    }

    public static float pxToDp(Context context, float px) {
        float density = getScreenDensity(context);
        return px / density;
    }


    public static float getScreenDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    /**
     * Looks up the window's content view, returning null for a null activity or a view that is not
     * a ViewGroup.
     */
    public static ViewGroup getRootViewGroup(Activity context) {
        if (context == null) return null;
        View top = context.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        if (top instanceof ViewGroup) {
            return (ViewGroup) top;
        }
        return null;
    }

    /**
     * Writes both keys so isConfirmed can compare the version at answer time with the running one.
     */
    private void setConfirm(Activity context, boolean confirm) {
        GlobalPreferences.put(context, KEY_PRIVACY_CONFIRM, confirm);
        GlobalPreferences.put(context, KEY_LAST_VER, Utility.getVersionCode(context));
    }

    public boolean isConfirmed(Activity context) {
        boolean confirm = GlobalPreferences.getBoolean(context, KEY_PRIVACY_CONFIRM, false); //隐私政策是否确认了
        boolean isSameVersion = GlobalPreferences.getInt(context, KEY_LAST_VER, 0) == Utility.getVersionCode(context); //上次确认时的app的版本
        // A missing version entry reads as 0, so no earlier answer counts as confirmed unless the
        // version code is itself 0.
        return confirm && isSameVersion;
    }

    /**
     * A null or empty asset yields invalid content, which doShow turns into no dialog.
     */
    private static Content loadContent(Activity context) {
        String content = GWCoreUtils.readTextFileFromAssets(context, CONTENT_NAME);
        Content ct = new Content();
        if (TextUtils.isEmpty(content)) {
            ct.isValid = false;
            ct.result = "";
        } else {
            ct.isValid = true;
            ct.result = content;
        }
        return ct;
    }

    /**
     * Forwards a click together with its stored URL to the listener and does nothing when the
     * listener is null.
     */
    public class CustomClickUrlSpan extends ClickableSpan {

        private String url;
        private OnLinkClickListener mListener;

        public CustomClickUrlSpan(String url, OnLinkClickListener listener) {
            this.url = url;
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (mListener != null)
                mListener.onLinkClick(widget, url);

        }
    }

    public interface OnLinkClickListener {
        void onLinkClick(View view, String url);
    }

    /**
     * Holds the dialog text and whether it may be shown at all.
     */
    public static class Content {
        public boolean isValid;
        public String result;
    }
}
