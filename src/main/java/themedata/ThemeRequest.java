package themedata;

/**
 * A template theme to apply to the project: the template file, its id and its title.
 */
public class ThemeRequest {
    public final String filePath;
    public final long ttid;
    public final String title;

    public ThemeRequest(String filePath, long ttid, String title) {
        this.filePath = filePath;
        this.ttid = ttid;
        this.title = title;
    }
}
