/*
 * Starts SplashActivity from a launcher intent and walks the consent flow: the non-cancelable
 * consent fragment, its tick box, the agree and disagree buttons, and the privacy pages it links
 * to. Each click is followed by a main-looper idle. Started activities are taken from the shadow
 * application's queue one at a time, and the delay before home opens is measured by moving the
 * paused looper clock. The agree value stored through PrefsSettings decides whether the dialog
 * appears at all, so tests of a later launch store it before launching.
 */
package com.evvemex.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.components.MainActivity;
import com.components.SecurityPrivacyActivity;
import com.components.SplashActivity;
import com.components.UserPrivacyActivity;
import com.evvemex.camera.mvp.view.fragment.UserAgreementPrivacyFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import defaultpackage.PrefsSettings;

/** Launch and consent, and the privacy pages the consent dialog links to. */
@RunWith(RobolectricTestRunner.class)
public class HomeLaunchTest {

    /** ButterKnife lets one click through per frame; a test that ended right after a click leaves it shut. */
    @Before
    public void clicksOpen() throws Exception {
        com.components.CameraTestMedia.enableClicks();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The launcher action and category match a start from the home screen; setup drives create,
     * start and resume, and the idle commits the consent fragment shown during those callbacks.
     */
    private static ActivityController<SplashActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * Looks the dialog up by the tag the splash uses; the non-cancelable check means back or
     * outside taps cannot skip consent.
     */
    private static View consent(SplashActivity splash) {
        UserAgreementPrivacyFragment dialog = (UserAgreementPrivacyFragment) splash.getSupportFragmentManager()
                .findFragmentByTag("userAgreementPrivacyFragment");
        assertNotNull(dialog);
        assertFalse(dialog.isCancelable());
        return dialog.getView();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Each call removes and returns the oldest started intent, or null when none is queued, so
     * consecutive calls see successive starts.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstRunAgreeNeedsTheTickThenOpensHomeAfterTwoSeconds() {
        ActivityController<SplashActivity> controller = launch();
        SplashActivity splash = controller.get();
        View dialog = consent(splash);

        // Agreeing without the tick is refused: a reminder toast appears and nothing is stored.
        click(dialog.findViewById(R.id.dialog_privacy_agreement_btagree));
        assertEquals("请确认已阅读《用户协议》及《隐私政策》", ShadowToast.getTextOfLatestToast());
        assertNull(PrefsSettings.getAgreePrivacyAndAgreement());

        click(dialog.findViewById(R.id.cb_check));
        click(dialog.findViewById(R.id.dialog_privacy_agreement_btagree));
        assertEquals("Agree", PrefsSettings.getAgreePrivacyAndAgreement());
        // Agreeing starts the application components at once and stores the mark that makes later
        // launches start them in onCreate.
        assertTrue(((MyApplication) splash.getApplication()).isInitialized());
        assertTrue(PrefsSettings.isKepAeInitialized());

        // Advancing 1900 ms and then 100 ms brackets the two-second delay: nothing has started
        // after the first step and home has started after the second, so a shorter or longer delay
        // fails one of the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("StartUp", home.getStringExtra("BUNDLE_KEY_STATISTIC_ENTRANCE"));
        assertTrue(splash.isFinishing());
        controller.destroy();
    }

    @Test
    public void disagreeStaysOnSplashWithAToast() {
        ActivityController<SplashActivity> controller = launch();
        click(consent(controller.get()).findViewById(R.id.dialog_privacy_agreement_btdisaagreement));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.agreement_privacy_toast_tips),
                ShadowToast.getTextOfLatestToast());
        // Three seconds is well past the delay, so an empty queue here means no start was
        // scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(nextStarted());
        assertFalse(controller.get().isFinishing());
        assertFalse(((MyApplication) controller.get().getApplication()).isInitialized());
        controller.destroy();
    }

    @Test
    public void laterLaunchSkipsConsentAndOpensHome() {
        PrefsSettings.setAgreePrivacyAndAgreement("Agree");
        ActivityController<SplashActivity> controller = launch();
        // With agreement stored, no consent fragment is added during setup.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("userAgreementPrivacyFragment"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        controller.destroy();
    }

    @Test
    public void consentLinksOpenThePrivacyPolicyAndUserAgreement() throws Exception {
        ActivityController<SplashActivity> controller = launch();
        View dialog = consent(controller.get());

        // The links start activities, so their intents are taken from the started queue rather
        // than looked for as dialogs.
        click(dialog.findViewById(R.id.privacy_agreement_privacy));
        Intent privacy = nextStarted();
        assertEquals(SecurityPrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        // Building the page from the captured intent checks that the intent is enough to launch
        // it.
        SecurityPrivacyActivity policy = Robolectric.buildActivity(SecurityPrivacyActivity.class, privacy).setup().get();
        WebView web = policy.findViewById(R.id.web_view);
        // The Robolectric WebView does not render, so the shadow's last loaded URL is checked, and
        // the asset is read directly to check its heading.
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(new String(readAsset("privacy.html")).contains("Privacy Policy"));
        policy.findViewById(R.id.img_back).performClick();
        assertTrue(policy.isFinishing());

        // Runs tasks queued by the back click, so the next link click starts from an idle looper.
        idle();
        click(dialog.findViewById(R.id.privacy_agreement_useragreement));
        Intent agreement = nextStarted();
        assertEquals(UserPrivacyActivity.class.getName(), agreement.getComponent().getClassName());
        UserPrivacyActivity terms = Robolectric.buildActivity(UserPrivacyActivity.class, agreement).setup().get();
        assertEquals("file:///android_asset/user_agreement.html",
                shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(new String(readAsset("user_agreement.html")).contains("User Agreement"));
        controller.destroy();
    }

    /**
     * try-with-resources closes the asset stream even if reading throws; readAllBytes loads the
     * whole file into memory.
     */
    private static byte[] readAsset(String name) throws Exception {
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void aSplashLeftOrRecreatedWithinTwoSecondsOpensHomeNoneOrOnce() {
        PrefsSettings.setAgreePrivacyAndAgreement("Agree");
        ActivityController<SplashActivity> left = launch();
        // The splash is left and destroyed within the delay, so no home start may be found two
        // seconds later.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(nextStarted());

        ActivityController<SplashActivity> rotated = launch();
        // recreate destroys the activity and builds a new instance; the second nextStarted
        // returning null shows that home started once, not once per instance.
        rotated.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
        rotated.destroy();
    }
}
