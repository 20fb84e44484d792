/*
 * Walks through the whole app as a user would, one route per test, against a local FaceServer.
 * Each test enters through home, which resolves the launcher intent, accepts the consent dialog
 * and reaches MainActivity. It then taps its way through the screens, reaching each one with next,
 * which takes the newest started intent, and open, which builds it. Every opened screen is settled
 * and saved as a numbered PNG by shoot, so tour and shots are per-test state that shoot reads.
 * Background loads are awaited with CameraTestMedia.waitFor and settle, which advance the looper
 * clock and real time together, and tearDown clears the system properties and stops the server.
 */
package com.evvemex.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.components.CameraTestMedia;
import com.evvemex.camera.freestyle.ContainerView;
import com.components.EmotionEditActivity;
import com.components.MattingEditActivity;
import com.evvemex.camera.freestyle.FreeStyleContainerView;
import com.components.StickerAndFilterEditActivity;
import com.evvemex.camera.mvp.view.fragment.MainFragment;
import com.evvemex.camera.widget.VideoPlayerView;
import com.evvemex.camera.template.FakeMediaProvider;
import com.evvemex.camera.template.view.collage.MagazineCollageRelativeLayout;
import org.robolectric.shadows.ShadowMediaPlayer;
import com.components.HairStyleReportActivity;
import com.components.MainActivity;
import com.components.SecurityPrivacyActivity;
import com.components.TrashElementContainerView;
import com.evvemex.camera.bean.FaceScanBean;
import com.evvemex.camera.mvp.view.fragment.SettingsFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import defaultpackage.CameraController;
import defaultpackage.EmotionRepository;
import defaultpackage.ListItem;
import defaultpackage.ModelManager;
import defaultpackage.NetworkManager;
import standin.FaceServer;

/**
 * The app as one whole, from its launcher intent: consent, home, a tapped entry, each screen it
 * starts, and the job's result screen, on photos made here, against the stand-in server. Each
 * screen is drawn to target/tour/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTourTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FaceServer server;
    /**
     * Prefix of the PNG names, set by home; shoot needs it, so home must run before any other
     * screenshot.
     */
    private String tour;
    /**
     * Counts the screenshots of one test; JUnit makes a fresh instance for each test, so numbering
     * starts again at 01.
     */
    private int shots;

    @Before
    public void setUp() throws Exception {
        // Clicks are turned back on so an earlier test cannot leave bound clicks dropped.
        CameraTestMedia.enableClicks();
        // Each test gets its own server on a free port, and tearDown stops it.
        server = FaceServer.start(0);
        System.setProperty(NetworkManager.BASE_URL_SETTING, "http://127.0.0.1:" + server.getPort());
        NetworkManager.getInstance().init();
        // Granting camera and storage permissions up front keeps permission requests from stopping
        // a route.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Both properties are cleared so this test's photo and base URL do not carry over into
        // others; only some tests set PHOTO_SETTING.
        System.clearProperty(CameraController.PHOTO_SETTING);
        System.clearProperty(NetworkManager.BASE_URL_SETTING);
        server.stop();
    }

    /** Launcher intent, consent ticked and agreed, the splash delay, then the home page. */
    private MainActivity home(String name) throws Exception {
        tour = name;
        // The package manager resolves the app's launcher entry, so the tour starts wherever the
        // manifest points.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        FragmentActivity splash = (FragmentActivity) open(launch);
        // The consent checkbox is ticked before the agree button is tapped; both are found in the
        // showing dialog fragment.
        View check = dialogView(splash, R.id.cb_check);
        ((CheckBox) check).setChecked(true);
        dialogView(splash, R.id.dialog_privacy_agreement_btagree).performClick();
        // 2.1 s of looper time passes the splash's delay so that it starts the next screen, which
        // next then opens.
        idle(2100);
        MainActivity home = (MainActivity) next(splash);
        // Two more seconds of looper time and a settle let the home page finish its first loads
        // before its screenshot.
        idle(2000);
        settle();
        shoot(home);
        return home;
    }

    /** Builds the activity the intent names, lets it settle and draws it. */
    private Activity open(Intent intent) throws Exception {
        assertNotNull("nothing started", intent);
        // The class comes from the intent's component name and must be an Activity subclass,
        // otherwise asSubclass throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        shoot(activity);
        return activity;
    }

    /** Opens the screen the activity started, waiting for background work meanwhile. */
    private Activity next(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        // Both the activity's and the application's started queues are polled, because a screen
        // may start the next one through either context. Polling takes the intent off its queue,
        // and the one-slot array carries it out of the lambda.
        CameraTestMedia.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return open(started[0]);
    }

    private static View dialogView(FragmentActivity activity, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only dialog fragments that have a view are searched; null comes back when none holds
            // the id, and the caller's cast or click then fails.
            if (f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(id) != null) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    /** Half a second of background work (image loads), the main looper running meanwhile. */
    private static void settle() throws InterruptedException {
        // Ten rounds of 50 ms of looper time and 50 ms of real sleep: the sleep lets worker
        // threads finish image loads, and the looper time delivers their callbacks and any delayed
        // posts.
        for (int i = 0; i < 10; i++) {
            idle(50);
            Thread.sleep(50);
        }
    }

    private static void idle(long millis) {
        // idleFor advances the main looper's clock by the given span and runs every task due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The window with its showing dialogs over it, as target/tour/name-NN-Screen.png. */
    private void shoot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Width and height are at least 1 because Bitmap.createBitmap rejects zero sizes, as a
        // window not yet laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Dialog windows are separate from the activity's decor view, so each showing one is drawn
        // on top of the screen image.
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    View w = ((DialogFragment) f).getDialog().getWindow().getDecorView();
                    // A half-transparent black layer dims the screen under the dialog.
                    canvas.drawColor(Color.argb(128, 0, 0, 0));
                    canvas.save();
                    // The dialog is centred: a 900 by 600 dialog over a 1080 by 1920 screen is
                    // shifted 90 pixels right and 660 down.
                    canvas.translate((root.getWidth() - w.getWidth()) / 2f, (root.getHeight() - w.getHeight()) / 2f);
                    w.draw(canvas);
                    canvas.restore();
                }
            }
        }
        File dir = new File("target/tour");
        dir.mkdirs();
        // Names combine the tour, a two-digit shot number and the activity class; for example, the
        // third shot of the 1-hair tour on the home page is 1-hair-03-MainActivity.png.
        File file = new File(dir, String.format("%s-%02d-%s.png", tour, ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the home card at the list position, as laid out on a phone. */
    private static void tapCard(MainActivity home, int position) {
        // The card list may grow to 4000 pixels, so positions below the header are laid out in one
        // pass.
        tapItem(cards(home), position, 4000);
    }

    /** The home page's list: the footer (meme tabs and materials) as its header, then the cards. */
    private static RecyclerView cards(MainActivity home) {
        RecyclerView cards = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                // If several MainFragments are present the last one found wins; with none, the
                // result is null.
                cards = f.getView().findViewById(R.id.recycler_view);
            }
        }
        return cards;
    }

    private static void tapItem(RecyclerView list, int position, int height) {
        // A short idle delivers pending adapter updates before the list is laid out.
        idle(100);
        // Scrolling first brings the target position into the range that the following layout
        // binds.
        list.scrollToPosition(position);
        // AT_MOST lets the list take its content height up to the given cap, and layout uses that
        // measured height; the position must then have a bound holder, or the click throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void settingsTabOpensThePrivacyPage() throws Exception {
        MainActivity home = home("6-privacy");
        // cl_setting switches home to its settings tab, and the settle gives the SettingsFragment
        // time to build its view.
        home.findViewById(R.id.cl_setting).performClick();
        settle();
        shoot(home);
        // The privacy row is tapped inside the SettingsFragment's own view.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) {
                f.getView().findViewById(R.id.settings_private_policy).performClick();
            }
        }
        SecurityPrivacyActivity privacy = (SecurityPrivacyActivity) next(home);
        // The privacy page must load the bundled asset page into its WebView.
        assertEquals("file:///android_asset/privacy.html",
                shadowOf((android.webkit.WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void hairStyleFromHomeThroughCameraAndScanShowsTheHairOnTheFace() throws Exception {
        // Setting PHOTO_SETTING before home starts makes the camera return this generated face
        // photo instead of a capture.
        File lens = CameraTestMedia.facePhoto(app.getExternalFilesDir("lens"), "lens.jpg");
        System.setProperty(CameraController.PHOTO_SETTING, lens.getAbsolutePath());
        MainActivity home = home("1-hair");
        // The home card action is called directly with FaceScanBean(8) instead of tapping a card.
        home.openFunction(new FaceScanBean(8), "HomepageCard", true);
        Activity camera = next(home);
        camera.findViewById(R.id.icon_take_photo).performClick();
        // Taking the photo leads to a scanning screen, which in turn starts the hair report.
        Activity scanning = next(camera);
        HairStyleReportActivity report = (HairStyleReportActivity) next(scanning);
        RecyclerView hairs = report.findViewById(R.id.rv_template);
        // The template list is awaited until it holds more than two items, so that index 2 exists
        // to be tapped.
        CameraTestMedia.waitFor(() -> hairs.getAdapter() != null && hairs.getAdapter().getItemCount() > 2);
        tapItem(hairs, 2, 400);
        TrashElementContainerView face = report.findViewById(R.id.element_container_view);
        // The hair is in place once the face container holds exactly one element.
        CameraTestMedia.waitFor(() -> face.getElements().size() == 1);
        settle();
        shoot(report);
        // The report's loading animation must be gone when the route ends.
        assertEquals(View.GONE, report.findViewById(com.evvemex.base.R.id.loading_animation_view).getVisibility());
    }

    @Test
    public void stickerCardPicksAGalleryPhotoAndTheEditorShowsItWithASticker() throws Exception {
        // A media store is installed and one generated face photo added to the gallery, so the
        // picker's grid has a first photo.
        CameraTestMedia.installMediaStore();
        CameraTestMedia.addToGallery(app, CameraTestMedia.facePhoto(app.getExternalFilesDir("gallery"), "me.jpg"));
        MainActivity home = home("2-stickers");
        // Card 2 leads to a screen that forwards to the photo picker, and pickFirstPhoto continues
        // from there.
        tapCard(home, 2);
        StickerAndFilterEditActivity editor = (StickerAndFilterEditActivity) pickFirstPhoto(next(home));
        ContainerView stickers = editor.findViewById(R.id.container_sticker);
        // The editor is ready once its sticker container holds one sticker; its original photo
        // must also have a drawable.
        CameraTestMedia.waitFor(() -> stickers.getStickers().size() == 1);
        settle();
        shoot(editor);
        assertNotNull(((ImageView) editor.findViewById(R.id.iv_original)).getDrawable());
    }

    @Test
    public void memeCardToAFreeTemplateThroughTheCameraIntoTheMemeMaker() throws Exception {
        CameraTestMedia.installMediaStore();
        // The picker's take-photo path goes through the camera, which returns this generated
        // photo.
        System.setProperty(CameraController.PHOTO_SETTING,
                CameraTestMedia.facePhoto(app.getExternalFilesDir("lens"), "lens.jpg").getAbsolutePath());
        MainActivity home = home("3-meme");
        tapCard(home, 1);
        Activity list = next(home);
        // The template list's first item is tapped; the screen it starts only forwards and
        // finishes at once.
        tapItem(list.findViewById(R.id.recycler_view), 0, 2000);
        Activity forward = next(list);
        assertTrue(forward.isFinishing());
        Activity picker = next(forward);
        // The picker's take-photo button opens the camera instead of choosing from the gallery.
        picker.findViewById(R.id.tv_take_photo).performClick();
        Activity camera = next(picker);
        camera.findViewById(R.id.icon_take_photo).performClick();
        EmotionEditActivity maker = (EmotionEditActivity) next(camera);
        FreeStyleContainerView layout = maker.findViewById(R.id.free_style_layout);
        // The meme maker is ready once its layout holds two beans.
        CameraTestMedia.waitFor(() -> layout.getBeans().size() == 2);
        settle();
        shoot(maker);
    }

    @Test
    public void homeMaterialsOpenTheMemeMakerAndTheCutOutEditorOnTheirTemplates() throws Exception {
        CameraTestMedia.installMediaStore();
        CameraTestMedia.addToGallery(app, CameraTestMedia.facePhoto(app.getExternalFilesDir("gallery"), "me.jpg"));
        MainActivity home = home("7-materials");
        RecyclerView cards = cards(home);
        // The materials list sits inside the header of the card list, so it is found through
        // cards.
        RecyclerView materials = cards.findViewById(R.id.recycle_material);
        // the meme tab's fifth entry is emotion_3
        cards.findViewById(R.id.tv_meme_type_2).performClick();
        tapItem(materials, 4, 2000);
        EmotionEditActivity maker = (EmotionEditActivity) pickFirstPhoto(next(home));
        // extra_index from the maker's intent indexes list 0 of EmotionRepository, which ties the
        // tapped material to its id.
        assertEquals("emotion_3", EmotionRepository.getInstance().getEmotions(0)
                .get(maker.getIntent().getIntExtra("extra_index", -1)).getId());
        FreeStyleContainerView layout = maker.findViewById(R.id.free_style_layout);
        CameraTestMedia.waitFor(() -> layout.getBeans().size() == 2);
        settle();
        shoot(maker);

        // the cut-out tab's seventh entry is key_id_120105
        tapItem(cards, 0, 4000);
        cards.findViewById(R.id.tv_meme_type_1).performClick();
        tapItem(materials, 6, 2000);
        MattingEditActivity editor = (MattingEditActivity) pickFirstPhoto(next(home));
        // Here extra_index indexes ModelManager's models instead.
        ListItem scene = ModelManager.getInstance().getModels().get(editor.getIntent().getIntExtra("extra_index", -1));
        assertEquals("key_id_120105", scene.getId());
        ImageView preview = editor.findViewById(R.id.iv_preview);
        // The cut-out editor is ready once the scene's model is downloaded and the preview shows a
        // drawable.
        CameraTestMedia.waitFor(() -> ModelManager.getInstance().isDownloaded(scene) && preview.getDrawable() != null);
        settle();
        shoot(editor);
    }

    /** The camera page hands on to the picker, whose first photo opens the editor. */
    private Activity pickFirstPhoto(Activity forward) throws Exception {
        // The screen reached from a card or material only forwards, so it is already finishing
        // when it is opened.
        assertTrue(forward.isFinishing());
        Activity picker = next(forward);
        RecyclerView[] grid = new RecyclerView[1];
        // The grid is looked up inside the wait because it may not exist yet, and the one-slot
        // array keeps it for the click.
        CameraTestMedia.waitFor(() -> (grid[0] = picker.findViewById(R.id.camera_rv_photos)) != null && grid[0].getChildCount() > 0);
        settle();
        shoot(picker);
        // The first grid cell is the first gallery photo, and tapping it starts the editor.
        grid[0].getChildAt(0).performClick();
        return next(picker);
    }

    @Test
    public void frameCardDownloadsATemplateAndTheCollageShowsThePickedPhotos() throws Exception {
        // FakeMediaProvider serves the media authority, so the inserts below land in it and the
        // frames gallery reads them back.
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            // One solid red and one solid blue 300 by 400 JPEG, each registered by its file path
            // in the DATA column.
            File photo = new File(app.getExternalFilesDir("gallery"), color + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, photo.getPath());
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        MainActivity home = home("4-frames");
        // Card 5 opens the frame templates.
        tapCard(home, 5);
        Activity templates = next(home);
        RecyclerView list = templates.findViewById(R.id.recycler_view);
        CameraTestMedia.waitFor(() -> list.getChildCount() > 0);
        View cell = list.findViewHolderForAdapterPosition(0).itemView;
        // The first tap on the download area starts the template download, and the button reads
        // store_apply once it finishes; a second tap on the same area then opens the gallery.
        cell.findViewById(R.id.store_download_layout).performClick();
        TextView button = cell.findViewById(R.id.store_download);
        CameraTestMedia.waitFor(() -> app.getString(R.string.store_apply).equals(button.getText().toString()));
        shoot(templates);
        cell.findViewById(R.id.store_download_layout).performClick();
        Activity gallery = next(templates);
        ListView rows = gallery.findViewById(R.id.list);
        // The gallery is awaited until it has a second row, and the first child of row 1 is tapped
        // to pick a photo.
        CameraTestMedia.waitFor(() -> rows.getChildCount() > 1);
        ((ViewGroup) rows.getChildAt(1)).getChildAt(0).performClick();
        settle();
        shoot(gallery);
        gallery.findViewById(R.id.frames_gallery_next).performClick();
        Activity collage = next(gallery);
        MagazineCollageRelativeLayout layout = collage.findViewById(R.id.magazine_layout);
        // The collage is ready once it has one slot whose view holds a bitmap.
        CameraTestMedia.waitFor(() -> layout.getSlotCount() == 1 && layout.getSlotView(0).getBitmap() != null);
        settle();
        shoot(collage);
        Bitmap shown = layout.getSlotView(0).getBitmap();
        // The centre pixel must be strongly red and barely blue, which shows the red photo fills
        // the slot rather than the blue one; the assertion message gives the pixel in hex.
        int centre = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Integer.toHexString(centre), Color.red(centre) > 200 && Color.blue(centre) < 60);
    }

    @Test
    public void wallpaperEntryShowsAWallpaperPage() throws Exception {
        // Every media source reports 5000 ms and prepares at once, so the page's player can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        MainActivity home = home("5-wallpaper");
        // The home action is opened directly with FaceScanBean(15) instead of through a card tap.
        home.openFunction(new FaceScanBean(15), "HomepageCard", true);
        Activity detail = next(home);
        ViewPager pager = detail.findViewById(R.id.view_pager);
        assertTrue(pager.getAdapter().getCount() > 0);
        settle();
        // Two settles give the page a full second for its preview picture and video before the
        // screenshot.
        settle();
        shoot(detail);
        // The page shows the wallpaper's preview picture from the file host under its player
        // (Robolectric's software drawing of the player's TextureView blanks it in the PNG).
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertTrue(((ImageView) page.getView().findViewById(R.id.iv_preview)).getDrawable() instanceof BitmapDrawable);
        VideoPlayerView player = page.getView().findViewById(R.id.video_player);
        // The route ends only when the page's player is playing.
        CameraTestMedia.waitFor(player::isPlaying);
    }
}
