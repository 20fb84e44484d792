/*
 * Reads a shipped asset as UTF-8 text and parses JSON with Gson; readAsset's text can be passed to
 * fromJson along with the target type.
 */
package defaultpackage;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Reads JSON data files shipped in assets.
 */
public class JsonFileUtils {

    /** The asset's text, or null when it can't be read. */
    public static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1, so the whole asset, whatever its size,
            // is read into memory.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        // A Type, unlike a Class, can name generic targets such as a list of items. Malformed JSON
        // throws Gson's JsonSyntaxException.
        return new Gson().fromJson(json, type);
    }
}
