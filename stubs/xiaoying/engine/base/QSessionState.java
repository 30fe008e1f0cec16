// Stand-in for the native video engine's QSessionState (xiaoying.engine.base, native, not rebuilt):
// the state of a session an export reports; the stand-in reports none.
package xiaoying.engine.base;

public class QSessionState {
}
