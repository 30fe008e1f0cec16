package musicdao;

import com.dordeno.wecycle.module.db.entity.UserMusic;

/**
 * Looks up rows of the user-music table by file path. The table is filled by the music library
 * when the user records or imports a sound; that library is not part of this build, so the table
 * stays empty and every lookup finds nothing.
 */
public class UserMusicDao {

    private static final UserMusicDao INSTANCE = new UserMusicDao();

    public static UserMusicDao getInstance() {
        return INSTANCE;
    }

    public UserMusic queryByPath(String path) {
        return null;
    }
}
