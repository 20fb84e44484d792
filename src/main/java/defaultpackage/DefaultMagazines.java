/*
 * Seeds four built-in templates, numbered by photo count and list order, and answers where any
 * template's mask comes from. Built-in rows have an empty apk url, which makes getApkResources
 * return the app's own resources. getMaskResId then finds their drawable from the package name's
 * suffix. A downloaded template's file is decoded directly as the mask bitmap, and getMaskPath
 * asks ResourceManager for the stored location.
 */
package defaultpackage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.evvemex.camera.template.bean.MagazineBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The templates built into the app, and where any template keeps its mask. A mask is an image
 * whose fully transparent areas are the photo slots. Built-in masks are drawables named
 * frames_mask_ plus the last part of the package name; a downloaded template's package file is
 * its mask.
 */
public class DefaultMagazines {

    public static final String PKG_PREFIX = "com.evvemex.camera.template.";

    /**
     * Rows seeded into the template table on first start.
     */
    public static List<MagazineBean> getMagazines() {
        List<MagazineBean> list = new ArrayList<>();
        list.add(create("single", "Single", 1, 0));
        list.add(create("duo", "Duo", 2, 1));
        list.add(create("trio", "Trio", 3, 2));
        list.add(create("quad", "Quad", 4, 3));
        return list;
    }

    private static MagazineBean create(String key, String name, int imageNum, int index) {
        MagazineBean bean = new MagazineBean();
        bean.setPackageName(PKG_PREFIX + key);
        bean.setName(name);
        bean.setSrcImageNum(imageNum);
        bean.setLocalIndex(index);
        // The empty url is what marks the row as built in for getApkResources and loadMaskBitmap.
        bean.setApkUrl("");
        bean.setIcon("");
        return bean;
    }

    /**
     * Resources holding a template's mask: the app's own for built-in templates (no package file)
     * and for a package file that exists; null when the package file is gone.
     */
    public static Resources getApkResources(Context context, String apkUrl) {
        // An empty url and an existing file both get the app's resources; only a url whose file is
        // missing gives null.
        if (TextUtils.isEmpty(apkUrl) || new File(apkUrl).exists()) {
            return context.getResources();
        }
        return null;
    }

    /**
     * The mask drawable of a built-in template, or 0.
     */
    public static int getMaskResId(Resources resources, MagazineBean bean) {
        String pkg = bean.getPackageName();
        if (pkg == null || !pkg.startsWith(PKG_PREFIX)) {
            return 0;
        }
        // The text after PKG_PREFIX names the drawable; e.g. the prefix plus duo looks up
        // frames_mask_duo, and getIdentifier answers 0 when no such drawable exists.
        return resources.getIdentifier("frames_mask_" + pkg.substring(PKG_PREFIX.length()), "drawable", "com.evvemex.camera");
    }

    /**
     * Where a downloaded template's mask is stored.
     */
    public static String getMaskPath(Context context, MagazineBean bean) {
        // The path is looked up in ResourceManager by package name, not taken from the apk url
        // that loadMaskBitmap reads.
        return ResourceManager.getInstance().getResourcePath(bean.getPackageName());
    }

    /**
     * Decodes the mask from the template's package file; null when there is none.
     */
    public static Bitmap loadMaskBitmap(Context context, MagazineBean bean) {
        String apkUrl = bean.getApkUrl();
        // Built-in templates have no file, so they get null here; their mask comes from
        // getMaskResId instead.
        if (TextUtils.isEmpty(apkUrl) || !new File(apkUrl).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(apkUrl);
    }
}
