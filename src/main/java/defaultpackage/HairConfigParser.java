/*
 * Parses the hair config JSON into three lists of string maps, one per group, held in the
 * singleton's public fields, and joins them into one list for display. Each parseConfig call
 * replaces those fields and sets maleStartIndex and femaleStartIndex to where each group begins in
 * the returned list.
 */
package defaultpackage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the hair style list (assets/hair_config): a JSON object with the arrays "hot", "male" and
 * "female", each entry an object of string fields (hairImageURL, groupName and the four eyebrow
 * anchor coordinates in the hair picture's pixels).
 */
public class HairConfigParser {
    private static final HairConfigParser INSTANCE = new HairConfigParser();

    public List<Map<String, String>> hotHairs = new ArrayList<>();
    public List<Map<String, String>> maleHairs = new ArrayList<>();
    public List<Map<String, String>> femaleHairs = new ArrayList<>();
    public int maleStartIndex;
    public int femaleStartIndex;

    public static HairConfigParser getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the hot group (when enabled), then the male and female groups, in that order when
     * maleFirst is set and female first otherwise; the start indices point into that list. The
     * stream is closed.
     */
    public List<Map<String, String>> parseConfig(InputStream in, boolean hotEnabled, boolean maleFirst) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads the whole stream before parsing, because JSONObject takes the full text.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONObject root = new JSONObject(out.toString("UTF-8"));
            hotHairs = readGroup(root.optJSONArray("hot"));
            maleHairs = readGroup(root.optJSONArray("male"));
            // A missing group array gives an empty list. The groups are assigned one by one, so a
            // parse failure in a later group leaves the earlier ones already replaced.
            femaleHairs = readGroup(root.optJSONArray("female"));
        } catch (org.json.JSONException e) {
            // JSON errors reach the caller as IOException, the method's only checked failure.
            throw new IOException(e);
        } finally {
            in.close();
        }
        List<Map<String, String>> all = new ArrayList<>();
        if (hotEnabled) {
            all.addAll(hotHairs);
        }
        List<Map<String, String>> first = maleFirst ? maleHairs : femaleHairs;
        int firstStart = all.size();
        all.addAll(first);
        int secondStart = all.size();
        all.addAll(maleFirst ? femaleHairs : maleHairs);
        // Example: with 3 hot, 5 male and 4 female entries, hot enabled and maleFirst false, the
        // list runs hot 0 to 2, female 3 to 6 and male 7 to 11, so femaleStartIndex is 3 and
        // maleStartIndex is 7.
        maleStartIndex = maleFirst ? firstStart : secondStart;
        femaleStartIndex = maleFirst ? secondStart : firstStart;
        return all;
    }

    private static List<Map<String, String>> readGroup(JSONArray array) throws org.json.JSONException {
        List<Map<String, String>> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every value is read with getString, and each map keeps the item's own keys.
                map.put(key, item.getString(key));
            }
            list.add(map);
        }
        return list;
    }
}
