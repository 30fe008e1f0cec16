package themeapi;

import themedata.ThemeRequest;

/**
 * Applies a lyric template's theme to the project open in the engine, with the music and lyrics
 * it is given.
 */
public class ThemeLyricApi {

    public interface ApplyListener {
        void onStart();

        void onFailed(String error);

        void onSuccess(Object result);
    }

    private ThemeRequest appliedTheme;
    private int musicStartPos;
    private int musicLength;
    private String musicPath;
    private String lyricPath;

    public ThemeRequest createRequest(String filePath, long ttid, String title) {
        return new ThemeRequest(filePath, ttid, title);
    }

    /**
     * Reports start, then success with the request once the theme is the project's, or failure
     * when the request names no template file.
     */
    public void apply(ThemeRequest request, ApplyListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        if (request == null || request.filePath == null || request.filePath.isEmpty()) {
            if (listener != null) {
                listener.onFailed("no template file");
            }
            return;
        }
        appliedTheme = request;
        if (listener != null) {
            listener.onSuccess(request);
        }
    }

    public ThemeRequest getAppliedTheme() {
        return appliedTheme;
    }

    /**
     * The music the theme plays: from startPos (ms) for length (ms), and its lyrics file.
     */
    public void setMusicLyric(int startPos, int length, String musicPath, String lyricPath) {
        this.musicStartPos = startPos;
        this.musicLength = length;
        this.musicPath = musicPath;
        this.lyricPath = lyricPath;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public String getLyricPath() {
        return lyricPath;
    }

    public int getMusicStartPos() {
        return musicStartPos;
    }

    public int getMusicLength() {
        return musicLength;
    }
}
