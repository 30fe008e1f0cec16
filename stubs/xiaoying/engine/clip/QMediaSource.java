// Stand-in for the native video engine's QMediaSource (xiaoying.engine.clip, native, not rebuilt):
// the source of a clip or effect (a file path) as it is given.
package xiaoying.engine.clip;

public class QMediaSource {
    public int type;
    public boolean bSubSource;
    public Object source;

    public QMediaSource(int type, boolean bSubSource, Object source) {
        this.type = type;
        this.bSubSource = bSubSource;
        this.source = source;
    }
}
