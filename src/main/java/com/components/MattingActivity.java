/*
 * Builds a pager of preview pages for all models, grouped by type 1, 2 and then 3. Each page is
 * created from its index within its type plus the type. getTakePhotoExtra maps the page on screen
 * back to the model's index in ModelManager's full list. The pages list and the page arguments are
 * filled in the same order, so one pager position refers to the same model in both.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.evvemex.camera.R;
import com.evvemex.camera.mvp.view.fragment.MattingModelPreviewFragment;

import defaultpackage.DensityUtils;
import defaultpackage.ListItem;
import defaultpackage.ModelManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The cut-out scenes, one MattingModelPreviewFragment page each, grouped by type (car, landscape,
 * nature). A page's "use" button goes on to the camera with the page's model.
 */
public class MattingActivity extends BaseMvpActivity {

    /**
     * Eight dp in pixels, worked out once when the class loads.
     */
    public static final int PREVIEW_RADIUS = DensityUtils.dp(8);

    private ViewPager viewPager;
    private final List<ListItem> pages = new ArrayList<>();

    public static void start(Context context, String from, boolean lock) {
        Intent intent = new Intent(context, MattingActivity.class);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_LOCK_FUN", lock);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_matting;
    }

    @Override
    protected void initView() {
        String from = getIntent().getStringExtra("EXTRA_FROM");
        boolean lock = getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false);
        List<ListItem> models = ModelManager.getInstance().getModels();
        List<int[]> pageArgs = new ArrayList<>();
        // Types are visited in ascending order, and each type keeps the order of the full list.
        for (int type = 1; type <= 3; type++) {
            List<ListItem> ofType = getModelList(type, models);
            for (int i = 0; i < ofType.size(); i++) {
                pages.add(ofType.get(i));
                // Each page argument holds the index within its type and the type itself. For
                // example, the second type-2 model gives {1, 2}.
                pageArgs.add(new int[]{i, type});
            }
        }
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The state adapter can recreate fragments at any time, so each one is rebuilt
                // from these stored arguments.
                int[] args = pageArgs.get(position);
                return MattingModelPreviewFragment.newInstance(args[0], args[1], from, lock);
            }

            @Override
            public int getCount() {
                return pageArgs.size();
            }
        });
    }

    /** The models of one type, in list order. */
    public List<ListItem> getModelList(int type, List<ListItem> models) {
        List<ListItem> result = new ArrayList<>();
        for (ListItem item : models) {
            if (item.getType() == type) {
                result.add(item);
            }
        }
        return result;
    }

    /** The shown page's model as an index into ModelManager's whole list, as the camera takes it. */
    public int getTakePhotoExtra() {
        // With no pages there is no current item to look up, so 0 is returned.
        if (pages.isEmpty()) {
            return 0;
        }
        // indexOf compares with equals, so the result is the position of the first matching model
        // in the full list.
        return ModelManager.getInstance().getModels().indexOf(pages.get(viewPager.getCurrentItem()));
    }
}
