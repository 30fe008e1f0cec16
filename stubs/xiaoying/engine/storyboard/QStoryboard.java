// Stand-in for the native video engine's QStoryboard (xiaoying.engine.storyboard, native, not
// rebuilt): a storyboard holds what it is given (its duration in ms and its editable texts) and
// copies them, and stands as one clip for thumbnails; it renders nothing.
package xiaoying.engine.storyboard;

import xiaoying.engine.base.QTextAnimationInfo;
import xiaoying.engine.clip.QClip;

public class QStoryboard {
    private int duration;
    private QTextAnimationInfo[] textAnimationInfos = new QTextAnimationInfo[0];
    private final QClip dataClip = new QClip();
    private String watermark = "";

    /**
     * The storyboard as one clip, for thumbnails.
     */
    public QClip getDataClip() {
        return dataClip;
    }

    /**
     * The watermark picture drawn over the storyboard; "" for none.
     */
    public void setWatermark(String path) {
        watermark = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public QTextAnimationInfo[] getTextAnimationInfoArray() {
        return textAnimationInfos;
    }

    public void setTextAnimationInfoArray(QTextAnimationInfo[] infos) {
        textAnimationInfos = infos == null ? new QTextAnimationInfo[0] : infos;
    }

    /**
     * Copies this storyboard into target; 0 on success.
     */
    public int duplicate(QStoryboard target) {
        if (target == null) {
            return 1;
        }
        target.duration = duration;
        target.textAnimationInfos = textAnimationInfos.clone();
        return 0;
    }

    /**
     * A copy of this storyboard.
     */
    public QStoryboard DuplicateStoryboard() {
        QStoryboard copy = new QStoryboard();
        duplicate(copy);
        return copy;
    }

    /** The clips inserted into the storyboard, in order. */
    private final java.util.List<QClip> clips = new java.util.ArrayList<>();

    public int insertClip(QClip clip, int index) {
        clips.add(Math.min(Math.max(index, 0), clips.size()), clip);
        return 0;
    }

    public int getClipCount() {
        return clips.size();
    }

    public QClip getClip(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    public int unInit() {
        clips.clear();
        return 0;
    }
}
