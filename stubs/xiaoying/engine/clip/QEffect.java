// Stand-in for the native video engine's QEffect (xiaoying.engine.clip, native, not rebuilt): an
// effect on a clip or storyboard (a cover, a filter, a text); it holds nothing and renders nothing.
package xiaoying.engine.clip;

public class QEffect {
}
