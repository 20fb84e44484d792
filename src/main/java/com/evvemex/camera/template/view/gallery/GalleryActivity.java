/*
 * Runs the gallery screen in one of three modes read from the launching Intent, and hosts a
 * GalleryFragment that shows the list. The fragment's ListGridAdapter calls back into this
 * activity in three ways: for the day-grouped rows (buildItemList), for taps while picking
 * (onThumbnailClick) and for every selection change (onSelectionChanged). The activity's own
 * picked list holds the template photos in tap order. onSelectionChanged recomputes the title and
 * the button visibility from that list and from the adapter's multi-select state. The Next button
 * hands the picked photos to CollageActivity as BitmapBeans.
 */
package com.evvemex.camera.template.view.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.image.model.BitmapBean;
import com.evvemex.camera.image.model.ThumbnailBean;
import com.evvemex.camera.template.view.collage.CollageActivity;

import defaultpackage.FilterPresenter;
import defaultpackage.ThumbnailCache;
import defaultpackage.ThumbnailLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * The photo gallery, in three modes: picking the photos a template takes (then the collage
 * opens), picking one photo to replace one in the collage, and browsing the saved works (share or
 * delete several at once). The list itself is a GalleryFragment.
 */
public class GalleryActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Mode values travel in EXTRA_MODE. Only MODE_WORKS counts as not picking in isPicking, so
     * MODE_TEMPLATE and MODE_REPLACE share the picking paths.
     */
    public static final int MODE_WORKS = 0;
    public static final int MODE_TEMPLATE = 1;
    public static final int MODE_REPLACE = 2;

    /** Request code of the collage opened with a template; the collage checks it. */
    public static final int REQUEST_TEMPLATE = 108;

    /**
     * Extra keys shared by the three launchers and onCreate; the spellings must stay as they are,
     * or values put by start will read back as defaults.
     */
    private static final String EXTRA_MODE = "extra_gallery_mode";
    private static final String EXTRA_PKG = "IMAGE_TMEPLATE_PKG_NAME";
    private static final String EXTRA_IMG_NUM = "EXTRA_IMG_NUM";
    private static final String EXTRA_ENTRANCE = "EXTRA_MAIN_BTN_ENTRANCE";
    private static final String EXTRA_AD_SHOWED = "extra_ad_showed";

    /**
     * Copied from the Intent in onCreate and never changed afterwards.
     */
    private int mode;
    private String pkgName;
    private int imageCount;
    private String entrance;
    private boolean adShowed;
    /**
     * Template picks in tap order; its size never exceeds imageCount because onThumbnailClick
     * refuses adds at the limit.
     */
    private final ArrayList<ThumbnailBean> picked = new ArrayList<>();

    private GalleryFragment fragment;
    private TextView titleView;
    private View worksButton;
    private View shareButton;
    private View deleteButton;
    private View nextButton;

    /**
     * Picks imgCount photos for the template, then opens the collage.
     */
    public static void start(Context context, String pkgName, int imgCount, String entrance, boolean adShowed) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_TEMPLATE);
        intent.putExtra(EXTRA_PKG, pkgName);
        intent.putExtra(EXTRA_IMG_NUM, imgCount);
        intent.putExtra(EXTRA_ENTRANCE, entrance);
        intent.putExtra(EXTRA_AD_SHOWED, adShowed);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Picks one photo and returns it as Bundle "images" holding the BitmapBean "images".
     */
    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_REPLACE);
        // A replacement always takes exactly one photo; the first tap returns it.
        intent.putExtra(EXTRA_IMG_NUM, 1);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Browses the saved works.
     */
    public static void startWorks(Context context) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_WORKS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frames_activity_gallery);
        Intent intent = getIntent();
        // With no mode extra the screen opens as the works browser.
        mode = intent.getIntExtra(EXTRA_MODE, MODE_WORKS);
        pkgName = intent.getStringExtra(EXTRA_PKG);
        // Clamped to at least 1, so a missing or zero count still lets one photo be picked and
        // Next be enabled.
        imageCount = Math.max(1, intent.getIntExtra(EXTRA_IMG_NUM, 1));
        entrance = intent.getStringExtra(EXTRA_ENTRANCE);
        adShowed = intent.getBooleanExtra(EXTRA_AD_SHOWED, false);

        titleView = findViewById(R.id.frames_gallery_title);
        worksButton = findViewById(R.id.frames_gallery_works);
        shareButton = findViewById(R.id.frames_gallery_share);
        deleteButton = findViewById(R.id.frames_gallery_delete);
        nextButton = findViewById(R.id.frames_gallery_next);
        findViewById(R.id.frames_gallery_back).setOnClickListener(this);
        worksButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Any presenter change sets RESULT_OK and refreshes the title and buttons. The OK result
        // stays set even if the user then leaves with back.
        FilterPresenter presenter = new FilterPresenter(new FilterPresenter.ChangeListener() {
            @Override
            public void onChanged(int what) {
                setResult(RESULT_OK);
                onSelectionChanged();
            }
        });
        // The null third argument is passed as is; the fragment's adapter is read later through
        // fragment.getAdapter(), which may return null.
        fragment = new GalleryFragment(new ThumbnailLoader(), presenter, null);
        // commitNow attaches the fragment synchronously, so the onSelectionChanged call below
        // already finds the fragment in place.
        getSupportFragmentManager().beginTransaction().replace(R.id.frames_gallery_container, fragment).commitNow();
        // Sets the first title and buttons; the adapter may not exist yet, in which case
        // multi-select counts as off.
        onSelectionChanged();
    }

    /**
     * The list loads once its view is there; later resumes keep what is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fragment.onDataLoaded();
    }

    /**
     * True for both template and replace modes.
     */
    public boolean isPicking() {
        return mode != MODE_WORKS;
    }

    public int getMode() {
        return mode;
    }

    /**
     * The type code of what the list shows: 0 all saved works, 1 photos to pick from.
     */
    public String getListType() {
        return mode == MODE_WORKS ? "0" : "1";
    }

    public int getGridColumns() {
        return 4;
    }

    public int getGridRows() {
        return 2;
    }

    /**
     * Switches the list between browsing and multi-select.
     */
    public void setAdapterMode(ListGridAdapter adapter) {
        // Flips multi-select: off becomes on, and on becomes off, which also unchecks every
        // thumbnail.
        adapter.setCheckable(!adapter.isMultiSelect());
    }

    public void exitEditMode() {
        // Safe to call before the fragment or its adapter exist; it does nothing unless
        // multi-select is on.
        ListGridAdapter adapter = fragment == null ? null : fragment.getAdapter();
        if (adapter != null && adapter.isMultiSelect()) {
            adapter.setCheckable(false);
        }
    }

    /**
     * Groups the thumbnails by day: each day's header (with its count in familyItemMap) and then its
     * thumbnails in rows of columns.
     */
    public ArrayList<Object> buildItemList(ArrayList<ThumbnailBean> thumbnails, LinkedHashMap<String, Integer> familyItemMap,
                                           ThumbnailCache cache, int columns) {
        // A fixed Locale.US keeps the day keys as ASCII digits whatever the device language. A new
        // formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // LinkedHashMap keeps days in the order their first thumbnail appears, so the input order
        // decides header order.
        LinkedHashMap<String, ArrayList<ThumbnailBean>> days = new LinkedHashMap<>();
        for (ThumbnailBean bean : thumbnails) {
            long time = bean.getDateTaken();
            // media store dates come in seconds or milliseconds
            String day = format.format(new Date(time < 100000000000L ? time * 1000 : time));
            ArrayList<ThumbnailBean> list = days.get(day);
            if (list == null) {
                list = new ArrayList<>();
                days.put(day, list);
            }
            list.add(bean);
        }
        ArrayList<Object> items = new ArrayList<>();
        for (String day : days.keySet()) {
            ArrayList<ThumbnailBean> list = days.get(day);
            // familyItemMap receives the full count for each day; the adapter writes it next to
            // the header. It is added to, never cleared, here.
            familyItemMap.put(day, list.size());
            items.add(day);
            for (int i = 0; i < list.size(); i += columns) {
                // The last row of a day may be short: 10 thumbnails with 4 columns give rows of 4,
                // 4 and 2. The adapter hides the empty cells.
                ThumbnailBean[] row = new ThumbnailBean[Math.min(columns, list.size() - i)];
                for (int j = 0; j < row.length; j++) {
                    row[j] = list.get(i + j);
                }
                items.add(row);
            }
        }
        return items;
    }

    /**
     * A tap while picking: a replacement returns at once; for a template the photo is added or
     * removed until the template's count is reached.
     */
    public void onThumbnailClick(ThumbnailBean bean) {
        // A replacement returns at once with no multi-pick state. The result Intent carries a
        // Bundle under "images" that itself holds the BitmapBean under "images".
        if (mode == MODE_REPLACE) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("images", toBitmapBean(bean));
            setResult(RESULT_OK, new Intent().putExtra("images", bundle));
            finish();
            return;
        }
        // A second tap on a picked photo removes it. At the limit, taps on new photos are ignored
        // rather than replacing an older pick.
        if (picked.remove(bean)) {
            bean.setSelected(false);
        } else if (picked.size() < imageCount) {
            picked.add(bean);
            bean.setSelected(true);
        }
        // The adapter also calls notifyDataSetChanged after this, so the selected overlay is
        // redrawn.
        onSelectionChanged();
    }

    public ArrayList<ThumbnailBean> getPicked() {
        return picked;
    }

    /**
     * Updates the title and which buttons show.
     */
    public void onSelectionChanged() {
        // Returns early when called before onCreate has bound the views.
        if (titleView == null) {
            return;
        }
        ListGridAdapter adapter = fragment == null ? null : fragment.getAdapter();
        boolean multi = adapter != null && adapter.isMultiSelect();
        if (isPicking()) {
            // In both picking modes the title shows the target count and the current pick count.
            titleView.setText(getString(R.string.frames_pick_photos, imageCount, picked.size()));
        } else if (multi) {
            // In the works browser during multi-select the title is the number of checked
            // thumbnails.
            titleView.setText(String.valueOf(adapter.getSelectedItems().size()));
        } else {
            titleView.setText(R.string.frames_my_works);
        }
        worksButton.setVisibility(mode == MODE_TEMPLATE ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(mode == MODE_TEMPLATE ? View.VISIBLE : View.GONE);
        // Next is enabled only when exactly imageCount photos are picked; onClick checks the same
        // rule again before launching.
        nextButton.setEnabled(picked.size() == imageCount);
        shareButton.setVisibility(multi ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(multi ? View.VISIBLE : View.GONE);
    }

    private static BitmapBean toBitmapBean(ThumbnailBean bean) {
        // The type argument is 4 when ThumbnailLoader.isVideo reports the path as a video,
        // otherwise 0.
        return new BitmapBean(bean.getPath(), bean.getUri(), ThumbnailLoader.isVideo(bean.getPath()) ? 4 : 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.frames_gallery_back) {
            fragment.onViewSelected(v);
        } else if (id == R.id.frames_gallery_works) {
            startWorks(this);
        } else if (id == R.id.frames_gallery_share) {
            // Share and delete go to the fragment only when at least one thumbnail is checked.
            if (fragment.getAdapter() != null && !fragment.getAdapter().getSelectedItems().isEmpty()) {
                fragment.onViewClicked(v);
            }
        } else if (id == R.id.frames_gallery_delete) {
            if (fragment.getAdapter() != null && !fragment.getAdapter().getSelectedItems().isEmpty()) {
                fragment.onDeleteClicked(v);
            }
        } else if (id == R.id.frames_gallery_next) {
            // Conversion keeps the tap order of picked, so the collage receives photos in the
            // order they were chosen.
            if (picked.size() == imageCount) {
                ArrayList<BitmapBean> beans = new ArrayList<>();
                for (ThumbnailBean bean : picked) {
                    beans.add(toBitmapBean(bean));
                }
                CollageActivity.launchWithTemplate(this, beans, pkgName, REQUEST_TEMPLATE, entrance, adShowed);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the fragment reports that it handled back, the activity stays open; otherwise
        // normal back behaviour finishes it.
        if (fragment != null && fragment.handleKey(KeyEvent.KEYCODE_BACK, null)) {
            return;
        }
        super.onBackPressed();
    }
}
