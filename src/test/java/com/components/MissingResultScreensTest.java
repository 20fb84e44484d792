/*
 * Checks the result screens for age, gender switch, aging scanner, animal predict and future baby,
 * plus the drawing rules of AgingScannerView. Each screen is launched from home on a generated
 * photo, with the shared report server started before each test. The report tests wait for the
 * save button or loading view to show the result is ready, then check its image key or bitmap. The
 * view tests build an AgingScannerView inside a frame 400 px wide over a 400x500 blue photo and
 * draw it into a bitmap. They then read the positions the view stored back on each FaceRectBean.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.AgeCameraResultBean;
import com.evvemex.camera.bean.face.FaceDetectBeanV4;
import com.evvemex.camera.bean.face.FaceRectBean;
import com.evvemex.camera.bean.face.ScanInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import defaultpackage.AppContext;
import defaultpackage.DensityUtils;

/** The actions whose result screen the code names but doesn't hold. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MissingResultScreensTest {

    @Before
    public void setUp() throws Exception {
        ReportsTestSupport.startServer();
    }

    private static ScanInfo scanOf(String photo) {
        return new ScanInfo(Collections.singletonList(photo));
    }

    @Test
    public void ageCameraShowsThePhotoAgedToFifty() throws Exception {
        String photo = ReportsTestSupport.photo("age", true);
        AgeCameraReportActivity report = ReportsTestSupport.launch(AgeCameraReportActivity.class,
                a -> AgeCameraReportActivity.start(a, new AgeCameraResultBean(), scanOf(photo), "home", "Age", false));

        // The save button turning visible is the sign that the result is ready.
        ReportsTestSupport.waitFor(() -> report.btnSave.getVisibility() == View.VISIBLE);
        assertEquals("1", report.getImageKey());
        assertNotNull(report.getResultBitmap());
    }

    @Test
    public void genderSwitchShowsTheOtherSexFromTheFaceServer() throws Exception {
        String photo = ReportsTestSupport.photo("gender", true);
        AgeCameraResultBean bean = new AgeCameraResultBean();
        bean.sex = 0;
        GenderSwitchReportActivity report = ReportsTestSupport.launch(GenderSwitchReportActivity.class,
                a -> GenderSwitchReportActivity.start(a, bean, scanOf(photo), "home", "Gender", false));

        ReportsTestSupport.waitFor(() -> report.btnSave.getVisibility() == View.VISIBLE);
        assertEquals(200, report.getResultBitmap().getWidth());
    }

    @Test
    public void agingScannerLabelsTheFacesOfThePhoto() throws Exception {
        String photo = ReportsTestSupport.photo("aging", true);
        AgingScannerReportActivity report = ReportsTestSupport.launch(AgingScannerReportActivity.class,
                a -> AgingScannerReportActivity.start(a, new FaceDetectBeanV4(), scanOf(photo), "home", "Aging", false));

        ReportsTestSupport.waitFor(() -> report.findViewById(R.id.iv_loading).getVisibility() == View.GONE);
        assertNotNull(report.getResultBitmap());
    }

    @Test
    public void animalPredictTellsWhichAnimalTheFaceIsLike() throws Exception {
        String photo = ReportsTestSupport.photo("predict", true);
        AnimalPredictReportActivity report = ReportsTestSupport.launch(AnimalPredictReportActivity.class,
                a -> AnimalPredictReportActivity.start(a, new AgeCameraResultBean(), scanOf(photo), "home", "Predict", false));

        ReportsTestSupport.waitFor(() -> report.btnSave.getVisibility() == View.VISIBLE);
        assertEquals(200, report.getResultBitmap().getWidth());
    }

    @Test
    public void aPhotoWithoutAFaceShowsTheErrorDialogWhoseRetryGoesBackToTheCamera() throws Exception {
        String photo = ReportsTestSupport.photo("blank", false);
        AnimalPredictReportActivity report = ReportsTestSupport.launch(AnimalPredictReportActivity.class,
                a -> AnimalPredictReportActivity.start(a, new AgeCameraResultBean(), scanOf(photo), "home", "Predict", false));

        // The error shows as a dialog fragment tagged FaceDetectErrorDialog; the wait ends once
        // the fragment manager holds it.
        ReportsTestSupport.waitFor(() -> report.getSupportFragmentManager().findFragmentByTag("FaceDetectErrorDialog") != null);
        DialogFragment dialog = (DialogFragment) report.getSupportFragmentManager().findFragmentByTag("FaceDetectErrorDialog");
        dialog.getView().findViewById(R.id.camera_tv_retry).performClick();

        // Retry must start the camera with this screen's action and finish the report, so the user
        // shoots again.
        Intent camera = shadowOf(report).getNextStartedActivity();
        assertEquals(TakePhotoActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("ACTION_ANIMAL_PREDICT", camera.getStringExtra("EXTRA_ACTION"));
        assertTrue(report.isFinishing());
    }

    @Test
    public void futureBabyKeepsYourPhotoWhileThePartnersIsTakenThenShowsTheBaby() throws Exception {
        String you = ReportsTestSupport.photo("you", true);
        String partner = ReportsTestSupport.photo("partner", true);
        FutureBabyActivity first = ReportsTestSupport.launch(FutureBabyActivity.class,
                a -> FutureBabyActivity.start(a, "ACTION_PREDICT_BABY_YOU", you, you, "home", false, false));
        // With only your photo, tapping the second image must send the camera off for the
        // partner's photo.
        first.findViewById(R.id.reports_iv_second).performClick();
        Intent camera = shadowOf(first).getNextStartedActivity();
        assertEquals("ACTION_PREDICT_BABY_PARTNER", camera.getStringExtra("EXTRA_ACTION"));

        // The second launch stands for the camera's return with the partner action, which must
        // lead on to the baby result.
        FutureBabyActivity report = ReportsTestSupport.launch(FutureBabyActivity.class,
                a -> FutureBabyActivity.start(a, "ACTION_PREDICT_BABY_PARTNER", partner, partner, "home", false, false));

        ReportsTestSupport.waitFor(() -> report.findViewById(R.id.reports_result_container).getVisibility() == View.VISIBLE);
        String text = ((TextView) report.findViewById(R.id.reports_tv_result)).getText().toString();
        // Either sex counts, since the test only checks that a baby result text is shown.
        assertTrue(text.equals(report.getString(R.string.reports_baby_boy)) || text.equals(report.getString(R.string.reports_baby_girl)));
    }

    /**
     * Each face is a 60 x 60 box in photo pixels at the given corner; scale is passed through to
     * the view.
     */
    private static FaceRectBean face(int left, int top, float scale) {
        FaceRectBean face = new FaceRectBean();
        face.setGender("male");
        face.setAge(30);
        face.setLeft(left);
        face.setTop(top);
        face.setWidth(60);
        face.setHeight(60);
        face.setScale(scale);
        return face;
    }

    /** A 400 px wide aging view over a 400x500 photo, laid out in a frame at the given height. */
    private static AgingScannerView scanner(List<FaceRectBean> faces, int height) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        FrameLayout frame = new FrameLayout(app);
        AgingScannerView view = new AgingScannerView(app);
        frame.addView(view, new FrameLayout.LayoutParams(400, height));
        Bitmap photo = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        view.setFaceBeans(faces);
        view.setBitmap(photo);
        layout(frame);
        return view;
    }

    private static void layout(View frame) {
        // Width is fixed at 400 while height may reach 1000, so a view that asks for more than its
        // set height can grow.
        frame.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        frame.layout(0, 0, 400, frame.getMeasuredHeight());
    }

    private static Bitmap draw(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    @Test
    public void agingScannerPutsEachLabelOverItsOwnFaceAndDropsOneOfTwoOverlappingLabels() {
        FaceRectBean left = face(40, 200, 0.5f);
        FaceRectBean right = face(280, 200, 0.5f);
        draw(scanner(new ArrayList<>(Arrays.asList(left, right)), 500));
        float side = DensityUtils.dp(16);
        for (FaceRectBean bean : Arrays.asList(left, right)) {
            // The view maps x into the width left after a margin of side on each edge, scaled by
            // the face's own scale of 0.5, then shifts it by side; the face centre is left + 30.
            // If dp(16) gives 16 px, the left face's label centres at 70 * 368 / 400 * 0.5 + 16 =
            // 48.2 and the right's at 310 * 0.92 * 0.5 + 16 = 158.6, within 1 px.
            float centre = (bean.getLeft() + 30) * (400 - 2 * side) / 400 * 0.5f + side;
            assertEquals(centre, (bean.getEffectLeft() + bean.getEffectRight()) / 2, 1f);
        }

        FaceRectBean first = face(100, 200, 1f);
        // Offset by only 4 px, the two 60 px boxes nearly coincide, so exactly one of their labels
        // must be marked omitted.
        FaceRectBean second = face(104, 204, 1f);
        draw(scanner(new ArrayList<>(Arrays.asList(first, second)), 500));
        assertTrue(first.isOmitted() != second.isOmitted());
    }

    @Test
    public void agingScannerShowsAPhotoWithoutFacesAndCentresTheAgeOnItsLabel() {
        // An empty list and null must both draw without throwing.
        draw(scanner(new ArrayList<>(), 500));
        draw(scanner(null, 500));

        FaceRectBean bean = face(100, 200, 1f);
        AgingScannerView view = scanner(new ArrayList<>(Collections.singletonList(bean)), 500);
        float[] textCentre = new float[1];
        // Overriding drawText records where the text's vertical centre lands: the baseline y plus
        // the middle of the font's top and bottom.
        view.draw(new Canvas(Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                Paint.FontMetrics metrics = paint.getFontMetrics();
                textCentre[0] = y + (metrics.top + metrics.bottom) / 2;
                super.drawText(text, x, y, paint);
            }
        });
        assertEquals((bean.getEffectTop() + bean.getEffectBottom()) / 2, textCentre[0], 0.5f);
    }

    @Test
    public void agingScannerThatGrowsForALabelAboveThePhotoFillsTheNewHeight() {
        // A face only 10 px below the top puts its label above the photo, and the view must grow
        // by 20 dp to hold it.
        FaceRectBean bean = face(170, 10, 1f);
        AgingScannerView view = scanner(new ArrayList<>(Collections.singletonList(bean)), 500);
        draw(view);
        // Laying out again applies the height the view asked for during the first draw.
        layout((View) view.getParent());
        assertEquals(500 + DensityUtils.dp(20), view.getHeight());

        Bitmap shot = draw(view);
        // The photo ends 16 dp above the view's bottom; a pixel 2 px above that edge must still be
        // the blue photo, proving it was stretched to the new height.
        int bottom = view.getHeight() - DensityUtils.dp(16);
        assertEquals(Color.BLUE, shot.getPixel(200, bottom - 2));
        // With the photo drawn from 36 dp down to bottom, one photo pixel spans scaleY view
        // pixels. The expected label bottom is the face top less a third of the face height,
        // shifted by 36 dp; if dp(1) is 1 px the height is 520, bottom 504, scaleY 0.936 and the
        // label bottom 9.36 - 18.72 + 36 = 26.64.
        float scaleY = (float) (bottom - DensityUtils.dp(36)) / 500;
        assertEquals(10 * scaleY - 60 * scaleY / 3 + DensityUtils.dp(36), bean.getEffectBottom(), 1f);
    }
}
