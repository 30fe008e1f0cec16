// Stand-in for the native video engine's QSlideShowSession (xiaoying.engine.slideshowsession, native,
// not rebuilt): a slide-show session holds the music file and range it is given.
package xiaoying.engine.slideshowsession;

import xiaoying.engine.base.QRange;

public class QSlideShowSession {
    private String music;
    private QRange musicRange;

    public int SetMusic(String path, QRange range) {
        music = path;
        musicRange = range;
        return 0;
    }

    public String GetMusic() {
        return music;
    }

    public QRange GetMusicRange() {
        return musicRange;
    }
}
