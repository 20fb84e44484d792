/*
 * Binds face-scan entries into a recycler list. Each row's icon gets an aspect ratio from its
 * layout type and a 24dp corner radius. Item 18 is loaded through the image library with fade-in,
 * and once it is displayed a mask is set on its drawable; its overlay view shows only for layout
 * type 2. Every other item sets the icon resource directly and hides the overlay.
 */
package defaultpackage;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.FaceScanBean;
import com.evvemex.camera.template.widget.RoundSketchImageView;

import java.util.List;

import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;

public class FaceScanAdapter extends BaseRecyclerAdapter<FaceScanBean, BaseViewHolder> {


    public FaceScanAdapter(List<FaceScanBean> data) {
        super(R.layout.item_main_fragment_data, data);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, final FaceScanBean item) {


        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) helper.findView(R.id.iv_icon).getLayoutParams();

        // Layout type 1 gives a wide 336:128 cell; any other value falls back to the taller
        // 162:188. The leading h in the ratio string tells ConstraintLayout to derive the height
        // from the width.
        if (item.getLayoutType() == 1) {
            layoutParams.dimensionRatio = "h,336:128";

        } else {
            layoutParams.dimensionRatio = "h,162:188";
        }
        // The params are set again so that the changed ratio takes effect on a recycled row.
        helper.findView(R.id.iv_icon).setLayoutParams(layoutParams);
        final RoundSketchImageView imageView = helper.findView(R.id.iv_icon);
        imageView.setRadius(DensityUtils.dp2px(24.0f));

        if (item.getItemId() == 18) {
            // the mask over this item is only shown for layout type 2
            if (item.getLayoutType()==2){
                helper.setVisible(R.id.iv_mask, true);
            } else {
                helper.setVisible(R.id.iv_mask, false);
            }
            // The listener is attached before displayResource so it is in place when loading
            // completes. It unwraps the displayed drawable and sets the mask only when the result
            // is a MaskDrawable; other drawables are left as they are.
            imageView.setDisplayListener(new DisplayListener() {
                @Override
                public void onStarted() {

                }

                @Override
                public void onCompleted(Drawable resultDrawable, ImageFrom imageFrom, DisplayInfo displayInfo) {
                    Drawable drawable = DrawableUtils.unwrapDrawable(
                            imageView.getDrawable());
                    if (drawable instanceof MaskDrawable) {
                        MaskDrawable maskDrawable = (MaskDrawable) drawable;
                        maskDrawable.setMask(0xFFFF);
                    }
                }

                @Override
                public void onCanceled(CancelCause cause) {

                }

                @Override
                public void onError(ErrorCause cause) {

                }
            });
            imageView.getOptions().setFadeInDisplay(true);
            imageView.displayResource(item.getIconResId());
        } else {
            // Recycled holders may still show the overlay from an item 18 row, so it is hidden
            // explicitly here.
            helper.setVisible(R.id.iv_mask, false);
            helper.setImageResource(R.id.iv_icon, item.getIconResId());
        }
    }

    public void setLoading(boolean finish) {
    }


    public void clearData() {
    }

}
