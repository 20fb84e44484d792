/*
 * Lists the templates stored on the device that have a package file. Each row shows the template's
 * icon, its name with its photo count, and a delete link. The list is rebuilt from ResourceManager
 * on every onResume and after each delete. A row tap opens GalleryActivity with that template's
 * package name and photo count. A delete removes the record and its package file, then marks the
 * result as OK for the caller.
 */
package com.evvemex.camera.template.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.MagazineBean;
import com.evvemex.camera.template.view.gallery.GalleryActivity;

import defaultpackage.ImageLoadHelper;
import defaultpackage.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded templates: tapping one picks photos for it, "Delete" removes it from the device.
 */
public class MyTemplateActivity extends AppCompatActivity {

    private final List<MagazineBean> templates = new ArrayList<>();
    private ListView listView;
    private View emptyView;
    /**
     * getView ignores convertView and builds a new row on each call, so rows are never recycled.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return templates.size();
        }

        @Override
        public Object getItem(int position) {
            return templates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createRow(templates.get(position));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frames_activity_my_template);
        findViewById(R.id.frames_my_template_back).setOnClickListener(v -> finish());
        listView = findViewById(R.id.frames_my_template_list);
        emptyView = findViewById(R.id.frames_my_template_empty);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            MagazineBean bean = templates.get(position);
            // The template's package name and photo count go to the gallery, so it can pick that
            // many photos.
            GalleryActivity.start(this, bean.getPackageName(), bean.getSrcImageNum(), "MyTemplate", false);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes the list reflect downloads or deletions made on other
        // screens.
        reload();
    }

    /**
     * Downloaded templates are the ones with a package file; built-in ones are not listed.
     */
    private void reload() {
        templates.clear();
        for (MagazineBean bean : ResourceManager.getInstance().queryMagazines(false)) {
            // Entries whose package URL is null or empty are skipped.
            if (!TextUtils.isEmpty(bean.getApkUrl())) {
                templates.add(bean);
            }
        }
        adapter.notifyDataSetChanged();
        // The empty placeholder shows only when the filtered list has no entries.
        emptyView.setVisibility(templates.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void delete(MagazineBean bean) {
        // The record goes first, then the file at the package path. The result of File.delete is
        // not checked.
        ResourceManager.getInstance().removeMagazine(bean.getPackageName());
        new File(bean.getApkUrl()).delete();
        // RESULT_OK tells the caller that the set of templates changed.
        setResult(RESULT_OK);
        reload();
    }

    private View createRow(final MagazineBean bean) {
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp in pixels: at density 2.0 this is 24 px, with 12 px above and below the row.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        ImageView icon = new ImageView(this);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The icon is 56 dp square, for example 168 px at density 3.0.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        row.addView(icon, new LinearLayout.LayoutParams(size, size));
        ImageLoadHelper.loadImage(this, bean.getIcon(), R.drawable.default_image, icon);
        TextView name = new TextView(this);
        name.setPadding(pad, 0, pad, 0);
        name.setTextColor(getResources().getColor(R.color.frames_dark_text));
        name.setText(bean.getName() + "  (" + bean.getSrcImageNum() + ")");
        // Zero width with weight 1 gives the name all the space the icon and delete link leave,
        // which pushes the link to the right edge.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView delete = new TextView(this);
        delete.setText(R.string.frames_delete);
        delete.setTextColor(getResources().getColor(R.color.accent_color));
        delete.setPadding(pad, pad, 0, pad);
        // A focusable child inside a ListView row usually stops the row's item click from firing,
        // so the link gives up focus while keeping its own click.
        delete.setFocusable(false);
        delete.setOnClickListener(v -> delete(bean));
        row.addView(delete);
        return row;
    }
}
