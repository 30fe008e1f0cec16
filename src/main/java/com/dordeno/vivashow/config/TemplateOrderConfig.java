/*
 * Describes an ordering of templates. It holds an open switch, a map from string keys to
 * PlaceConfig entries (each a topN count and an int array of places), a plan letter, and two
 * counts n1 and n2. defaultValue and testValue build fixed instances, and the setters let callers
 * swap in the switch or the map.
 */
package com.dordeno.vivashow.config;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TemplateOrderConfig implements Serializable {

    // 开关
    private String open = "close";

    private Map<String, PlaceConfig> hotTemplates;

    private String newUserPlan = "C";

    private int n1 = 10;

    private int n2 = 10;

    public static TemplateOrderConfig defaultValue() {
        TemplateOrderConfig value = new TemplateOrderConfig();
        value.open = "close";
        // Collections.emptyMap is immutable, so putting entries into the map a default instance
        // returns throws; replace the whole map with setHotTemplates instead.
        value.hotTemplates = Collections.emptyMap();
        return value;
    }

    public static TemplateOrderConfig testValue() {
        TemplateOrderConfig value = new TemplateOrderConfig();
        value.open = "open";

        Map<String, PlaceConfig> hotTemplates = new HashMap<>();
        // In each sample entry topN equals the length of its places array, for example 4 with {0,
        // 3, 5, 18}.
        hotTemplates.put("202005141914255510", new PlaceConfig(3, new int[]{1, 4, 7}));
        hotTemplates.put("202002281414377616", new PlaceConfig(4, new int[]{0, 3, 5, 18}));
        hotTemplates.put("202001081946079398", new PlaceConfig(3, new int[]{1, 4, 7}));
        value.hotTemplates = hotTemplates;
        return value;
    }

    public boolean isOpen() {
        return "open".equalsIgnoreCase(open);
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public Map<String, PlaceConfig> getHotTemplates() {
        // Never returns null, but it returns the stored map itself, so changes made through it
        // affect this instance.
        return hotTemplates == null ? Collections.emptyMap() : hotTemplates;
    }

    public boolean isOpenNewUserPlanC() {
        // Compares case-sensitively, so only exactly "C" matches. Because the default is "C", this
        // is true unless the data sets another plan.
        return "C".equals(newUserPlan);
    }

    public void setHotTemplates(Map<String, PlaceConfig> hotTemplates) {
        this.hotTemplates = hotTemplates;
    }

    public int getN1() {
        return n1;
    }

    public int getN2() {
        return n2;
    }

    @Override
    public String toString() {
        return "TemplateOrderConfig{" +
                "open='" + open + '\'' +
                ", hotTemplates=" + hotTemplates +
                ", newUserPlan='" + newUserPlan + '\'' +
                ", n1=" + n1 +
                ", n2=" + n2 +
                '}';
    }

    /**
     * A plain holder for one map entry. When it is built with the no-argument constructor, topN is
     * 0 and places is null, while defaultValue sets places to an empty array instead.
     */
    public static class PlaceConfig implements Serializable {
        int topN;

        private int[] places;

        public PlaceConfig(int topN, int[] places) {
            this.topN = topN;
            this.places = places;
        }

        public PlaceConfig() {

        }

        public int[] getPlaces() {
            return places;
        }

        public int getTopN() {
            return topN;
        }


        public static PlaceConfig defaultValue() {
            PlaceConfig value = new PlaceConfig();
            value.topN = 0;
            value.places = new int[]{};
            return value;
        }

        public void setPlaces(int[] places) {
            this.places = places;
        }

        public void setTopN(int topN) {
            this.topN = topN;
        }

        @Override
        public String toString() {
            // Arrays.toString prints the array contents, and prints "null" when places was never
            // set.
            return "PlaceConfig{" +
                    "topN=" + topN +
                    ", places=" + Arrays.toString(places) +
                    '}';
        }
    }
}
