/*
 * Builds a flat, ordered list of ethnicity rows for an expandable list: group headers of item type
 * 1, each followed by its type-2 children when the matching header in the previous list was
 * expanded. Children come from three static, insertion-ordered maps of name to code. buildTree
 * calls collectChildren once for each group, then appends two childless rows.
 */
package defaultpackage;

import com.evvemex.camera.bean.face.EthnicityBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class EthnicityRepository {

    private static EthnicityRepository instance = null;

    /**
     * LinkedHashMap keeps insertion order, so children appear in the order the static block adds
     * them.
     */
    private static LinkedHashMap<String, String> whiteMap = new LinkedHashMap<>();
    private static LinkedHashMap<String, String> asianMap = new LinkedHashMap<>();
    private static LinkedHashMap<String, String> latinoMap = new LinkedHashMap<>();

    static {
        //white
        whiteMap.put("Caucasian", "0");
        whiteMap.put("Middle Eastern/North African", "1");
        //asian
        asianMap.put("East Asian", "2");
        asianMap.put("Southeast Asian", "3");
        asianMap.put("South Asian", "4");
        //Hispanic/Latino
        latinoMap.put("Hispanic", "5");
        latinoMap.put("Latino", "6");
    }

    public static EthnicityRepository getInstance() {
        if (instance == null) {
            synchronized (EthnicityRepository.class) {
                if (instance == null) {
                    instance = new EthnicityRepository();
                }
            }
        }
        return instance;
    }

    private EthnicityRepository() {

    }

    /**
     * Pass the list currently shown; with null or empty input, every group comes back collapsed.
     * For example, if the previous Asian header was expanded, the result is White, Asian, East
     * Asian, Southeast Asian, South Asian, Hispanic/Latino, Black, Other.
     */
    public List<EthnicityBean> buildTree(List<EthnicityBean> currentEthnicityDatas) {
        List<EthnicityBean> originList = new ArrayList<>();

        EthnicityBean parent = new EthnicityBean(1, "White", "0");
        originList.add(parent);
        List<EthnicityBean> temp = collectChildren(currentEthnicityDatas, whiteMap, parent.getItemName());
        // A header is marked expanded only when it receives children, so a header with none stays
        // collapsed.
        if (temp != null && temp.size() > 0) {
            parent.setExpand(true);
            originList.addAll(temp);
        }

        parent = new EthnicityBean(1, "Asian", "0");
        originList.add(parent);
        temp = collectChildren(currentEthnicityDatas, asianMap, parent.getItemName());
        if (temp != null && temp.size() > 0) {
            parent.setExpand(true);
            originList.addAll(temp);
        }

        parent = new EthnicityBean(1, "Hispanic/Latino", "0");
        originList.add(parent);
        temp = collectChildren(currentEthnicityDatas, latinoMap, parent.getItemName());
        if (temp != null && temp.size() > 0) {
            parent.setExpand(true);
            originList.addAll(temp);
        }
        // Black carries code 7 and has no children; Other below has none either and cannot be
        // selected.
        EthnicityBean bean = new EthnicityBean(1, "Black", "7");
        originList.add(bean);
        bean.setHasChild(false);

        bean = new EthnicityBean(1, "Other", "0");
        bean.setSelAble(false);
        originList.add(bean);
        bean.setHasChild(false);


        return originList;
    }

    private List<EthnicityBean> collectChildren(List<EthnicityBean> currentEthnicityDatas, HashMap<String, String> mapData, String parentName) {

        // Returns null rather than an empty list, and buildTree checks for both.
        if (currentEthnicityDatas == null || currentEthnicityDatas.size() == 0) {
            return null;
        }

        List<EthnicityBean> list = new ArrayList<>();

        boolean isExpand = false;
        for (EthnicityBean item : currentEthnicityDatas) {
            // The item-type check keeps a child such as East Asian, which also ends with Asian,
            // from being taken for the Asian header; the first matching header decides.
            if (item.getItemType() == 1 && (item.getItemName().endsWith(parentName))) {
                isExpand = item.isExpand();
                break;
            }
        }

        if (isExpand) {
            for (String key : mapData.keySet()) {
                EthnicityBean child = new EthnicityBean(2, key, mapData.get(key));
                list.add(child);
            }
        }
        return list;
    }

}
