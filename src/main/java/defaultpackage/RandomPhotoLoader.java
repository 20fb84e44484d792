package defaultpackage;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evvemex.camera.image.model.ThumbnailBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Singleton that walks the gallery thumbnails one at a time and keeps up to 5 paths where the
 * detector reports exactly one face. Each detector callback advances the walk, so only one photo
 * is in flight at a time.
 */
public class RandomPhotoLoader implements BitmapPresenter.PresenterListener {

    private final BitmapPresenter faceDetector;
    private int photoIndex = -1;
    private ArrayList<ThumbnailBean> thumbnails;
    private ArrayList<String> detectedPaths;
    private ThumbnailBean currentThumbnail;
    private String currentPath;
    private static volatile RandomPhotoLoader instance;
    private int fetchCount = 0;
    private boolean loading = false;

    private RandomPhotoLoader() {
        faceDetector = new BitmapPresenter();
        faceDetector.setListener(this);
        thumbnails = new ArrayList<>();
        detectedPaths = new ArrayList<>();
    }

    public static RandomPhotoLoader getInstance() {
        if (instance == null) {
            synchronized (RandomPhotoLoader.class) {
                if (instance == null) {
                    instance = new RandomPhotoLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until at least one path is found. Otherwise it picks uniformly among the found
     * paths.
     */
    public String pickRandomPath() {

        if (detectedPaths == null || detectedPaths.size() == 0) {
            return null;
        }
        return detectedPaths.get(new Random().nextInt(detectedPaths.size()));
    }


    /**
     * While a walk is under way, later calls stop at the loading check; once the walk has ended,
     * the next call loads the photos again if none were found, or else goes on with the walk.
     */
    public void refreshPhotos() {
        if (!PathProvider.isReady(AppContext.getContext())) {
            return;
        }

        if (loading) {
            return;
        }

        loading = true;

        if (thumbnails == null || thumbnails.size() == 0) {


            Observable.just("")
                    .map(new Function<String, ArrayList>() {
                        @Override
                        public ArrayList apply(String s) throws Exception {
                            return queryThumbnails(s);
                        }
                    })
                    .observeOn(SchedulerProvider.get().io())
                    .subscribe(
                            RandomPhotoLoader.this::onPhotosLoaded,
                            RandomPhotoLoader::ignoreError
                    );
        } else {
            showNextPhoto();
        }

    }

    private static ArrayList queryThumbnails(String s) throws Exception {

        return ImageEncoder.queryThumbnails(AppContext.getContext(), s);
    }

    private static void ignoreError(Throwable throwable) throws Exception {
        //ignore silently
    }

    /**
     * Both lists are cleared before the result is checked, so an empty or null query leaves no
     * paths and ends the walk.
     */
    private void onPhotosLoaded(ArrayList arrayList) throws Exception {
        thumbnails.clear();
        detectedPaths.clear();
        if (arrayList == null || arrayList.size() == 0) {
            loading = false;
            return;
        }

        thumbnails.addAll(arrayList);
        showNextPhoto();


    }

    /**
     * Stops once 5 paths are collected. photoIndex starts at -1, so the first call reads index 0.
     * It is incremented before the bounds check, so it keeps growing past the end without reading.
     * Where the walk ends, loading is set back to false.
     */
    private void showNextPhoto() {

        if (detectedPaths.size() >= 5) {
            loading = false;
            return;
        }
        photoIndex++;

        if (thumbnails == null) {
            return;
        }

        if (photoIndex > thumbnails.size() - 1) {
            loading = false;
            return;
        }
        Logger.d("wsLog", "nextPhoto");
        if (thumbnails.size() > 0) {

            currentThumbnail = thumbnails.get(photoIndex);
            Bitmap bitmap = decodeBitmap(currentThumbnail.getUri());

            // A photo that can't be decoded is passed over, as no detector callback will come for it.
            if (bitmap != null) {
                detectStartTime = System.currentTimeMillis();
                faceDetector.process(bitmap);
            } else {
                showNextPhoto();
            }
        }
    }

    private long detectStartTime;


    /**
     * Only a result with exactly one face counts. Adding the path posts a PhotoEvent per hit. If
     * currentThumbnail is null, no next photo is requested.
     */
    @Override
    public void onPrimaryResult(@NonNull List<FaceInfo> results) {

        if (results != null && results.size() == 1) {

            Logger.d("wsLog", "检测到 time: " + (System.currentTimeMillis() - detectStartTime));

            if (currentThumbnail != null) {
                detectedPaths.add(
                        currentThumbnail.getUri().toString());
                EventBus.getDefault().post(new PhotoEvent());
                showNextPhoto();
            }
        } else {
            Logger.d("wsLog", "未检测 time: " + (System.currentTimeMillis() - detectStartTime));
            showNextPhoto();
        }
    }

    /**
     * Detector errors skip to the next photo, the same as a miss.
     */
    @Override
    public void onPrimaryError(@NonNull Exception e) {
        Logger.d("wsLog", "onDetectFaceFailure time: " + (System.currentTimeMillis() - detectStartTime));
        showNextPhoto();
    }

    @Override
    public void onSecondaryResult(@NonNull List<FaceInfo> results) {
        if (results != null && results.size() == 1) {

            Logger.d("wsLog", "检测到 time: " + (System.currentTimeMillis() - detectStartTime));

            if (currentThumbnail != null) {
                detectedPaths.add(
                        currentThumbnail.getUri().toString());
                EventBus.getDefault().post(new PhotoEvent());
                showNextPhoto();
            }
        } else {
            Logger.d("wsLog", "未检测 time: " + (System.currentTimeMillis() - detectStartTime));
            showNextPhoto();
        }
    }

    @Override
    public void onSecondaryError(@NonNull Exception e) {
        Logger.d("wsLog", "onDetectFaceLandmarkFailure time: " + (System.currentTimeMillis() - detectStartTime));
        showNextPhoto();
    }


    /**
     * The getBitmap result is replaced by a scaled decode of the resolved path with 400 and 1500,
     * then rotated when readDegree is non-zero. On an exception it returns whatever was assigned
     * before the throw, which is null if getBitmap failed.
     */
    private Bitmap decodeBitmap(Uri uri) {
        if (AppContext.getContext() == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(AppContext.getContext().getContentResolver(), uri);
            currentPath = BitmapDecoder.resolvePath(AppContext.getContext(), uri);
            bitmap = ImageEncoder.scaleBitmap(currentPath, 400, 1500);
            if (!TextUtils.isEmpty(currentPath)) {
                int degree = BitmapDecoder.readDegree(currentPath);
                if (degree != 0) {
                    bitmap = BitmapDecoder.rotate(bitmap, degree);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
