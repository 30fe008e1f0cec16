/*
 * Plain holder for a name, size, origin and offset; each field starts as null.
 */
package app.export.plan;

import xiaoying.utils.QPoint;
import xiaoying.utils.QSize;

public class SourceHeadInfo {
    public String name = null;
    public QSize size = null;
    public QPoint origin = null;
    public QPoint offset = null;
}
