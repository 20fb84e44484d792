package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.AgeCameraResultBean;
import com.evvemex.camera.bean.face.FaceDetectBeanV4;
import com.evvemex.camera.bean.face.ScanInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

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

        ReportsTestSupport.waitFor(() -> report.getSupportFragmentManager().findFragmentByTag("FaceDetectErrorDialog") != null);
        DialogFragment dialog = (DialogFragment) report.getSupportFragmentManager().findFragmentByTag("FaceDetectErrorDialog");
        dialog.getView().findViewById(R.id.camera_tv_retry).performClick();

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
        first.findViewById(R.id.reports_iv_second).performClick();
        Intent camera = shadowOf(first).getNextStartedActivity();
        assertEquals("ACTION_PREDICT_BABY_PARTNER", camera.getStringExtra("EXTRA_ACTION"));

        FutureBabyActivity report = ReportsTestSupport.launch(FutureBabyActivity.class,
                a -> FutureBabyActivity.start(a, "ACTION_PREDICT_BABY_PARTNER", partner, partner, "home", false, false));

        ReportsTestSupport.waitFor(() -> report.findViewById(R.id.reports_result_container).getVisibility() == View.VISIBLE);
        String text = ((TextView) report.findViewById(R.id.reports_tv_result)).getText().toString();
        assertTrue(text.equals(report.getString(R.string.reports_baby_boy)) || text.equals(report.getString(R.string.reports_baby_girl)));
    }
}
