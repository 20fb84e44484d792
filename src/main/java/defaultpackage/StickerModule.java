/*
 * A presenter that the home page holds; its constructor ignores the context, and it keeps no
 * state.
 */
package defaultpackage;

import android.content.Context;

/**
 * Home's sticker part. The home page only keeps it among its presenters; the meme materials it
 * shows read their templates from EmotionRepository when tapped.
 */
public class StickerModule implements Presenter {

    public StickerModule(Context context) {
    }
}
