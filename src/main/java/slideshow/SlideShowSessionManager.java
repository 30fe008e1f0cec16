/*
 * Creates one QSlideShowSession on the first call and hands that same one to every caller; the
 * getter is synchronized, so concurrent first calls cannot create two.
 */
package slideshow;

import xiaoying.engine.slideshowsession.QSlideShowSession;

/**
 * Holds the slide-show session the editors share, made on first use.
 */
public class SlideShowSessionManager {
    private static final SlideShowSessionManager INSTANCE = new SlideShowSessionManager();

    private QSlideShowSession slideShowSession;

    public static SlideShowSessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized QSlideShowSession getSlideShowSession() {
        if (slideShowSession == null) {
            slideShowSession = new QSlideShowSession();
        }
        return slideShowSession;
    }
}
