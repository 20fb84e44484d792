/*
 * Builds one shared list of three age presets, for 50, 70 and 90, once in a static initializer
 * when the class loads.
 */
package defaultpackage;

import com.evvemex.camera.R;

import java.util.ArrayList;
import java.util.List;

public class AgeStyleRegistry {
    /**
     * Entries are added in ascending age, so index 0 is the 50 preset and index 2 the 90 preset.
     */
    public static List<AgeStyle> ageStyles = new ArrayList<AgeStyle>();

    static {
        AgeStyle style = new AgeStyle(R.drawable.year_old_50,
                50, R.drawable.age_texture_50, 0.4f, 0.3f);
        ageStyles.add(style);

        style = new AgeStyle(R.drawable.year_old_70,
                70, R.drawable.age_texture_70, 0.7f, 0.5f);
        ageStyles.add(style);

        style = new AgeStyle(R.drawable.year_old_90,
                90, R.drawable.age_texture_90, 1.0f, 0.5f);
        ageStyles.add(style);
    }
}
