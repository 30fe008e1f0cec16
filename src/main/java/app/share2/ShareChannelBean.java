/*
 * Holds one share channel's display data and its string options with the current selection; the
 * constructors seed the options, and selectItem moves the selection by index, logging and ignoring
 * out-of-range positions.
 */
package app.share2;

import log.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareChannelBean{

    public String title;
    public String subtitle;
    public List<String> options=new ArrayList<>();
    public String selectedItem; //当前选中Item的值
    public int channelId;
    public int iconRes;

    public String getSelectedItem() {
        return selectedItem;
    }

    /**
     * 获取当前选项栏的选项列表
     * @return
     */
    public List<String> getOptions() {
        return options;
    }


    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getChannelId() {
        return channelId;
    }
    /**
     * Single-option form: the given item becomes both the only option and the selection.
     */
    public ShareChannelBean(String title, String subtitle, int channelId, int iconRes, String selectedItem) {
        this.title = title;
        this.subtitle = subtitle;
        this.channelId = channelId;
        this.iconRes = iconRes;
        this.selectedItem = selectedItem;
        this.options.add(selectedItem);
    }

    /**
     * Selects the first option, so the array must hold at least one entry or options[0] throws.
     */
    public ShareChannelBean(String title, String subtitle, int channelId, int iconRes, String[] options) {
        this.title = title;
        this.subtitle = subtitle;
        this.channelId = channelId;
        this.iconRes = iconRes;
        this.options.addAll(Arrays.asList(options));
        this.selectedItem = options[0];
    }

    /**
     * 选中当前渠道的选项
     * @param selectedPos
     */
    public void selectItem(int selectedPos){
        // With three options, positions 0 to 2 are accepted; 3 or -1 only logs and keeps the old
        // selection.
        if (selectedPos < 0 || selectedPos >= options.size()){
            LogUtils.log("ShareChannelBean", "错误的索引");
            return;
        }
        selectedItem = options.get(selectedPos);
    }
}
