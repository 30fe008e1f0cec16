package app.share2;

/**
 * What one share sends: a file (mediaPath, also kept as imagePath or filePath), its text and link,
 * and how it is sent (shareType: 0 text, 1 the file, 2 the file with its text, 3 a web link).
 */
public class ShareBean {
    public String mediaPath;
    public String imagePath;
    public String filePath;
    public String shareText;
    public String shareUrl;
    public int shareType = 1;
}
