/*
 * Tests the background face walk of RandomPhotoLoader over a MediaStore filled through
 * CameraTestMedia, and the picker's auto-select that draws from it. The test class registers
 * itself on EventBus, so PhotoEvents delivered on the main thread collect in events while the test
 * idles the main looper in short sleeps. The first test adds a face photo and a blank one, expects
 * exactly one event and the face's URI from pickRandomPath, then checks that auto-select in
 * PhotoSelectActivity returns an existing file. The second builds its own loader by reflection,
 * refreshes on an empty gallery, and retries refreshes until the face photo is picked past a
 * broken file.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.evvemex.camera.R;

import org.robolectric.RuntimeEnvironment;

import defaultpackage.EventBus;
import defaultpackage.PhotoEvent;
import defaultpackage.RandomPhotoLoader;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 5: the background gallery face scan keeps the one-face photos and posts PhotoEvent; the
 * picker's auto-select then offers and picks one of them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraGalleryScanTest {

    @org.junit.Before
    public void enableClicks() throws Exception {
        CameraTestMedia.enableClicks();
    }

    /**
     * Filled only by onPhoto, which runs on the main looper, so nothing arrives unless the test
     * idles that looper.
     */
    private final List<PhotoEvent> events = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoto(PhotoEvent event) {
        events.add(event);
    }

    @Test
    public void galleryScanKeepsTheOneFacePhotoAndPostsAnEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        CameraTestMedia.installMediaStore();
        File dir = app.getExternalFilesDir("gallery");
        Uri face = CameraTestMedia.addToGallery(app, CameraTestMedia.facePhoto(dir, "face.jpg"));
        CameraTestMedia.addToGallery(app, CameraTestMedia.blankPhoto(dir, "blank.jpg"));
        // Registering before refreshPhotos means no event posted by the walk can be missed.
        EventBus.getDefault().register(this);

        RandomPhotoLoader.getInstance().refreshPhotos();
        // Up to 200 rounds of 20 ms, about four seconds, are allowed for the first event.
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // let the walk finish the blank photo too
        for (int i = 0; i < 25; i++) {
            // 25 more rounds, about half a second, give a blank photo the chance to post a second
            // event, which the size check below would catch.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Two photos were added but only one event may arrive, so the blank photo must yield none.
        assertEquals(1, events.size());
        // The face photo is the only kept entry, so the random pick must return its URI.
        assertEquals(face.toString(), RandomPhotoLoader.getInstance().pickRandomPath());
        // Unregistered before the picker part so this object stops receiving events from later
        // walks.
        EventBus.getDefault().unregister(this);

        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoSelectActivity.launch(camera, 120, false, "Ageing", "home", false, false, 0, "Aging");
        // The picker is built from the for-result intent the plain activity recorded, as a real
        // caller would start it.
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(camera).getNextStartedActivityForResult().intent).setup().get();
        View autoSelect = picker.findViewById(R.id.tv_auto_select);
        assertEquals(View.VISIBLE, autoSelect.getVisibility());
        autoSelect.performClick();
        // Auto-select must close the picker with RESULT_OK, and the path it returns must name an
        // existing file.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(new File(shadowOf(picker).getResultIntent().getStringExtra(PhotoSelectActivity.EXTRA_PATH)).isFile());
    }

    /**
     * A scan that finds the gallery empty ends, so a later refresh loads the photos taken since;
     * a photo that can't be decoded is passed over and the walk goes on to the next one.
     */
    @Test
    public void laterRefreshLoadsNewPhotosAndTheWalkPassesOverOneThatFailsToDecode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        CameraTestMedia.installMediaStore();
        // a walker as a fresh process has it; the shared one keeps the other test's walk
        java.lang.reflect.Constructor<RandomPhotoLoader> fresh = RandomPhotoLoader.class.getDeclaredConstructor();
        // setAccessible lets the declared constructor be called even if it is not public, giving a
        // loader with no earlier walk.
        fresh.setAccessible(true);
        RandomPhotoLoader loader = fresh.newInstance();
        // This first refresh runs before any photo is added, so it sees an empty gallery.
        loader.refreshPhotos();

        File dir = app.getExternalFilesDir("gallery");
        Uri face = CameraTestMedia.addToGallery(app, CameraTestMedia.facePhoto(dir, "face2.jpg"));
        File broken = new File(dir, "broken.jpg");
        // Plain text bytes under a .jpg name, so decoding this file fails.
        java.nio.file.Files.write(broken.toPath(), "not a picture".getBytes());
        CameraTestMedia.addToGallery(app, broken); // the newest, so it is walked first
        // Each poll refreshes again, so photos added after the empty scan are picked up once the
        // walk reaches them.
        CameraTestMedia.waitFor(() -> {
            loader.refreshPhotos();
            return loader.pickRandomPath() != null;
        });
        // The broken file comes first in the walk, yet the pick must be the face photo.
        assertEquals(face.toString(), loader.pickRandomPath());
    }
}
