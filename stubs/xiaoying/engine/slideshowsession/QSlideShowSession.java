// Stand-in for the native video engine's QSlideShowSession (xiaoying.engine.slideshowsession, native,
// not rebuilt): a slide-show session holds the music file and range it is given.
package xiaoying.engine.slideshowsession;

import xiaoying.engine.base.QRange;

public class QSlideShowSession {
    private String music;
    private String defaultMusic;
    private QRange musicRange;

    public int SetMusic(String path, QRange range) {
        if (defaultMusic == null) {
            defaultMusic = path;
        }
        music = path;
        musicRange = range;
        return 0;
    }

    /**
     * The first music the session was given (the template's own).
     */
    public String GetDefaultMusic() {
        return defaultMusic;
    }

    public String GetMusic() {
        return music;
    }

    public QRange GetMusicRange() {
        return musicRange;
    }
}
