/*
 * Opens each dialog fragment on a bare AppCompatActivity host and checks its layout and buttons.
 * show() commits through the fragment manager and idles the main looper so the view exists before
 * lookup. Buttons are clicked with performClick, and the looper or the pending transactions run
 * again before isAdded is checked, because dismissal is itself a queued fragment transaction.
 * Listener results are captured in one-element arrays or a list, since lambdas can only write
 * through effectively final locals.
 */
package com.evvemex.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.evvemex.camera.mvp.view.dialog.FaceErrorDialog;
import com.evvemex.camera.mvp.view.dialog.UnlockFunDialog;
import com.evvemex.camera.mvp.view.dialog.UnlockFunTextDialog;
import com.evvemex.camera.mvp.view.dialog.VideoAdConfirmDialog;
import com.evvemex.camera.mvp.view.fragment.ResultPageRetainFragment;
import com.evvemex.camera.mvp.view.fragment.UnlockFuncPreviewDialogFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import defaultpackage.PrefsSettings;

/** The dialogs that no screen shows yet open with their layouts and close from their buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogsTest {


    /**
     * Runs only tasks already due on the paused main looper; delayed tasks stay queued until the
     * clock is moved.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * dialog.show only enqueues the transaction, so getView would return null without the idle;
     * one tag serves all dialogs because each is closed before the next opens.
     */
    private static View show(FragmentManager fm, DialogFragment dialog) {
        dialog.show(fm, "dialog");
        idle();
        return dialog.getView();
    }

    @Test
    public void unlockDialogsOpenAndCloseFromTheirButtons() {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        FragmentManager fm = host.getSupportFragmentManager();

        UnlockFunDialog unlock = new UnlockFunDialog();
        View view = show(fm, unlock);
        View cancel = view.findViewById(R.id.tv_cancel);
        // The cancel button starts hidden and appears only after a delayed task, which the
        // two-second clock advance below runs.
        assertEquals(View.INVISIBLE, cancel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, cancel.getVisibility());
        view.findViewById(R.id.tv_sure).performClick();
        idle();
        assertFalse(unlock.isAdded());

        UnlockFunTextDialog text = new UnlockFunTextDialog();
        show(fm, text).findViewById(R.id.tv_cancel).performClick();
        idle();
        assertFalse(text.isAdded());

        // Its yes button pulses in a loop, so only the fragment transactions are run here.
        VideoAdConfirmDialog confirm = new VideoAdConfirmDialog();
        // showNow runs the transaction immediately, so the view exists without idling the looper
        // that drives the animation.
        confirm.showNow(fm, "confirm");
        view = confirm.getView();
        assertEquals(host.getString(R.string.home_video_confirm_title), ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        view.findViewById(R.id.btn_no).performClick();
        // The dismissal stays pending until executePendingTransactions runs it; the looper is not
        // idled, for the same reason.
        fm.executePendingTransactions();
        assertFalse(confirm.isAdded());
    }

    @Test
    public void resultRetainCountsShowsAndReportsContinue() {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        // The counter persists in preferences across tests, so the check is relative: a stored 3
        // must become 4 after the page opens.
        int before = PrefsSettings.getFilterResultRetainTimes();
        boolean[] continued = {false};
        // newInstance receives the fragment manager and shows the page itself; the idle below
        // commits that and lets the count be stored.
        ResultPageRetainFragment retain = ResultPageRetainFragment.newInstance(host.getSupportFragmentManager(), "Cartoon", "HomePage");
        retain.setListener(new ResultPageRetainFragment.ResultActionListener() {
            @Override
            public void onQuit() {
            }

            @Override
            public void onContinue() {
                continued[0] = true;
            }
        });
        idle();
        assertEquals(before + 1, PrefsSettings.getFilterResultRetainTimes());
        // Continue both reports to the listener and dismisses the page, so both are checked after
        // one idle.
        retain.getView().findViewById(R.id.tv_continue).performClick();
        idle();
        assertTrue(continued[0]);
        assertFalse(retain.isAdded());
    }

    @Test
    public void faceErrorDialogWithoutCancelRunsItsAction() {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        boolean[] ran = {false};
        // The assertions that follow show that this argument set yields no cancel button and a
        // dialog that cannot be cancelled; the view already exists, so this show helper commits
        // before it returns.
        FaceErrorDialog dialog = FaceErrorDialog.show(host, R.string.title_dialog_no_network, -1, R.string.set_network, null, () -> ran[0] = true);
        View view = dialog.getView();
        assertNotNull(view);
        assertEquals(View.GONE, view.findViewById(R.id.tv_cancel).getVisibility());
        assertFalse(dialog.isCancelable());
        view.findViewById(R.id.tv_sure).performClick();
        idle();
        assertTrue(ran[0]);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void previewUnlockCallsItsListenerAndCloses() {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        boolean[] unlocked = {false};
        UnlockFuncPreviewDialogFragment preview = UnlockFuncPreviewDialogFragment.newInstance(R.drawable.ic_flow_meme_big, null, false);
        preview.setUnlockListener(() -> unlocked[0] = true);
        View view = show(host.getSupportFragmentManager(), preview);
        // A non-null drawable shows that the resource passed to newInstance reached the preview
        // image.
        assertNotNull(((android.widget.ImageView) view.findViewById(R.id.iv_preview)).getDrawable());
        view.findViewById(R.id.tv_unlock).performClick();
        idle();
        assertTrue(unlocked[0]);
        assertFalse(preview.isAdded());
    }

    @Test
    public void unlockAndConfirmDialogsTellTheirListenersWhichButtonWasTapped() throws Exception {
        // An earlier click may have left the per-frame click gate shut, so it is opened before any
        // tap is recorded.
        com.components.CameraTestMedia.enableClicks();
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        FragmentManager fm = host.getSupportFragmentManager();
        List<String> taps = new ArrayList<>();

        UnlockFunDialog unlock = new UnlockFunDialog();
        // Each dialog gets both listeners, so the list shows which one fired, not merely that one
        // did.
        unlock.setSureListener(v -> taps.add("unlock sure"));
        unlock.setCloseListener(v -> taps.add("unlock close"));
        show(fm, unlock).findViewById(R.id.tv_sure).performClick();
        idle();

        UnlockFunTextDialog text = new UnlockFunTextDialog();
        text.setSureListener(v -> taps.add("text sure"));
        text.setCloseListener(v -> taps.add("text close"));
        show(fm, text).findViewById(R.id.tv_cancel).performClick();
        idle();

        VideoAdConfirmDialog confirm = new VideoAdConfirmDialog();
        confirm.setYesListener(() -> taps.add("confirm yes"));
        confirm.setNoListener(() -> taps.add("confirm no"));
        confirm.showNow(fm, "confirm");
        confirm.getView().findViewById(R.id.btn_yes).performClick();
        fm.executePendingTransactions();

        // Content and order together prove that each dialog called exactly one listener, the one
        // for the tapped button; a close listener that also fired on dismiss would add an extra
        // entry.
        assertEquals(Arrays.asList("unlock sure", "text close", "confirm yes"), taps);
        assertFalse(unlock.isAdded() || text.isAdded() || confirm.isAdded());
    }
}
