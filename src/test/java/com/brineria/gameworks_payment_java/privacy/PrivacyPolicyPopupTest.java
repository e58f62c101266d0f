/*
 * Drives PrivacyPolicyPopup on a Robolectric activity and reads the dialogs it shows through
 * Robolectric's shadows. Each test makes popups with newPopup, shows one, then inspects the latest
 * AlertDialog or counts all the dialogs shown. The cases cover the default asset text, storing the
 * choice per version code, texts set by the caller, TextView versus WebView content, asset serving
 * by the WebView client, and the screen helpers.
 */
package com.brineria.gameworks_payment_java.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyPopupTest {
    /**
     * A full page whose head follows the doctype and html tags; such text is expected in a
     * WebView, unlike a head at the very start.
     */
    private static final String PAGE = "<!DOCTYPE html><html><head></head><body>Page</body></html>";

    private Activity m_Activity;
    private final List<String> m_Events = new ArrayList<>();

    @Before
    public void setUp() {
        m_Activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A popup as the game makes one at start. */
    private PrivacyPolicyPopup newPopup() {
        PrivacyPolicyPopup popup = new PrivacyPolicyPopup(m_Activity);
        popup.setEventListener(new IPrivacyDialogEventListener() {
            @Override
            public void onConfirm() {
                m_Events.add("confirm");
            }

            @Override
            public void onDeny() {
                m_Events.add("deny");
            }
        });
        return popup;
    }

    /**
     * Only the most recently shown alert dialog, so each check must come after the show it refers
     * to.
     */
    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Counts every dialog shown in the test so far; a show that displays nothing because of a
     * stored choice leaves it unchanged.
     */
    private static int shownCount() {
        return ShadowDialog.getShownDialogs().size();
    }

    private static String button(int which) {
        return latest().getButton(which).getText().toString();
    }

    private static View content() {
        return shadowOf(latest()).getView();
    }

    @Test
    public void showPresentsThePrivacyAssetAsHtmlSpans() {
        newPopup().show();

        assertTrue(latest().isShowing());
        assertEquals("隐私政策", shadowOf(latest()).getTitle().toString());
        assertEquals("同意", button(DialogInterface.BUTTON_POSITIVE));
        assertEquals("拒绝", button(DialogInterface.BUTTON_NEGATIVE));
        // The cast holds only if the asset was parsed as HTML into spans; the single URLSpan means
        // the text holds exactly one link.
        Spanned text = (Spanned) ((TextView) content()).getText();
        assertEquals("Your privacy matters. Read more", text.toString().trim());
        assertEquals(1, text.getSpans(0, text.length(), URLSpan.class).length);
    }

    @Test
    public void confirmIsStoredForThisVersionCode() {
        PrivacyPolicyPopup popup = newPopup();
        popup.show();
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(List.of("confirm"), m_Events);
        assertFalse(latest().isShowing());
        assertTrue(popup.isConfirmed(m_Activity));
        // Without the force flag, a confirmed popup shows nothing and the count stays 1;
        // show(true) below displays anyway and makes it 2.
        newPopup().show();
        assertEquals(1, shownCount());
        newPopup().show(true);
        assertEquals(2, shownCount());

        // A versionCode of 7 differs from the confirmed one, so the stored choice goes stale:
        // isConfirmed turns false and show displays a third dialog.
        shadowOf(m_Activity.getPackageManager())
                .getInternalMutablePackageInfo(m_Activity.getPackageName()).versionCode = 7;
        assertFalse(popup.isConfirmed(m_Activity));
        newPopup().show();
        assertEquals(3, shownCount());
    }

    @Test
    public void denyIsStoredAndAskedAgain() {
        PrivacyPolicyPopup popup = newPopup();
        popup.show();
        latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertEquals(List.of("deny"), m_Events);
        assertFalse(latest().isShowing());
        // A denial is stored but is not a confirmation, so the next show displays again and the
        // count reaches 2.
        assertFalse(popup.isConfirmed(m_Activity));
        newPopup().show();
        assertEquals(2, shownCount());
    }

    @Test
    public void givenTextsWinOverTheAsset() {
        PrivacyPolicyPopup popup = newPopup();
        popup.setContentText("<i>Given</i>");
        popup.setTitle("Privacy");
        popup.setConfirmButtonText("Yes");
        popup.seDenyButtonText("No");
        popup.show();

        assertEquals("Privacy", shadowOf(latest()).getTitle().toString());
        assertEquals("Yes", button(DialogInterface.BUTTON_POSITIVE));
        assertEquals("No", button(DialogInterface.BUTTON_NEGATIVE));
        // The given content is parsed as HTML, so the italic tags drop out and only Given remains.
        assertEquals("Given", ((TextView) content()).getText().toString());
    }

    @Test
    public void onlyAHeadAfterOtherTextSelectsTheWebView() {
        PrivacyPolicyPopup page = newPopup();
        page.setContentText(PAGE);
        page.show();
        assertEquals(PAGE, shadowOf((WebView) content()).getLastLoadDataWithBaseURL().data);

        PrivacyPolicyPopup fragment = newPopup();
        fragment.setContentText("<head></head>Fragment");
        fragment.show();
        // This text starts with its head, so it goes to a TextView with the tags parsed away.
        assertEquals("Fragment", ((TextView) content()).getText().toString());
    }

    private static WebResourceResponse request(WebView view, String url) {
        // The proxy answers only getUrl and returns null for everything else; a boolean method
        // such as isForMainFrame would throw a NullPointerException on unboxing.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(
                WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : null);
        WebViewClient client = shadowOf(view).getWebViewClient();
        return client.shouldInterceptRequest(view, request);
    }

    private static String read(InputStream stream) throws Exception {
        try (InputStream in = stream) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void webViewServesAssetLinksAndLeavesTheRest() throws Exception {
        PrivacyPolicyPopup popup = newPopup();
        popup.setContentText(PAGE);
        popup.show();
        WebView view = (WebView) content();
        String asset = read(m_Activity.getAssets().open("privacy.txt"));

        // Four URL forms, two schemes on the file_asset host and two android_asset forms, must all
        // map to the same asset with mime type text/html.
        for (String url : new String[]{"https://file_asset/privacy.txt", "http://file_asset/privacy.txt",
                "file:///android_asset/privacy.txt", "http://android_asset/privacy.txt"}) {
            WebResourceResponse response = request(view, url);
            assertEquals(url, "text/html", response.getMimeType());
            assertEquals(url, asset, read(response.getData()));
        }
        // A missing .txt file and a .png both give null, which leaves the WebView to load them
        // itself.
        assertNull(request(view, "https://file_asset/missing.txt"));
        assertNull(request(view, "https://file_asset/logo.png"));
    }

    /**
     * The xhdpi qualifier fixes density at 2, so dpToPx turns 16 into 32 and pxToDp turns 32 back
     * into 16.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void linkSpanAndScreenHelpers() {
        List<String> clicked = new ArrayList<>();
        PrivacyPolicyPopup popup = newPopup();
        View widget = new View(m_Activity);
        // popup.new binds the span to this popup; onClick is expected to hand its URL to the given
        // callback.
        popup.new CustomClickUrlSpan("https://file_asset/privacy.txt", (v, url) -> clicked.add(url)).onClick(widget);
        assertEquals(List.of("https://file_asset/privacy.txt"), clicked);

        // The root layout is the activity's android.R.id.content view, and getRootViewGroup
        // returns the same object.
        assertSame(m_Activity.findViewById(android.R.id.content), PrivacyPolicyPopup.getRootLayout(m_Activity));
        assertSame(PrivacyPolicyPopup.getRootLayout(m_Activity), PrivacyPolicyPopup.getRootViewGroup(m_Activity));
        assertEquals(2f, PrivacyPolicyPopup.getScreenDensity(m_Activity), 0f);
        assertEquals(32f, PrivacyPolicyPopup.dpToPx(m_Activity, 16f), 0f);
        assertEquals(16f, PrivacyPolicyPopup.pxToDp(m_Activity, 32f), 0f);
    }
}
