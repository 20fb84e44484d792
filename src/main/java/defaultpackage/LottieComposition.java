/*
 * Holds the parsed data of one Lottie animation: canvas bounds, frame range and rate, the layer
 * list with an id lookup, precomposition layers, images, fonts and glyphs. init supplies every
 * field at once and must run first, because toString, layerModelForId and getPrecompLayers
 * dereference fields it sets. Durations are derived from the frame range and rate. Warnings are
 * logged and collected in a set.
 */
package defaultpackage;

import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.v4.util.LongSparseArray;
import android.support.v4.util.SparseArrayCompat;
import android.util.Log;

import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.model.Font;
import com.airbnb.lottie.model.FontCharacter;
import com.airbnb.lottie.model.layer.Layer;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Animation composition data: bounds, frame range, layers and their assets.
 */
public class LottieComposition {
  private final PerformanceTracker performanceTracker = new PerformanceTracker();
  /**
   * A set, so a repeated warning is stored once even though it is logged each time.
   */
  private final HashSet<String> warnings = new HashSet<>();

  private Rect bounds;
  private float startFrame;
  private float endFrame;
  private float frameRate;
  private List<Layer> layers;
  private LongSparseArray<Layer> layerMap;
  private Map<String, List<Layer>> precomps;
  private Map<String, LottieImageAsset> images;
  /** Map of font names to fonts */
  private Map<String, Font> fonts;
  private SparseArrayCompat<FontCharacter> characters;

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("LottieComposition:\n");
    for (Layer layer : layers) {
      sb.append(layer.toString("\t"));
    }
    return sb.toString();
  }

  /**
   * Stores each argument reference as given, without copying, so later changes to these
   * collections show through the composition.
   */
  public void init(Rect bounds, float startFrame, float endFrame, float frameRate,
      List<Layer> layers, LongSparseArray<Layer> layerMap,
      Map<String, List<Layer>> precomps, Map<String, Font> fonts,
      SparseArrayCompat<FontCharacter> characters, Map<String, LottieImageAsset> images) {
    this.bounds = bounds;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
    this.frameRate = frameRate;
    this.layers = layers;
    this.layerMap = layerMap;
    this.precomps = precomps;
    this.fonts = fonts;
    this.characters = characters;
    this.images = images;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public void addWarning(String warning) {
    Log.w("LOTTIE", warning);
    warnings.add(warning);
  }

  public void setPerformanceTrackingEnabled(boolean enabled) {
    performanceTracker.setEnabled(enabled);
  }

  public PerformanceTracker getPerformanceTracker() {
    return performanceTracker;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public Layer layerModelForId(long id) {
    // Returns null when no layer has this id.
    return layerMap.get(id);
  }

  public Rect getBounds() {
    return bounds;
  }

  public float getDurationMs() {
    // Frames divided by rate, times 1000, truncated to whole milliseconds by the long cast. Frames
    // 0 to 90 at 30 fps give 3000; frames 0 to 10 at 3 fps give 3333.33, cut to 3333.
    return (long)(getDurationFrames() / frameRate * 1000);
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public float getStartFrame() {
    return startFrame;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public float getEndFrame() {
    return endFrame;
  }

  public float getFrameRate() {
    return frameRate;
  }

  public List<Layer> getLayers() {
    return layers;
  }

  @Nullable
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public List<Layer> getPrecompLayers(String id) {
    // Null when no precomposition has this id.
    return precomps.get(id);
  }

  public SparseArrayCompat<FontCharacter> getCharacters() {
    return characters;
  }

  public Map<String, LottieImageAsset> getImages() {
    return images;
  }

  public Map<String, Font> getFonts() {
    return fonts;
  }

  public float getDurationFrames() {
    // Length of the frame range, end minus start; for example, frames 10 to 70 give 60.
    return endFrame - startFrame;
  }
}
