package musicdao;

import com.dordeno.wecycle.module.db.entity.TopMusic;

/**
 * Looks up rows of the top-music table by file path or by library media id. The table is filled
 * by the music library when it downloads a track; that library is not part of this build, so the
 * table stays empty and every lookup finds nothing.
 */
public class TopMusicDao {

    private static final TopMusicDao INSTANCE = new TopMusicDao();

    public static TopMusicDao getInstance() {
        return INSTANCE;
    }

    public TopMusic queryByPath(String path) {
        return null;
    }

    public TopMusic queryById(long mediaId) {
        return null;
    }
}
