/*
 * Tests the meme feature. It covers the template list with its dynamic and static tabs, and a VIP
 * template opening an unlock preview. It covers the maker saving a GIF or a JPEG, depending on
 * whether a layer is animated. The maker's layer view is driven directly: picking, keeping the
 * pick, sliding back after a drag, and the loop length from a GIF background. The maker's three
 * entry paths are checked, as is a spacing decoration in a sideways grid. All tests share one file
 * host that lives for the whole class.
 */
package com.components;

import static com.components.EditorsTestSupport.app;
import static com.components.EditorsTestSupport.clickItem;
import static com.components.EditorsTestSupport.idle;
import static com.components.EditorsTestSupport.newestIn;
import static com.components.EditorsTestSupport.startedBy;
import static com.components.EditorsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.EmotionBean;
import com.evvemex.camera.freestyle.FreeStyleContainerView;
import com.evvemex.camera.image.model.BitmapBean;
import com.evvemex.camera.mvp.view.dialog.ShareDialog;

import defaultpackage.ContainerBean;
import defaultpackage.DensityUtils;
import defaultpackage.GifBean;
import defaultpackage.GifDecoder;
import defaultpackage.StorageUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import standin.FaceServer;

/** Jobs 1 and 2: the meme template list and the meme maker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class EditorsMemeTest {

    /**
     * Static because the class-level hooks start and stop it.
     */
    private static FaceServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = EditorsTestSupport.startFileHost();
    }

    @AfterClass
    public static void stopServer() {
        EditorsTestSupport.stopFileHost(server);
    }

    @Test
    public void listShowsBothTabsOfTheAssetAndAFreeTemplateGoesOnToTheCamera() {
        app();
        // The list is opened for ACTION_EMOTION from home with the same extras a real launch
        // sends.
        Intent intent = startedBy(home -> EmotListActivity.start(home, "ACTION_EMOTION", "Home", false));
        EmotListActivity list = Robolectric.buildActivity(EmotListActivity.class, intent).setup().get();
        idle();
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // The opening tab shows six templates; after tv_static is clicked the list shows three.
        assertEquals(6, recycler.getAdapter().getItemCount());

        list.findViewById(R.id.tv_static).performClick();
        idle();
        assertEquals(3, recycler.getAdapter().getItemCount());
        // Position 0 of the static tab; the camera intent is read from the shadow right after.
        clickItem(recycler, 0);

        Intent camera = shadowOf(list).getNextStartedActivity();
        assertEquals(TakePhotoActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("ACTION_EMOTION", camera.getStringExtra("EXTRA_ACTION"));
        // the first static template follows the six dynamic ones
        assertEquals(6, camera.getIntExtra("extra_index", -1));
    }

    @Test
    public void aVipTemplateOpensTheUnlockPreviewInsteadOfTheCamera() {
        app();
        Intent intent = startedBy(home -> EmotListActivity.start(home, "ACTION_EMOTION", "Home", false));
        EmotListActivity list = Robolectric.buildActivity(EmotListActivity.class, intent).setup().get();
        idle();
        // Item 2 of the opening tab is a VIP template: no activity starts, and a fragment tagged
        // gif_unlock is added instead.
        clickItem(list.findViewById(R.id.recycler_view), 2);

        assertNull(shadowOf(list).getNextStartedActivity());
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag("gif_unlock"));
    }

    @Test
    public void makerPlacesTheHeadOnTheTemplateAndSavesAGifThenAJpeg() throws Exception {
        Application app = app();
        // Installed before the maker starts, so any resolver call it makes on media URIs reaches
        // MediaProvider.
        CameraTestMedia.installMediaStore();
        File photo = EditorsTestSupport.photo(app);
        Intent intent = startedBy(home -> EmotionEditActivity.start(home, photo.getPath(), 0, "Home", false));
        EmotionEditActivity maker = Robolectric.buildActivity(EmotionEditActivity.class, intent).setup().get();
        FreeStyleContainerView layout = maker.findViewById(R.id.free_style_layout);
        // Ready once there are two layers and one of them is animated.
        waitUntil(() -> layout.getBeans().size() == 2 && layout.hasGifBean());

        maker.findViewById(R.id.iv_apply).performClick();
        // The GIF save is announced by this fixed toast text; the JPEG save below uses the
        // image_edit_save_success string resource.
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File gif = newestIn(StorageUtils.SAVE_DIR, ".gif");
        assertNotNull(gif);
        // The saved GIF must have 12 frames.
        assertEquals(12, new GifDecoder(gif.getPath()).getFrameCount());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // the first static template: a still animation layer, so the save is one JPEG
        clickItem(maker.findViewById(R.id.rv_models), 6);
        // After switching to model 6 there are still two layers, but none is animated.
        waitUntil(() -> layout.getBeans().size() == 2 && !layout.hasGifBean());
        maker.findViewById(R.id.iv_apply).performClick();
        String saved = maker.getString(R.string.image_edit_save_success);
        waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // Only checks that the newest JPEG holds data.
        assertTrue(newestIn(StorageUtils.SAVE_DIR, ".jpg").length() > 0);
    }

    /** The list's spacing in a grid laid out sideways: the cells of one column keep one width. */
    @Test
    public void spacingInAHorizontalGridKeepsTheCellsOfAColumnOneWidth() {
        Application context = app();
        RecyclerView list = new RecyclerView(context);
        // Horizontal with span 3, so each column stacks 3 cells; 6 items make 2 columns.
        android.support.v7.widget.GridLayoutManager grid =
                new android.support.v7.widget.GridLayoutManager(context, 3, RecyclerView.HORIZONTAL, false);
        list.setLayoutManager(grid);
        // Spacing of 10 with the grid passed in, so the decoration can read the spans.
        list.addItemDecoration(new defaultpackage.SpacingItemDecoration(10, grid));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
                android.view.View cell = new android.view.View(parent.getContext());
                // Every cell asks for 100 by 80, so any width other than 100 after layout comes
                // from the decoration.
                cell.setLayoutParams(new RecyclerView.LayoutParams(100, 80));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        // Exact measure and layout are needed before any child exists; 600 by 300 has room for
        // both columns, so all 6 cells are laid out.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(300, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 300);

        assertEquals(6, list.getChildCount());
        for (int i = 0; i < 6; i++) {
            assertEquals("cell " + i, 100, list.getChildAt(i).getWidth());
        }
    }

    @Test
    public void aPickedLayerShowsItsHandlesKeepsItsSelectionAndSlidesBackIntoTheFrame() throws Exception {
        Application app = app();
        // A plain activity hosts the view at 400 by 400; the idle below lets layout give it a size
        // before layers are added.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FreeStyleContainerView layout = new FreeStyleContainerView(host);
        host.setContentView(layout, new ViewGroup.LayoutParams(400, 400));
        idle();
        EmotionBean front = new EmotionBean();
        front.setCenterX(0.25f);
        front.setCenterY(0.25f);
        // DensityUtils.toDp(100) sets the head width.
        front.setHeadWidth(DensityUtils.toDp(100));
        front.setHeadFront(true);
        // The newest layer is last in getBeans, which is how head is found.
        layout.addBitmapBean(square(Color.RED), 0, true, front);
        ContainerBean head = layout.getBeans().getLast();

        // a tap picks the head and draws its outline and handles
        Bitmap unpicked = drawn(layout);
        touch(layout, MotionEvent.ACTION_DOWN, head.getRectF().centerX(), head.getRectF().centerY());
        touch(layout, MotionEvent.ACTION_UP, head.getRectF().centerX(), head.getRectF().centerY());
        assertSame(head, layout.getCurrentBean());
        assertFalse(unpicked.sameAs(drawn(layout)));

        // a layer put under the picked head leaves the head picked
        layout.addBitmapBean(square(Color.BLUE), 0, false, front);
        // Still the same object after the new layer is added.
        assertSame(head, layout.getCurrentBean());

        // clearing the layers clears the pick, so a new layer does not come up picked
        layout.clearAllBeans();
        EmotionBean behind = new EmotionBean();
        behind.setHeadWidth(DensityUtils.toDp(100));
        layout.addBitmapBean(square(Color.GREEN), 0, false, behind);
        assertNull(layout.getCurrentBean());

        // the layer dragged straight down out of the frame slides back to where it was
        ContainerBean layer = layout.getBeans().getLast();
        // Copied, because the layer's own rect moves with the drag.
        RectF start = new RectF(layer.getRectF());
        touch(layout, MotionEvent.ACTION_DOWN, start.centerX(), start.centerY());
        // Moves down by the layer's height plus 10 px, with x unchanged.
        touch(layout, MotionEvent.ACTION_MOVE, start.centerX(), start.centerY() + start.height() + 10);
        touch(layout, MotionEvent.ACTION_UP, start.centerX(), start.centerY() + start.height() + 10);
        // 500 ms of main-looper time lets the slide back finish; positions are compared to within
        // 0.5 px.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(start.centerX(), layer.getRectF().centerX(), 0.5f);
        assertEquals(start.centerY(), layer.getRectF().centerY(), 0.5f);

        // a GIF background swapped for a colour no longer sets the loop length
        File gif = new File(app.getCacheDir(), "bg.gif");
        // The decoded bytes are written as bg.gif in the cache folder.
        Files.write(gif.toPath(), Base64.decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7", Base64.DEFAULT));
        BitmapBean background = new BitmapBean();
        // Type 1 and the file path make up the background bean passed below.
        background.type = 1;
        background.path = gif.getPath();
        layout.setBackgroundBitmap(square(Color.WHITE), background, false);
        // The loop length is positive with the GIF background and drops to 0 once setBgColor
        // replaces it.
        assertTrue(layout.getGifDurationTotal() > 0);
        layout.setBgColor(Color.YELLOW);
        assertEquals(0, layout.getGifDurationTotal());
    }

    /**
     * A 100 by 100 bitmap of one colour, so layers are told apart by colour alone.
     */
    private static Bitmap square(int color) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static Bitmap drawn(FreeStyleContainerView layout) {
        // Needs a laid-out view: the bitmap takes the view's current width and height.
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Bean rects are in screen coordinates, as the view reads the raw ones. */
    private static void touch(FreeStyleContainerView layout, int action, float x, float y) {
        // Down time and event time are 0 and there are no meta flags; each event is recycled after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        layout.dispatchTouchEvent(event);
        event.recycle();
        // Runs posted work after each event, so the next event sees its effect.
        idle();
    }

    @Test
    public void makerOpensFromEveryEntryAndInAnyOrderOfItsResults() throws Exception {
        Application app = app();
        File photo = EditorsTestSupport.photo(app);
        // an index past the template list shows the first template
        Intent late = startedBy(home -> EmotionEditActivity.start(home, photo.getPath(), 99, "Home", false));
        FreeStyleContainerView first = Robolectric.buildActivity(EmotionEditActivity.class, late).setup().get()
                .findViewById(R.id.free_style_layout);
        // Even with index 99 the maker must reach two layers, one animated.
        waitUntil(() -> first.getBeans().size() == 2 && first.hasGifBean());

        // the for-result entry passes its photos in a bundle
        ArrayList<BitmapBean> photos = new ArrayList<>();
        BitmapBean bean = new BitmapBean();
        bean.path = photo.getPath();
        photos.add(bean);
        // The for-result entry uses request code 7 and must also show the photo's own cut-out,
        // checked by holdsPhotoHead.
        Intent forResult = startedBy(home -> EmotionEditActivity.startForResult(home, photos, 7));
        FreeStyleContainerView second = Robolectric.buildActivity(EmotionEditActivity.class, forResult).setup().get()
                .findViewById(R.id.free_style_layout);
        waitUntil(() -> second.getBeans().size() == 2 && second.hasGifBean() && holdsPhotoHead(second));

        // a processed head that comes before the templates is placed once they come (the
        // screen's own photo is missing, so only that head is there to place)
        String none = new File(app.getCacheDir(), "none.jpg").getPath();
        Intent intent = startedBy(home -> EmotionEditActivity.start(home, none, 0, "Home", false));
        // Only create() runs first, so the processed head can be handed in before the screen
        // starts.
        ActivityController<EmotionEditActivity> controller = Robolectric.buildActivity(EmotionEditActivity.class, intent).create();
        Bitmap head = BitmapFactory.decodeFile(photo.getPath());
        // The decoded test photo is passed as a successful result, then the lifecycle runs on to
        // visible.
        controller.get().onImageProcessed(true, head);
        FreeStyleContainerView third = controller.start().postCreate(null).resume().visible().get()
                .findViewById(R.id.free_style_layout);
        // The head handed in early must end up placed next to the animated template.
        waitUntil(() -> third.getBeans().size() == 2 && third.hasGifBean());
    }

    /** True when a still layer is the cut-out of the 300x400 test photo. */
    private static boolean holdsPhotoHead(FreeStyleContainerView layout) {
        // GifBean layers are skipped; a still layer counts only when its bitmap is exactly 300 by
        // 400, and any other still layer is passed over.
        for (ContainerBean bean : layout.getBeans()) {
            if (!(bean instanceof GifBean) && bean.getBitmap() != null
                    && bean.getBitmap().getWidth() == 300 && bean.getBitmap().getHeight() == 400) {
                return true;
            }
        }
        return false;
    }
}
