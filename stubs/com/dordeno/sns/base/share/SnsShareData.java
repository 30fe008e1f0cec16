// Stand-in for the SNS share library's share data (not served): what a share sends - text, a video
// or an image file, a link - and the title of the chooser (the share strategy puts the target
// package there).
package com.dordeno.sns.base.share;

public class SnsShareData {
    public final String shareText;
    public final String video;
    public final String image;
    public final String shareUrl;
    public final String chooserTitle;

    private SnsShareData(Builder builder) {
        shareText = builder.shareText;
        video = builder.video;
        image = builder.image;
        shareUrl = builder.shareUrl;
        chooserTitle = builder.chooserTitle;
    }

    public static class Builder {
        public String shareText;
        public String video;
        public String image;
        public String shareUrl;
        public String chooserTitle;

        public SnsShareData build() {
            return new SnsShareData(this);
        }
    }
}
