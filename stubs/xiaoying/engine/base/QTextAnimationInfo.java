// Stand-in for the native video engine's QTextAnimationInfo (xiaoying.engine.base, native, not
// rebuilt): one editable text of a template's storyboard.
package xiaoying.engine.base;

public class QTextAnimationInfo {
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
