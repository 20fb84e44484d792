/*
 * Shows a card-shaped overlay on a report with a blurred copy of an image, a description text and
 * a watch-ad button. loadBlur blurs the image through RxJava and shows it on the main thread.
 * setVisibility then chooses between a one-time frame-animation guide and a looping pulse on the
 * button. The first-to-result flag in PrefsSettings decides which one runs, and a button click
 * clears that flag. Clicks, visibility and the tracking strings from setTrackInfo also drive the
 * analytics events.
 */
package com.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import defaultpackage.AppContext;
import defaultpackage.Analytics;
import defaultpackage.BitmapBlur;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import defaultpackage.PrefsSettings;
import defaultpackage.RenderScriptBlur;
import defaultpackage.SchedulerProvider;

/**
 * Child views exist only after onFinishInflate, so it must be inflated from XML before its setters
 * are used.
 */
public class ReportMaskLayout extends CardView implements View.OnClickListener {

    private ImageView blurImage;
    private TextView descText;
    private View watchAdButton;
    private ImageView guideImage;
    private View.OnClickListener watchAdListener;
    private String pageEntrance;
    private String functionItem;
    private boolean fixedDesc;
    /**
     * Counts watch-ad clicks. Once it is above 0, setVisibility switches the description text.
     */
    private int clickCount;
    private AnimatorSet pulseAnimator;
    private Disposable disposable;

    public ReportMaskLayout(Context context) {
        super(context);
    }

    public ReportMaskLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportMaskLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Attaches the inner layout to this card, then binds its views. Elevation and corner
        // radius start at 0 so the card draws flat.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_report_mask, this, true);
        blurImage = findViewById(R.id.iv_mask_blur);
        descText = findViewById(R.id.tv_desc);
        watchAdButton = findViewById(R.id.btn_watch_ad);
        watchAdButton.setOnClickListener(this);
        guideImage = findViewById(R.id.iv_guide);
        setCardElevation(0);
        setRadius(0);
    }

    protected void startGuide() {
        guideImage.setVisibility(View.VISIBLE);
        // The guide image's background must be an AnimationDrawable or this cast fails.
        AnimationDrawable drawable = (AnimationDrawable) guideImage.getBackground();
        if (drawable != null) {
            drawable.start();
        }
    }

    /**
     * Leaves the guide image visible and only stops its frames. The early return skips a guide
     * that was never shown.
     */
    public void stopGuide() {
        if (guideImage.getVisibility() != View.VISIBLE) {
            return;
        }
        AnimationDrawable drawable = (AnimationDrawable) guideImage.getBackground();
        if (drawable != null) {
            drawable.stop();
        }
    }

    public void setWatchAdBtnOnClickListener(OnClickListener listener) {
        watchAdListener = listener;
    }

    public void setBlurBitmap(Bitmap bitmap) {
        // Corner radius 0 gives square corners.
        loadBlur(bitmap, 0);
    }

    public void loadBlur(Bitmap bitmap, float radius) {
        // radius sets the card's corner radius, not the blur strength, which is fixed at 25 in
        // blur.
        setRadius(radius);
        if (disposable != null) {
            disposable.dispose();
        }
        // The previous subscription is disposed first so an older blur cannot overwrite a newer
        // one. There is no subscribeOn, so the copy and the blur run on the calling thread, and
        // only the display is moved to the main thread. The blur works on a mutable ARGB_8888 copy
        // rather than the passed bitmap.
        disposable = Observable.just(bitmap.copy(Bitmap.Config.ARGB_8888, true))
                .map(ReportMaskLayout::blur)
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(this::showBlur);
    }

    // RenderScript blur from API 18 on, software blur below.
    private static Bitmap blur(Bitmap bitmap) throws Exception {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ?
                RenderScriptBlur.blur(AppContext.getContext(), bitmap, 25) : BitmapBlur.blur(bitmap, 25, true);
    }

    private void showBlur(Bitmap bitmap) throws Exception {
        if (blurImage != null) {
            blurImage.setImageBitmap(bitmap);
        }
    }

    public void setBlurBitmapScaleType(ImageView.ScaleType scaleType) {
        if (blurImage != null) {
            blurImage.setScaleType(scaleType);
        }
    }

    public void fadeIn() {
        if (blurImage != null) {
            // Fades in from fully transparent to opaque over 500 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(blurImage, "alpha", 0, 1);
            animator.setDuration(500);
            animator.start();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Does nothing until a listener is set. The flag is cleared before the listener runs, so
        // later visibility changes start the pulse instead of the guide.
        if (watchAdListener != null) {
            PrefsSettings.clearFirstToResult();
            clickCount++;
            watchAdListener.onClick(v);
            Analytics.logEvent("FilterResultWatchVideo", new String[]{
                    "pageEntrance", pageEntrance
                    , "functionItem", functionItem});
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposes the pending blur so its result is not delivered to a view that has been
        // removed.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void setTrackInfo(String pageEntrance, String functionItem) {
        this.pageEntrance = pageEntrance;
        this.functionItem = functionItem;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires when an ancestor changes. It therefore logs whenever this
        // view's tree becomes visible, with whatever tracking strings are set at that moment.
        if (visibility == VISIBLE) {
            Analytics.logEvent("FilterResultShadow", new String[]{
                    "pageEntrance", pageEntrance
                    , "functionItem", functionItem});
        }
    }

    public void setFixedDesc(boolean fixedDesc) {
        this.fixedDesc = fixedDesc;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(this, visibility);
        // Switches the description to the shared text after at least one click, unless
        // setFixedDesc(true) was called.
        if (!fixedDesc && visibility == VISIBLE && clickCount > 0) {
            descText.setText(R.string.ad_dialog_desc_fun_all);
        }
        if (visibility == VISIBLE) {
            if (PrefsSettings.isFirstToResult()) {
                startGuide();
            } else {
                startPulse();
            }
        } else {
            if (pulseAnimator != null) {
                // super.setVisibility has already run, so when cancel ends the set, the end
                // listener sees a non-visible view and does not restart it.
                pulseAnimator.cancel();
            }
            stopGuide();
        }
    }

    private void startPulse() {
        // Built once and reused. Each cycle scales the button up to 1.15 over 300 ms and back over
        // 300 ms, so one pulse takes 600 ms.
        if (pulseAnimator == null) {
            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.15f);
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.15f);
            ObjectAnimator pulse1Animator = ObjectAnimator.ofPropertyValuesHolder(watchAdButton, scaleXHolder, scaleYHolder);
            pulse1Animator.setDuration(300);
            scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.15f, 1f);
            scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.15f, 1f);
            ObjectAnimator pulse2Animator = ObjectAnimator.ofPropertyValuesHolder(watchAdButton, scaleXHolder, scaleYHolder);
            pulse2Animator.setDuration(300);

            pulseAnimator = new AnimatorSet();
            pulseAnimator.play(pulse1Animator).before(pulse2Animator);
            pulseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Restarts the set at its end to loop indefinitely, but only while attached and
                    // visible. This way a detached or hidden view stops pulsing.
                    if (isAttachedToWindow() && getVisibility() == VISIBLE && watchAdButton != null) {
                        pulseAnimator.start();
                    }
                }
            });
        }
        pulseAnimator.start();
    }
}
