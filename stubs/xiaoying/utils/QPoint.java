// Stand-in for the native video engine's point (xiaoying.utils.QPoint, native, not rebuilt): a value
// type that app/export/plan/SourceHeadInfo holds; no caller in the build reads its members.
package xiaoying.utils;

public class QPoint {
}
