/*
 * Tests the cut-out feature. The scene page must hand off to the camera with the matting action
 * and the scene index. The editor must load a photo, place the cut-out in a scene, switch to a
 * scene with a cover, save a JPEG and then offer sharing. One file host serves the whole class: it
 * is started before the first test and stopped after the last.
 */
package com.components;

import static com.components.EditorsTestSupport.app;
import static com.components.EditorsTestSupport.clickItem;
import static com.components.EditorsTestSupport.idle;
import static com.components.EditorsTestSupport.newestIn;
import static com.components.EditorsTestSupport.startedBy;
import static com.components.EditorsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.evvemex.camera.R;
import com.evvemex.camera.mvp.view.dialog.ShareDialog;

import defaultpackage.ListItem;
import defaultpackage.ModelManager;
import defaultpackage.StorageUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.FaceServer;

/** Job 3: the cut-out scenes and the cut-out editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class EditorsCutoutTest {

    /**
     * Static because it is set and cleared in the class-level hooks.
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
    public void aScenePageGoesOnToTheCameraWithItsModel() {
        // app() comes first in each test, before any screen is built.
        app();
        // The intent is taken from what start sends from home, so the screen gets the same extras
        // as a real launch.
        Intent intent = startedBy(home -> MattingActivity.start(home, "Home", false));
        MattingActivity scenes = Robolectric.buildActivity(MattingActivity.class, intent).setup().get();
        // Lets posted setup work finish before the button is clicked.
        idle();
        scenes.findViewById(R.id.tv_button).performClick();
        idle();

        // No camera really opens; the shadow records the started intent, which must name
        // TakePhotoActivity, carry ACTION_MATTING and hold index 0, the first scene.
        Intent camera = shadowOf(scenes).getNextStartedActivity();
        assertEquals(TakePhotoActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("ACTION_MATTING", camera.getStringExtra("EXTRA_ACTION"));
        assertEquals(0, camera.getIntExtra("extra_index", -1));
    }

    @Test
    public void editorPlacesTheCutOutInTheSceneSwitchesSceneAndSaves() throws Exception {
        Application app = app();
        // Granted first because the save writes into external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = EditorsTestSupport.photo(app);
        Intent intent = startedBy(home -> MattingEditActivity.start(home, photo.getPath(), 0, "Home", false));
        MattingEditActivity editor = Robolectric.buildActivity(MattingEditActivity.class, intent).setup().get();
        RuleLineElementContainerView container = editor.findViewById(R.id.container_view);
        ImageView preview = editor.findViewById(R.id.iv_preview);
        // The cut-out element, the preview image and a visible container all come after background
        // loading, so the test waits for all three.
        waitUntil(() -> container.getElement() != null && preview.getDrawable() != null
                && container.getVisibility() == View.VISIBLE);
        // the first car scene has no cover over the person
        assertEquals(View.GONE, editor.findViewById(R.id.iv_cover).getVisibility());

        // the second car scene has one: both are downloaded on the tap
        ListItem covered = ModelManager.getInstance().getModels().get(1);
        // Item 1 of the scene list matches models index 1, the covered scene whose download is
        // awaited below.
        clickItem(editor.findViewById(R.id.rv_models), 1);
        waitUntil(() -> ModelManager.getInstance().isDownloaded(covered)
                && editor.findViewById(R.id.iv_cover).getVisibility() == View.VISIBLE);

        // Apply starts the save; the share dialog is the sign that the write finished.
        editor.findViewById(R.id.iv_apply).performClick();
        // saved, then offered for sharing: the dialog follows the finished write
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // newestIn takes the latest JPEG in the save folder, which must carry the matting_result
        // prefix and hold data.
        File saved = newestIn(StorageUtils.SAVE_DIR, ".jpg");
        assertTrue(saved.getName().startsWith("matting_result"));
        assertTrue(saved.length() > 0);
    }
}
