/*
 * Collects export data for one clip: target paths, a list of mask-path lists, per-index lists of
 * SourceHeadInfo and an image order value. The add methods append to the public collections, and
 * the getters return those same collections, so callers see and can change the plan's own lists.
 */
package app.export.plan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClipPlan {
    public List<String> targetPaths = new ArrayList<>();
    public List<List<String>> maskPathLists = new ArrayList<>();
    public HashMap<Integer, List<SourceHeadInfo>> headInfosByIndex =
            new HashMap<Integer, List<SourceHeadInfo>>();
    public int imageOrder;

    public void addTargetPath(String path) {
        targetPaths.add(path);
    }

    /**
     * The list for an index is created on first use, so later calls with the same index append to
     * that one stored list.
     */
    public void addHeadInfo(int index, SourceHeadInfo headInfo) {
        if (!headInfosByIndex.containsKey(index)) {
            headInfosByIndex.put(index, new ArrayList<SourceHeadInfo>());
        }
        headInfosByIndex.get(index).add(headInfo);
    }

    public void addMaskPaths(List<String> maskPaths) {
        maskPathLists.add(maskPaths);
    }

    public List<String> getTargetPaths() {
        return targetPaths;
    }

    /**
     * An unknown index gets a new empty list that is not stored, so adding to it leaves the plan
     * unchanged.
     */
    public List<SourceHeadInfo> getHeadInfos(int index) {
        if (headInfosByIndex.containsKey(index)) {
            return headInfosByIndex.get(index);
        }
        return new ArrayList<SourceHeadInfo>();
    }

    public int getImageOrder() {
        return imageOrder;
    }

    public List<List<String>> getMaskPaths() {
        return maskPathLists;
    }

    public void setImageOrder(int order) {
        imageOrder = order;
    }
}
