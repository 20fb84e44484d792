/*
 * Opens MainActivity with a startup entrance extra and exercises the home page through its
 * fragments: the MainFragment card list and footer materials, the settings tab, the offline and
 * stored-notice paths, a guide dialog, a rebuilt view and an early exit. openHome runs the
 * activity through setup and then advances the main looper two seconds so delayed loading
 * finishes; fragment() then finds pages by type. Connectivity is faked on the shadow
 * ConnectivityManager before setup, because the activity chooses between home and the network
 * dialog while it starts. The last test swaps RxJava's computation scheduler for a TestScheduler,
 * so timers can be moved past the point where a closed home would receive them.
 */
package com.evvemex.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.components.EmotListActivity;
import com.components.MainActivity;
import com.components.PushDialog;
import com.components.SecurityPrivacyActivity;
import com.components.TakePhotoActivity;
import com.components.UserPrivacyActivity;
import com.evvemex.camera.bean.FaceScanBean;
import com.evvemex.camera.mvp.view.dialog.FaceErrorDialog;
import com.evvemex.camera.mvp.view.fragment.MainFragment;
import com.evvemex.camera.mvp.view.fragment.MainPageUnknownGuideFragment;
import com.evvemex.camera.mvp.view.fragment.SettingsFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import defaultpackage.PreferenceStore;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The home page: cards, footer materials, tabs, settings, no network and a stored notice. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** ButterKnife lets one click through per frame; a test that ended right after a click leaves it shut. */
    @Before
    public void clicksOpen() throws Exception {
        com.components.CameraTestMedia.enableClicks();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The two-second advance lets work posted with delays during start run before a test reads
     * lists or views.
     */
    private static ActivityController<MainActivity> openHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("BUNDLE_KEY_STATISTIC_ENTRANCE", "StartUp");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idleFor(2000);
        return controller;
    }

    /**
     * Returns the first fragment of the type, or null; tests use null to check that home is
     * absent.
     */
    private static <T extends Fragment> T fragment(MainActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A connected Wi-Fi NetworkInfo counts as online, and a null active network as offline.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void homeListsCardsAndMaterialsAndATappedCardOpensItsFunction() {
        ActivityController<MainActivity> controller = openHome();
        MainActivity home = controller.get();
        MainFragment main = fragment(home, MainFragment.class);
        assertNotNull(main);
        List<Integer> ids = new ArrayList<>();
        for (FaceScanBean bean : main.faceScanAdapter.getData()) {
            ids.add(bean.getItemId());
        }
        // The ids are compared in adapter order, so any reordering of the cards fails here.
        assertEquals(Arrays.asList(18, 20, 21, 19, 17), ids);

        RecyclerView cards = main.getView().findViewById(R.id.recycler_view);
        // A RecyclerView creates child views only after measure and layout; 1080 wide and up to
        // 4000 tall leaves room for the holders at positions 0 to 2, which
        // findViewHolderForAdapterPosition would otherwise return as null.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        cards.layout(0, 0, 1080, 4000);
        // The footer (meme tabs and materials) heads the list; the second meme tab lists the nine memes.
        RecyclerView materials = cards.findViewById(R.id.recycle_material);
        assertNotNull(materials);
        // Choosing the second meme tab changes the materials list at once, so the count is read
        // without idling.
        cards.findViewById(R.id.tv_meme_type_2).performClick();
        assertEquals(9, materials.getAdapter().getItemCount());

        // The second row is the fun-sticker card: it opens the photo flow of that function.
        cards.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent photo = nextStarted();
        assertEquals(TakePhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("ACTION_FUN_STICKERS", photo.getStringExtra("EXTRA_ACTION"));
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(EmotListActivity.class.getName(), nextStarted().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void settingsTabOpensPagesAndFeedbackMail() {
        ActivityController<MainActivity> controller = openHome();
        MainActivity home = controller.get();
        // The settings entry selects page 1 of the pager, which holds the settings fragment.
        home.findViewById(R.id.cl_setting).performClick();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
        View settings = fragment(home, SettingsFragment.class).getView();

        // Feedback wraps a SENDTO mail intent in a chooser, so the mail is read from the chooser's
        // EXTRA_INTENT.
        settings.findViewById(R.id.feedback).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getData().toString());

        // The 100 ms between clicks lets the per-frame click gate reopen; without it the next
        // click would be swallowed and nextStarted would return null.
        idleFor(100);
        settings.findViewById(R.id.settings_user_contract).performClick();
        assertEquals(UserPrivacyActivity.class.getName(), nextStarted().getComponent().getClassName());
        idleFor(100);
        settings.findViewById(R.id.settings_private_policy).performClick();
        assertEquals(SecurityPrivacyActivity.class.getName(), nextStarted().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void offlineShowsTheNetworkDialogAndHomeFollowsWhenBack() throws Exception {
        // Set before setup, because the activity checks the network while it starts.
        setOnline(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity home = controller.get();
        // The network dialog is already added after setup, without idling, and takes the place of
        // the main page.
        FaceErrorDialog dialog = (FaceErrorDialog) home.getSupportFragmentManager().findFragmentByTag("FaceErrorDialog");
        assertNotNull(dialog);
        assertEquals(home.getString(R.string.title_dialog_no_network),
                ((TextView) dialog.getView().findViewById(R.id.tv_title)).getText().toString());
        assertNull(fragment(home, MainFragment.class));

        setOnline(true);
        // Polls for up to 10 s, sleeping 50 ms and advancing the looper 100 ms each round, until
        // the return of the network brings up the main page; the assertions after the loop fail if
        // it never does.
        long end = System.currentTimeMillis() + 10000;
        while (fragment(home, MainFragment.class) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idleFor(100);
        }
        assertNotNull(fragment(home, MainFragment.class));
        assertFalse(dialog.isAdded());
        controller.pause().stop().destroy();
    }

    @Test
    public void storedNoticeShowsInPlaceOfHome() {
        // A stored notice with show set to true makes home show it under the tag push instead of
        // the main page.
        PreferenceStore.getInstance().putString("PUSH_DIALOG_MASSAGE", "{\"message\":\"Service paused\",\"show\":true}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        idleFor(2000);
        MainActivity home = controller.get();
        PushDialog notice = (PushDialog) home.getSupportFragmentManager().findFragmentByTag("push");
        assertEquals("Service paused", ((TextView) notice.getView().findViewById(R.id.tv_title)).getText().toString());
        assertNull(fragment(home, MainFragment.class));
        // Confirming the notice finishes the activity instead of leading on to home.
        notice.getView().findViewById(R.id.tv_sure).performClick();
        assertTrue(home.isFinishing());
        controller.destroy();
    }

    @Test
    public void guideDialogEntryOpensItsFunction() {
        ActivityController<MainActivity> controller = openHome();
        // Shown directly on an opened home, so its entry starts the function with home's own
        // startup entrance.
        MainPageUnknownGuideFragment guide = new MainPageUnknownGuideFragment();
        guide.show(controller.get().getSupportFragmentManager(), "guide");
        idleFor(10);
        guide.getView().findViewById(R.id.iv_baby).performClick();
        idleFor(10);
        Intent photo = nextStarted();
        assertEquals("ACTION_REJUVENATION_SHUTTER", photo.getStringExtra("EXTRA_ACTION"));
        // not a recommendation: the home page's own entrance goes with it
        assertEquals("StartUp", photo.getStringExtra("EXTRA_FROM"));
        // Choosing an entry also closes the guide.
        assertFalse(guide.isAdded());
        controller.pause().stop().destroy();
    }

    @Test
    public void homePageSurvivesARebuiltViewAnEarlyExitAndTheSettingsTab() {
        ActivityController<MainActivity> controller = openHome();
        MainActivity home = controller.get();
        MainFragment main = fragment(home, MainFragment.class);

        // The page's view is torn down and built again: the new list shows the cards under one footer.
        FragmentManager fm = home.getSupportFragmentManager();
        // Detaching and then attaching with commitNow destroys the fragment's view and builds a
        // new one while keeping the instance, so its adapter field must be set on the new list.
        fm.beginTransaction().detach(main).commitNow();
        fm.beginTransaction().attach(main).commitNow();
        idleFor(2000);
        RecyclerView cards = main.getView().findViewById(R.id.recycler_view);
        assertTrue(cards.getAdapter() == main.faceScanAdapter);
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        cards.layout(0, 0, 1080, 4000);
        // Six items are the five cards plus one footer; a footer added again on the rebuild would
        // make seven, and the footer holder's single child shows its content was not nested twice.
        assertEquals(6, cards.getAdapter().getItemCount());
        assertEquals(1, ((ViewGroup) cards.findViewHolderForAdapterPosition(0).itemView).getChildCount());

        // Settings in front: home is no longer the page the user sees; the mail's CC is a list.
        home.findViewById(R.id.cl_setting).performClick();
        // Switching to the settings tab clears the main page's user-visible hint.
        assertFalse(main.getUserVisibleHint());
        fragment(home, SettingsFragment.class).getView().findViewById(R.id.feedback).performClick();
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The CC extra is a one-element array holding an empty string.
        assertTrue(Arrays.equals(new String[]{""}, mail.getStringArrayExtra(Intent.EXTRA_CC)));
        controller.pause().stop().destroy();

        // Left at once: the footer task of the closed page does nothing.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        // Waits up to 100 rounds of 10 ms for the page's view, then closes the activity at once;
        // the two-second advance afterwards runs any delayed footer work, and the test passes only
        // if none of it throws.
        for (int i = 0; i < 100 && (fragment(controller.get(), MainFragment.class) == null || fragment(controller.get(), MainFragment.class).getView() == null); i++) {
            idleFor(10);
        }
        assertNotNull(fragment(controller.get(), MainFragment.class).getView());
        controller.pause().stop().destroy();
        idleFor(2000);

        // Cards with one id are one card in a set.
        assertEquals(1, new HashSet<>(Arrays.asList(new FaceScanBean(18), new FaceScanBean(18))).size());
    }

    @Test
    public void noBadgeFollowsAClosedHome() {
        // the badge timer and delays run on this clock
        TestScheduler clock = new TestScheduler();
        // Every request for the computation scheduler returns the test clock, so intervals and
        // delays fire only when it is advanced.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            ActivityController<MainActivity> controller = openHome();
            // a badge that fired on a closed home would fail on its unbound tab bar
            io.reactivex.functions.Consumer<? super Throwable> appHandler = RxJavaPlugins.getErrorHandler();
            List<Throwable> errors = new ArrayList<>();
            RxJavaPlugins.setErrorHandler(errors::add);
            controller.pause().stop().destroy();
            // The clock moves past 20 s and then 300 s more, each step followed by a main-looper
            // idle so that anything posted back to the main thread runs while home is closed.
            clock.advanceTimeBy(21, TimeUnit.SECONDS);
            idleFor(10);
            clock.advanceTimeBy(301, TimeUnit.SECONDS);
            idleFor(10);
            RxJavaPlugins.setErrorHandler(appHandler);
            // The collected errors serve as the failure message, so a failing run shows what was
            // thrown.
            assertTrue(errors.toString(), errors.isEmpty());
        } finally {
            // Cleared in finally, so later tests get the normal computation scheduler even when an
            // assertion fails.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }
}
