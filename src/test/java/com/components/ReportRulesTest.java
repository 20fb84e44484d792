package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import defaultpackage.AppContext;
import defaultpackage.HairConfigParser;
import defaultpackage.OldStylePresenter;
import defaultpackage.StyleItem;
import defaultpackage.UnlockManager;

/** The rules the hair tabs and the costume locks rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReportRulesTest {

    @Test
    public void hairStylesListTheHotGroupThenTheWishedGenderFirst() throws Exception {
        HairConfigParser parser = HairConfigParser.getInstance();
        List<Map<String, String>> all = parser.parseConfig(RuntimeEnvironment.getApplication().getAssets().open("hair_config"), true, true);
        assertEquals(6, all.size());
        assertEquals(2, parser.maleStartIndex);
        assertEquals(4, parser.femaleStartIndex);
        assertEquals("male", all.get(parser.maleStartIndex).get("groupName"));

        List<Map<String, String>> femaleFirst = parser.parseConfig(RuntimeEnvironment.getApplication().getAssets().open("hair_config"), false, false);
        assertEquals(4, femaleFirst.size());
        assertEquals(0, parser.femaleStartIndex);
        assertEquals(2, parser.maleStartIndex);
        assertEquals("female", femaleFirst.get(0).get("groupName"));
    }

    @Test
    public void aCostumeBeyondTheFreeOnesStaysLockedUntilItIsUnlocked() {
        AppContext.init(RuntimeEnvironment.getApplication());
        List<StyleItem> styles = OldStylePresenter.getStyleItems();
        assertFalse(UnlockManager.getInstance().isLocked(styles.get(0)));
        StyleItem locked = styles.get(4);
        assertTrue(UnlockManager.getInstance().isKeyLocked(locked.getKey()));

        UnlockManager.getInstance().unlock(locked);

        assertFalse(UnlockManager.getInstance().isKeyLocked(locked.getKey()));
        assertTrue(UnlockManager.getInstance().isLocked(styles.get(5)));
    }
}
