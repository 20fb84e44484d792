/*
 * Tests TakePhotoActivity and three custom views it uses. open() starts the camera page through
 * startPhotoFlow from a plain activity and returns the set-up controller. The
 * CameraController.PHOTO_SETTING system property names the file the shutter captures, and
 * clearLens removes it after each test. The camera tests cover the shutter handing off to the
 * scan, group mode reaching FutureBaby, the permission-denied path to the album, flash on the back
 * camera only, and where the tabs sit. drawn() renders a view off screen, and the last three tests
 * use it to check OverLayerTopView's mask hole, PalmRoundImageView's redraw and ImageTextView's
 * text split.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.mvp.view.dialog.CameraPermissionTipDialog;
import com.evvemex.camera.mvp.view.dialog.PermissionDescFragment;

import defaultpackage.CameraController;
import defaultpackage.DensityUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Job 1: taking a photo with the camera page, and its permission flow. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTakePhotoTest {

    @org.junit.Before
    public void enableClicks() throws Exception {
        CameraTestMedia.enableClicks();
    }

    @After
    public void clearLens() {
        // Cleared so a later test does not capture this test's lens file.
        System.clearProperty(CameraController.PHOTO_SETTING);
    }

    private static ActivityController<TakePhotoActivity> open(String action) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TakePhotoActivity.startPhotoFlow(home, action, "home", false);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // setup() takes the activity through create, start and resume before the test clicks
        // anything.
        return Robolectric.buildActivity(TakePhotoActivity.class, intent).setup();
    }

    @Test
    public void shutterCapturesTheLensPhotoAndScansItForTheAction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        File lens = CameraTestMedia.facePhoto(app.getExternalFilesDir("lens"), "lens.jpg");
        // Set before the camera page opens, so the shutter captures this face photo.
        System.setProperty(CameraController.PHOTO_SETTING, lens.getAbsolutePath());

        TakePhotoActivity activity = open("ACTION_HAIR_STYLE").get();
        activity.findViewById(R.id.icon_take_photo).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent[] started = new Intent[1];
        // The capture finishes off the calling path, so the started intent is polled for.
        CameraTestMedia.waitFor(() -> (started[0] = shadow.getNextStartedActivity()) != null);

        assertEquals(ScanningActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("ACTION_HAIR_STYLE", started[0].getStringExtra("EXTRA_ACTION"));
        File captured = new File(started[0].getStringExtra("EXTRA_IMG_PATH"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(captured.getAbsolutePath(), size);
        assertEquals(240, size.outWidth);
        // The captured file decodes at 240 by 300.
        assertEquals(300, size.outHeight);
        // The camera page finishes once it hands the photo to the scan.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void groupModeOfTheBabyActionReachesFutureBaby() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        System.setProperty(CameraController.PHOTO_SETTING,
                CameraTestMedia.facePhoto(app.getExternalFilesDir("lens"), "lens.jpg").getAbsolutePath());

        TakePhotoActivity activity = open("ACTION_PREDICT_BABY_YOU").get();
        activity.findViewById(R.id.tv_group).performClick();
        // Idling applies the switch to group mode before the shutter is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.icon_take_photo).performClick();
        Intent[] started = new Intent[1];
        CameraTestMedia.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(FutureBabyActivity.class.getName(), started[0].getComponent().getClassName());
        // The default is false, so the group flag must really be set.
        assertTrue(started[0].getBooleanExtra("EXTRA_GROUP_MODE", false));
    }

    @Test
    public void refusedCameraOffersTheAlbumWhichOpensThePicker() {
        Application app = RuntimeEnvironment.getApplication();
        // Only write storage is granted; camera permission is missing, so the page opens with the
        // permission explanation.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TakePhotoActivity activity = open("ACTION_AGE_CAMERA").get();

        PermissionDescFragment desc = (PermissionDescFragment) find(activity, "PermissionDescFragment");
        assertNotNull(desc);
        desc.getView().findViewById(R.id.camera_tv_confirm).performClick();
        // Confirming the explanation must request the camera permission first.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered by hand with request code 4008 and PERMISSION_DENIED, because
        // the shadow does not answer permission requests itself.
        activity.onRequestPermissionsResult(4008, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Runs the posted work that shows the tip dialog after the denial.
        shadowOf(Looper.getMainLooper()).idle();

        CameraPermissionTipDialog tip = (CameraPermissionTipDialog) find(activity, "CameraPermissionTipDialog");
        assertNotNull(tip);
        tip.getView().findViewById(R.id.camera_tv_album).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The album choice opens the picker for a result with code 120.
        assertEquals(120, picker.requestCode);
    }

    private static Fragment find(TakePhotoActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void flashWorksOnTheBackCameraOnly() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TakePhotoActivity activity = open("ACTION_GENDER_SWITCH").get();
        android.widget.ImageView flash = activity.findViewById(R.id.icon_flash);

        // On the back camera, the first tap turns the flash on, which the icon's resource shows.
        flash.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_camera_flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        // Switching cameras resets the icon to off.
        activity.findViewById(R.id.icon_reverse_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_camera_flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        // On the front camera, a flash tap only shows this toast.
        assertEquals("前置摄像头没有闪光模式", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    public void singleAndGroupTabsSitBetweenTheTopBarAndTheFaceMask() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TakePhotoActivity activity = open("ACTION_PREDICT_BABY_YOU").get();
        int bar = activity.findViewById(R.id.layout_top_panel).getLayoutParams().height;
        // The mask starts below the top panel and the face scan top area, so its top is the sum of
        // their heights.
        int maskTop = bar + activity.findViewById(R.id.layout_face_scan_top).getLayoutParams().height;
        int top = ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.container_group).getLayoutParams()).topMargin;
        assertTrue(top >= bar);
        // The tabs must start no higher than the bar's bottom and leave at least 34 dp before the
        // mask.
        assertTrue(top + DensityUtils.dp2px(34) <= maskTop);
    }

    /**
     * Measures the view exactly at width by height, lays it out at the origin and draws it into a
     * new ARGB_8888 bitmap. The measure and layout steps are needed because these views are never
     * attached to a window.
     */
    private static Bitmap drawn(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    @Test
    public void scanFrameCutsItsHoleOnlyWithTheMaskAndDrawsOnceDismissed() {
        Application app = RuntimeEnvironment.getApplication();
        OverLayerTopView masked = new OverLayerTopView(app, null);
        OverLayerTopView unmasked = new OverLayerTopView(app,
                Robolectric.buildAttributeSet().addAttribute(R.attr.showMask, "false").build());
        // Drawing at twice the centre coordinates puts the centre rect's middle at the middle of
        // the bitmap.
        int x = (int) masked.getCenterRect().centerX();
        int y = (int) masked.getCenterRect().centerY();
        // Only the masked view leaves a transparent hole at the centre; the one with showMask
        // false paints over it.
        assertEquals(0, Color.alpha(drawn(masked, x * 2, y * 2).getPixel(x, y)));
        assertNotEquals(0, Color.alpha(drawn(unmasked, x * 2, y * 2).getPixel(x, y)));

        masked.setDismissCenterRect(null);
        // No assertion follows: the draw after dismissing with null only has to finish without
        // throwing.
        drawn(masked, x * 2, y * 2);
    }

    @Test
    @Config(qualifiers = "xxxhdpi")
    public void palmPictureWithAnExtendedCornerLooksTheSameWhenRedrawn() {
        Application app = RuntimeEnvironment.getApplication();
        PalmRoundImageView view = new PalmRoundImageView(app,
                Robolectric.buildAttributeSet().addAttribute(R.attr.palm_f_extendBottomRight, "true").build());
        // A 50 by 50 solid green bitmap, drawn into a 200 by 200 view.
        Bitmap palm = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        palm.eraseColor(Color.GREEN);
        view.setImageBitmap(palm);
        // Two draws in a row must give identical bitmaps, so the first draw must leave nothing
        // behind that changes the second.
        assertTrue(drawn(view, 200, 200).sameAs(drawn(view, 200, 200)));
    }

    @Test
    public void palmTextThatFitsTheFirstLinesIsNotSplit() {
        ImageTextView view = new ImageTextView(RuntimeEnvironment.getApplication(), null);
        // Called directly because the view is built with new, not inflated, and the lookups below
        // need its children.
        view.onFinishInflate();
        TextView first = view.findViewById(R.id.tv_palm_content_1);
        ViewGroup.LayoutParams params = first.getLayoutParams();
        params.width = 300;
        params.height = 200;
        // The first text box is fixed at 300 by 200, room enough for the short text.
        first.setLayoutParams(params);
        view.setContent("A long life line");
        // The split is checked only after a full measure, layout and draw at 400 by 400.
        drawn(view, 400, 400);
        assertEquals("A long life line", first.getText().toString());
        // Text that fits the first box leaves the second one empty.
        assertEquals("", ((TextView) view.findViewById(R.id.tv_palm_content_2)).getText().toString());
    }
}
