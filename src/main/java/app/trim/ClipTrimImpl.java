/*
 * Trims the first clip of the host's storyboard: setRange stores the millisecond bounds, writes
 * them to the clip as a start-plus-length range, refreshes the display and seeks to 0, while
 * commit pushes the length to the clip info and notifies listeners. getTrimParams and getRange
 * read the clip's range back.
 */
package app.trim;

import com.lorlavia.mobile.tools.service.tool.trim.bean.TrimOutParams;
import com.selterel.mobile.engine.Output;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.QStoryboard;

public class ClipTrimImpl implements TrimApi {


    public static final String TAG = "ClipAPIImpl";

    /**
     * Listeners notified by commit with the last start and end passed to setRange.
     */
    public Output<TrimListener> listeners = new Output<>();
    public TrimContext host;

    public int startMs;
    public int endMs;


    public ClipTrimImpl(TrimContext host) {
        this.host = host;
    }

    @Override
    public TrimOutParams getTrimParams(){
        QStoryboard storyboard = host.getStoryboard();
        if (storyboard == null) return null;
        QClip firstClip = storyboard.getClip(0);
        if (firstClip == null) return null;
        QRange trimRange = (QRange) firstClip.getProperty(12292);
        QMediaSource firstClipSource = (QMediaSource)firstClip.getProperty(12290);
        String filePath = (String) firstClipSource.getSource();
        int trimStart = trimRange.get(0);
        // The range holds start and length, so the end is their sum; start 1000 and length 4000
        // give end 5000.
        int trimEnd = trimRange.get(0) + trimRange.get(1);
        return new TrimOutParams(filePath, trimStart, trimEnd, null,0,false,false);
    }

    @Override
    public Output<TrimListener> getOutput() {
        return listeners;
    }

    @Override
    public QRange getRange() {
        QStoryboard storyboard = host.getStoryboard();
        if (storyboard != null) {
            QClip clip = storyboard.getClip(0);
            if (clip == null) return null;
            return (QRange) clip.getProperty(12292);
        }
        return null;
    }

    @Override
    public void commit() {

        // Uses the bounds stored by setRange, so a commit before any setRange records 0.
        host.getDataApi().getClipInfo().setDuration(endMs -  startMs);


        for (TrimListener listener : listeners) {
            listener.onRangeChanged(startMs, endMs);
        }
    }

    @Override
    public void setRange(int startMs, int endMs) {
        this.startMs = startMs;
        this.endMs = endMs;

        QStoryboard storyboard = host.getStoryboard();
        // Converts the end to a length: 2000 to 7000 becomes QRange(2000, 5000).
        QRange range = new QRange(startMs, endMs - startMs);
        QClip clip = storyboard.getClip(0);
        clip.setProperty(12292, range);
        host.getEngine().getEngineWork().refreshDisplay(storyboard.getDataClip(), 11, null);
        host.getEngine().getPlayerControl().seekTo(0);
    }
}
