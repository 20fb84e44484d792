/*
 * Runs the sticker-and-filter editor end to end on a generated photo. The screen starts from the
 * intent its own start method sends, and the fun-stickers entry puts one sticker in the container.
 * A click in the effects list adds a second sticker, a filter click must turn the shown picture
 * grey, and save must end in the success toast. Native graphics mode makes bitmap pixels real, and
 * ResourceManager init and the storage permission are in place before the save.
 */
package com.components;

import static com.components.EditorsTestSupport.app;
import static com.components.EditorsTestSupport.clickItem;
import static com.components.EditorsTestSupport.startedBy;
import static com.components.EditorsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.evvemex.camera.R;
import com.evvemex.camera.freestyle.ContainerView;

import defaultpackage.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 4: fun stickers and fashion filters on one photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class EditorsStickerFilterTest {

    @Test
    public void stickersGoOnThePhotoAFilterRecoloursItAndTheResultSaves() throws Exception {
        Application app = app();
        ResourceManager.getInstance().init();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = EditorsTestSupport.photo(app);
        Intent intent = startedBy(home -> StickerAndFilterEditActivity.start(home, photo.getPath(), "Home", false,
                "ACTION_FUN_STICKERS"));
        StickerAndFilterEditActivity editor = Robolectric.buildActivity(StickerAndFilterEditActivity.class, intent)
                .setup().get();
        ContainerView stickers = editor.findViewById(R.id.container_sticker);
        // the sticker entry opens on the first sticker
        waitUntil(() -> stickers.getStickers().size() == 1);

        RecyclerView effects = editor.findViewById(R.id.rv_type_data);
        // Item 1 of the effects list is expected to add a sticker, not replace the one already
        // there.
        clickItem(effects, 1);
        waitUntil(() -> stickers.getStickers().size() == 2);

        // the first fashion filter is the grey one
        ImageView original = editor.findViewById(R.id.iv_original);
        clickItem(effects, 10);
        waitUntil(() -> original.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) original.getDrawable()).getBitmap();
        // The centre of the shown bitmap lies inside the photo's oval of rgb(240, 190, 160), so
        // only a filter that evens the channels lets red, green and blue agree within 2.
        int face = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertEquals(Color.red(face), Color.green(face), 2);
        assertEquals(Color.green(face), Color.blue(face), 2);
        // An all-transparent pixel (0, 0, 0, 0) would also pass the channel checks, so a visible
        // alpha is required too.
        assertNotEquals(0, Color.alpha(face));

        editor.findViewById(R.id.btn_save).performClick();
        String saved = editor.getString(R.string.image_edit_save_success);
        waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
    }
}
