/*
 * Runs the template collage flow end to end. Each test resets the app's singletons and server
 * through FramesTestSupport and lists three one-colour photos in the media store. It then picks
 * some of them in the gallery picker and opens CollageActivity with the intent the picker
 * produced. Checks read each slot's bitmap at its centre pixel, so the colour tells which photo
 * sits where after swapping, replacing or changing template. Background loading is awaited with
 * FramesTestSupport.waitFor. Taps on slots are built as down and up events at the slot's centre.
 */
package com.evvemex.camera.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.evvemex.camera.R;
import com.evvemex.camera.mvp.view.dialog.ShareDialog;
import com.evvemex.camera.template.bean.MagazineBean;
import com.evvemex.camera.template.view.collage.CollageActivity;
import com.evvemex.camera.template.view.collage.MagazineChildRectfView;
import com.evvemex.camera.template.view.collage.MagazineCollageRelativeLayout;
import com.evvemex.camera.template.view.gallery.GalleryActivity;

import defaultpackage.ActivityRouter;
import defaultpackage.DefaultMagazines;
import defaultpackage.EventBus;
import defaultpackage.FileUtils;
import defaultpackage.MagazineAdapter;
import defaultpackage.ProgressEvent;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 4: photos picked for a template are laid into its slots; a slot can be rotated, swapped and
 * replaced, and the collage saves as a JPEG and opens the share dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {

    /**
     * The three colours differ by at least 170 in some channel, so a centre pixel names its photo
     * even after JPEG rounding. RED equals FramesTestSupport.red.
     */
    private static final int RED = Color.rgb(220, 30, 30);
    private static final int BLUE = Color.rgb(30, 30, 220);
    private static final int GREEN = Color.rgb(30, 200, 30);

    @Before
    public void setUp() throws Exception {
        // Order matters here. startApp resets the singletons and empties the media rows before the
        // photos add theirs. initResources waits for the catalogue that the later template taps
        // read.
        FramesTestSupport.startApp();
        FramesTestSupport.initResources();
        // The assertions rely on the picker's first row showing these three photos in the order
        // red, blue, green.
        FramesTestSupport.photo("red", RED, 300, 400, true);
        FramesTestSupport.photo("blue", BLUE, 300, 400, true);
        FramesTestSupport.photo("green", GREEN, 300, 400, true);
    }

    @Test
    public void laysOutEditsAndSavesACollage() throws Exception {
        CollageActivity collage = openCollage("duo", 2);
        MagazineCollageRelativeLayout layout = collage.findViewById(R.id.magazine_layout);
        // The test waits until both slots exist and the second one has been given a width, before
        // reading their bitmaps.
        FramesTestSupport.waitFor(() -> layout.getSlotCount() == 2 && layout.getSlotView(1).getWidth() > 0);
        assertClose(RED, centre(layout.getSlotView(0).getBitmap()));
        assertClose(BLUE, centre(layout.getSlotView(1).getBitmap()));

        // A tap selects the slot and shows the pop menu; the rotate, mirror and flip clicks that
        // follow apply to that slot.
        tap(layout, layout.getSlotView(0));
        View popMenu = collage.findViewById(R.id.pop_menu);
        assertEquals(View.VISIBLE, popMenu.getVisibility());
        collage.findViewById(R.id.rotate_layout).performClick();
        // One rotate click turns the photo by 90 degrees.
        assertEquals(90, layout.getSlotView(0).getPhotoRotation());
        collage.findViewById(R.id.mirror_layout).performClick();
        collage.findViewById(R.id.flip_layout).performClick();
        assertTrue(layout.getSlotView(0).isMirrored() && layout.getSlotView(0).isFlipped());

        // Change sets up a swap: the next tapped slot exchanges photos with the selected one. The
        // rotation travels with the photo, which is why slot 1 now reports 90.
        collage.findViewById(R.id.change_layout).performClick();
        tap(layout, layout.getSlotView(1));
        assertClose(BLUE, centre(layout.getSlotView(0).getBitmap()));
        assertClose(RED, centre(layout.getSlotView(1).getBitmap()));
        assertEquals(90, layout.getSlotView(1).getPhotoRotation());

        tap(layout, layout.getSlotView(0));
        // Replace opens the picker for a single photo. Its result is passed back by hand with
        // receiveResult, carrying the intent the picker set before finishing.
        collage.findViewById(R.id.replace_layout).performClick();
        Intent replaceIntent = shadowOf(collage).getNextStartedActivity();
        GalleryActivity replace = Robolectric.buildActivity(GalleryActivity.class, replaceIntent).setup().get();
        // Child 2 of the first row is the third photo, green. Choosing it finishes the picker at
        // once.
        firstRow(replace).getChildAt(2).performClick();
        assertTrue(replace.isFinishing());
        shadowOf(collage).receiveResult(replaceIntent, Activity.RESULT_OK, shadowOf(replace).getResultIntent());
        // The replacement loads in the background, so the test polls the slot's centre until it
        // turns green.
        FramesTestSupport.waitFor(() -> close(GREEN, centre(layout.getSlotView(0).getBitmap())));

        collage.findViewById(R.id.save).performClick();
        File dir = new File(FileUtils.getSaveDirectory());
        FramesTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // Only names ending in .jpg are counted, and exactly one is expected.
        File[] saved = dir.listFiles((d, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertNotNull(picture);
        // A 1080 by 1440 picture keeps the 3:4 proportion of the 300 by 400 photos.
        assertEquals(1080, picture.getWidth());
        assertEquals(1440, picture.getHeight());
        // the upper slot holds the green photo, the bar between the slots is the frame
        assertClose(GREEN, picture.getPixel(540, 378));
        // (540, 720) is the exact centre of the 1080 by 1440 picture. The upper-slot sample at y =
        // 378 lies above it.
        assertClose(Color.rgb(0xAD, 0x14, 0x57), picture.getPixel(540, 720));
        // The saved file must also be registered in the media store; element 1 of each fake row is
        // the file's path.
        assertTrue(FakeMediaProvider.rows.stream().anyMatch(r -> r[1].equals(saved[0].getPath())));
        share.dismiss();

        // a store template for three photos: the bar downloads it, then the collage switches to it
        tapTemplate(collage, ".triptych");
        // The download and the new layout happen in the background. Three slots show that the
        // switch has finished.
        FramesTestSupport.waitFor(() -> layout.getSlotCount() == 3);
        assertTrue(layout.getMagazineBean().getPackageName().endsWith(".triptych"));
        // the third slot repeats the first photo
        assertClose(GREEN, centre(layout.getSlotView(2).getBitmap()));

        // with the collage open, a template chosen elsewhere is routed to it over the bus
        assertEquals(CollageActivity.class, ActivityRouter.getInstance().getTargetClass(5));
        EventBus.getDefault().post(new ProgressEvent(2, DefaultMagazines.PKG_PREFIX + "quad"));
        // Four slots are filled from three photos, so the extra slot reuses a photo, as the
        // triptych's third slot did.
        FramesTestSupport.waitFor(() -> layout.getSlotCount() == 4);
        assertTrue(layout.getMagazineBean().getPackageName().endsWith(".quad"));
    }

    @Test
    public void theTemplateBarOffersNoTemplateForFewerPhotosThanPicked() throws Exception {
        // With three photos picked, the bar may only offer templates that take three or more.
        CollageActivity collage = openCollage("trio", 3);
        MagazineCollageRelativeLayout layout = collage.findViewById(R.id.magazine_layout);
        FramesTestSupport.waitFor(() -> layout.getSlotCount() == 3);
        RecyclerView bar = collage.findViewById(R.id.collage_magazine_listview);
        for (MagazineBean cell : ((MagazineAdapter) bar.getAdapter()).getData()) {
            // The cell's name labels a failing assertion, so the message says which template broke
            // the rule.
            assertTrue(cell.getName(), cell.getSrcImageNum() >= 3);
        }
        // the four-photo template is on the device: tapping it lays out four slots at once
        tapTemplate(collage, ".quad");
        FramesTestSupport.waitFor(() -> layout.getSlotCount() == 4);
        // Slot index 3 with three photos gets the first picked photo, red, matching the asserted
        // reuse.
        assertClose(RED, centre(layout.getSlotView(3).getBitmap()));
    }

    /** The template's photos picked from the first row of the picker, then Next. */
    private static CollageActivity openCollage(String template, int photos) throws Exception {
        // A plain Activity is enough to launch the picker; only the intent it records is used.
        Activity templates = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryActivity.start(templates, DefaultMagazines.PKG_PREFIX + template, photos, "", false);
        GalleryActivity picker = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(templates).getNextStartedActivity()).setup().get();
        ViewGroup row = firstRow(picker);
        for (int i = 0; i < photos; i++) {
            // Cells are clicked in row order, so slot i receives cell i.
            row.getChildAt(i).performClick();
        }
        picker.findViewById(R.id.frames_gallery_next).performClick();
        Intent collageIntent = shadowOf(picker).getNextStartedActivity();
        // The picker must start the collage with req_code 108 in its extras.
        assertEquals(108, collageIntent.getIntExtra("req_code", 0));
        return Robolectric.buildActivity(CollageActivity.class, collageIntent).setup().get();
    }

    private static void tapTemplate(CollageActivity collage, String suffix) throws Exception {
        RecyclerView bar = collage.findViewById(R.id.collage_magazine_listview);
        List<MagazineBean> cells = ((MagazineAdapter) bar.getAdapter()).getData();
        int found = 0;
        // This is a linear search for the first cell whose package name ends with the suffix. With
        // no match, get throws and the test fails.
        while (!cells.get(found).getPackageName().endsWith(suffix)) {
            found++;
        }
        // A RecyclerView only binds holders for rows it has laid out, so the cell is scrolled into
        // view and the test waits until a holder exists.
        bar.scrollToPosition(found);
        // found changes inside the loop, so the lambda cannot capture it; a final copy is needed.
        final int position = found;
        FramesTestSupport.waitFor(() -> bar.findViewHolderForAdapterPosition(position) != null);
        bar.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static ViewGroup firstRow(GalleryActivity gallery) throws Exception {
        ListView list = gallery.findViewById(R.id.list);
        // More than one child means the heading and at least one row of photos are laid out.
        FramesTestSupport.waitFor(() -> list.getChildCount() > 1);
        // a day's heading, then its photos three a row
        return (ViewGroup) list.getChildAt(1);
    }

    private static int centre(Bitmap bitmap) {
        // OR-ing with 0xFF000000 forces full alpha, so pixels compare by colour alone.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) | 0xFF000000;
    }

    /** Equal but for JPEG's rounding. */
    private static boolean close(int expected, int actual) {
        // Each channel may differ by at most 11. For RED, a decoded (214, 36, 25) passes, while
        // (200, 30, 30) fails on red.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    private static void assertClose(int expected, int actual) {
        // On failure, the message shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), close(expected, actual));
    }

    private static void tap(MagazineCollageRelativeLayout layout, MagazineChildRectfView slot) {
        // getLeft and the related calls are relative to the parent, so this is the slot's centre
        // in layout coordinates only while the slot is a direct child of the layout.
        float x = (slot.getLeft() + slot.getRight()) / 2f;
        float y = (slot.getTop() + slot.getBottom()) / 2f;
        // Down and up share a down time and are 50 ms apart, well under the long-press timeout, so
        // they read as a tap.
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
