/*
 * Trim contract: setRange and commit change the trim, getRange and getTrimParams read it, and
 * getOutput exposes listeners; TrimContext adds data access to the base host.
 */
package app.trim;

import com.lorlavia.mobile.tools.service.tool.trim.bean.TrimOutParams;
import com.selterel.mobile.engine.Output;

import xiaoying.engine.base.QRange;

public interface TrimApi extends com.selterel.mobile.engineapi.api.BaseApi {

    TrimOutParams getTrimParams();

    /**
     * 修剪状态变更结果输出
     *
     * @return
     */
    Output<TrimListener> getOutput();

    QRange getRange();

    void commit();

    void setRange(int startMs, int endMs);


    interface TrimContext extends com.selterel.mobile.engineapi.api.BaseApi.Host
    {
        data.DataApi getDataApi();
    }
}
