/*
 * Checks three behaviours against the app's own classes under Robolectric: how HairConfigParser
 * orders the hair groups from the bundled hair_config asset and records where each gender starts,
 * how UnlockManager locks and unlocks the styles OldStylePresenter supplies, and how
 * ReportMaskLayout's watch-ad button and blur react to being hidden and detached. The tests work
 * on shared instances (the parser, UnlockManager, AppContext), so each reads that state right
 * after the call that sets it.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.evvemex.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import defaultpackage.AppContext;
import defaultpackage.HairConfigParser;
import defaultpackage.OldStylePresenter;
import defaultpackage.PrefsSettings;
import defaultpackage.StyleItem;
import defaultpackage.UnlockManager;

/** The rules the hair tabs, the costume locks and the watch-ad mask rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReportRulesTest {

    @Test
    public void hairStylesListTheHotGroupThenTheWishedGenderFirst() throws Exception {
        // The parser is a shared instance, and every parseConfig call overwrites maleStartIndex
        // and femaleStartIndex, so each assertion on them must follow the call it describes.
        HairConfigParser parser = HairConfigParser.getInstance();
        // With both flags true the asset yields six entries, the male group begins at index 2 and
        // the female at 4, so two entries come before both genders.
        List<Map<String, String>> all = parser.parseConfig(RuntimeEnvironment.getApplication().getAssets().open("hair_config"), true, true);
        assertEquals(6, all.size());
        assertEquals(2, parser.maleStartIndex);
        assertEquals(4, parser.femaleStartIndex);
        assertEquals("male", all.get(parser.maleStartIndex).get("groupName"));

        // The asset stream is opened again because the first parse consumed it. With both flags
        // false the list has two fewer entries, the female group moves to index 0 and the male
        // group follows at 2.
        List<Map<String, String>> femaleFirst = parser.parseConfig(RuntimeEnvironment.getApplication().getAssets().open("hair_config"), false, false);
        assertEquals(4, femaleFirst.size());
        assertEquals(0, parser.femaleStartIndex);
        assertEquals(2, parser.maleStartIndex);
        assertEquals("female", femaleFirst.get(0).get("groupName"));
    }

    @Test
    public void aCostumeBeyondTheFreeOnesStaysLockedUntilItIsUnlocked() {
        // AppContext must be initialised before the presenter and UnlockManager are used.
        AppContext.init(RuntimeEnvironment.getApplication());
        List<StyleItem> styles = OldStylePresenter.getStyleItems();
        // Index 0 is free, while index 4 lies beyond the free styles and starts locked.
        assertFalse(UnlockManager.getInstance().isLocked(styles.get(0)));
        StyleItem locked = styles.get(4);
        assertTrue(UnlockManager.getInstance().isKeyLocked(locked.getKey()));

        UnlockManager.getInstance().unlock(locked);

        assertFalse(UnlockManager.getInstance().isKeyLocked(locked.getKey()));
        // Index 5, also past the free styles, stays locked, so unlocking one style does not open
        // its neighbours.
        assertTrue(UnlockManager.getInstance().isLocked(styles.get(5)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watchAdPulseStopsWhileTheMaskIsHiddenAndADetachedMaskTakesNoBlur() {
        AppContext.init(RuntimeEnvironment.getApplication());
        PrefsSettings.clearFirstToResult();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The mask is built in code rather than inflated, so onFinishInflate is called by hand
        // before it is attached and before btn_watch_ad and iv_mask_blur are looked up.
        ReportMaskLayout mask = new ReportMaskLayout(activity);
        mask.onFinishInflate();
        activity.setContentView(mask);
        // Idling lets the attach finish before the choreographer is paused; after that, frame
        // callbacks run only as the looper clock is advanced.
        ShadowLooper.idleMainLooper();
        ShadowChoreographer.setPaused(true);
        assertTrue(mask.isAttachedToWindow());
        View button = mask.findViewById(R.id.btn_watch_ad);

        // Going VISIBLE and then GONE lets anything that showing the mask starts run on into the
        // hide.
        mask.setVisibility(View.VISIBLE);
        mask.setVisibility(View.GONE);
        float scale = button.getScaleX();
        // Five 30 ms steps move the clock 150 ms; a pulse still running would change scaleX in
        // that span, so an equal value shows it stopped.
        for (int frame = 0; frame < 5; frame++) {
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        }
        assertEquals(scale, button.getScaleX(), 0.001f);

        // A 20 by 20 bitmap is handed over for blurring while the mask is still attached;
        // replacing the content view then detaches the mask.
        mask.loadBlur(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), 0);
        activity.setContentView(new View(activity));
        ShadowLooper.idleMainLooper();
        // After detachment and idling, the blur ImageView must hold no drawable.
        assertNull(((ImageView) mask.findViewById(R.id.iv_mask_blur)).getDrawable());
    }
}
