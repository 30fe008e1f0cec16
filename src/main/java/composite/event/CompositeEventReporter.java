/*
 * Turns composite-pipeline outcomes into analytics events. Each static method copies fields from a
 * CompositeModel and its own arguments into a string-to-string map, using keys from
 * CompositeParamKeys. It then passes that map and one CompositeEventNames constant to
 * QEventReceiver.reportEvent. Every event carries the model's origin key under the trace-id key,
 * so all events of one composite can be joined. Methods that read template data send nothing when
 * the model is null, while the two key-node methods still report with an empty trace id.
 */
package composite.event;

import com.anythink.basead.exoplayer.d.q;
import com.dordeno.engine.event.QEventReceiver;
import com.dordeno.mobile.engine.composite.constants.CompositeState;
import com.dordeno.mobile.engine.composite.model.CompositeModel;

import java.util.HashMap;

/**
 * 封装上报事件
 */
public class CompositeEventReporter {

    /**
     * 上报下载失败
     */
    public static void reportDownloadFailure(CompositeModel model, String errorMsg) {
        // With no model there is nothing to attribute the event to, so no event is sent and the
        // getters below are never called on null.
        if (model == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(CompositeParamKeys.TEMPLATE_CODE, model.getTemplateCode());
        map.put(CompositeParamKeys.TEMPLATE_URL, model.getTemplateUrl());
        map.put(CompositeParamKeys.ERROR_MSG, errorMsg);
        map.put(CompositeParamKeys.JIMU_TRACE_ID, model.getOriginKey());
        QEventReceiver.reportEvent(
                CompositeEventNames.EVENT_DOWNLOAD_FAILURE,
                map
        );
    }

    /**
     * 上报下载成功
     */
    public static void reportDownloadSuccess(CompositeModel model, String downloadPath) {
        if (model == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(CompositeParamKeys.TEMPLATE_CODE, model.getTemplateCode());
        map.put(CompositeParamKeys.TEMPLATE_URL, model.getTemplateUrl());
        map.put(CompositeParamKeys.DOWNLOAD_PATH, downloadPath);
        map.put(CompositeParamKeys.JIMU_TRACE_ID, model.getOriginKey());
        QEventReceiver.reportEvent(
                CompositeEventNames.EVENT_DOWNLOAD_SUCCESS,
                map
        );
    }

    /**
     * 上报关键节点
     */
    public static void reportKeyNode(CompositeModel model, String keyNode, String status, long timeStamp) {
        // The map returned by q.a already holds the key-node entry, and the fields below are added
        // to that same map with put.
        HashMap<String, String> map = q.a(CompositeParamKeys.KEY_NODE, keyNode);
        // Unlike the other reporters, a null model does not suppress the event; the trace id is
        // reported as an empty string instead.
        map.put(CompositeParamKeys.JIMU_TRACE_ID, model != null ? model.getOriginKey() : "");
        map.put(CompositeParamKeys.KEY_NODE_STATUS, status);
        // The timestamp is sent as its decimal text, e.g. 1234L becomes "1234"; the unit is
        // whatever the caller passes.
        map.put(CompositeParamKeys.TIME_STAMP, String.valueOf(timeStamp));
        QEventReceiver.reportEvent(
                CompositeEventNames.EVENT_KEY_NODE,
                map
        );
    }

    /**
     * 上报关键节点错误信息
     */
    public static void reportKeyNodeWithError(CompositeModel model, String keyNode, String status, long timeStamp, int errorCode, String message) {
        HashMap<String, String> map = q.a(CompositeParamKeys.KEY_NODE, keyNode);
        map.put(CompositeParamKeys.JIMU_TRACE_ID, model != null ? model.getOriginKey() : "");
        map.put(CompositeParamKeys.KEY_NODE_STATUS, status);
        map.put(CompositeParamKeys.TIME_STAMP, String.valueOf(timeStamp));
        // This event uses the errorCode and message keys, which differ from the error_code and
        // error_msg keys used by the composite-failure event.
        map.put(CompositeParamKeys.ERROR_CODE_FIELD, String.valueOf(errorCode));
        map.put(CompositeParamKeys.MESSAGE, message);
        QEventReceiver.reportEvent(
                CompositeEventNames.EVENT_KEY_NODE,
                map
        );
    }

    /**
     * 上报合成失败
     */
    public static void reportCompositeFailure(CompositeModel model, int compositeType, CompositeState compositeState, int errorCode, String errorMsg) {
        if (model == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(CompositeParamKeys.COMPOSITE_TYPE, String.valueOf(compositeType));
        map.put(CompositeParamKeys.TEMPLATE_CODE, model.getTemplateCode());
        map.put(CompositeParamKeys.ERROR_CODE, String.valueOf(errorCode));
        map.put(CompositeParamKeys.ERROR_MSG, errorMsg);
        // A null state is reported as an empty string; otherwise the enum constant's name is sent.
        map.put(CompositeParamKeys.COMPOSITE_STATE, compositeState != null ? compositeState.name() : "");
        map.put(CompositeParamKeys.JIMU_TRACE_ID, model.getOriginKey());
        QEventReceiver.reportEvent(
                CompositeEventNames.EVENT_COMPOSITE_FAILURE,
                map
        );
    }

    /**
     * 上报合成成功
     */
    public static void reportCompositeSuccess(CompositeModel model, int compositeType, String compositeUrl) {
        if (model == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(CompositeParamKeys.COMPOSITE_TYPE, String.valueOf(compositeType));
        map.put(CompositeParamKeys.TEMPLATE_CODE, model.getTemplateCode());
        // compositeUrl is stored exactly as given, including null.
        map.put(CompositeParamKeys.COMPOSITE_FILE_URL, compositeUrl);
        map.put(CompositeParamKeys.JIMU_TRACE_ID, model.getOriginKey());
        QEventReceiver.reportEvent(
                CompositeEventNames.EVENT_COMPOSITE_SUCCESS,
                map
        );
    }

    /**
     * 上报合成状态
     */
    public static void reportCompositeState(CompositeModel model, int compositeType, CompositeState compositeState) {
        if (model == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(CompositeParamKeys.COMPOSITE_TYPE, String.valueOf(compositeType));
        map.put(CompositeParamKeys.TEMPLATE_CODE, model.getTemplateCode());
        map.put(CompositeParamKeys.COMPOSITE_STATE, compositeState != null ? compositeState.name() : "");
        map.put(CompositeParamKeys.JIMU_TRACE_ID, model.getOriginKey());
        QEventReceiver.reportEvent(
                CompositeEventNames.EVENT_COMPOSITE_STATE,
                map
        );
    }

    /**
     * 上报合成类型
     */
    public static void reportCompositeType(CompositeModel model, int compositeType) {
        if (model == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(CompositeParamKeys.COMPOSITE_TYPE, String.valueOf(compositeType));
        map.put(CompositeParamKeys.TEMPLATE_CODE, model.getTemplateCode());
        // Booleans are encoded as "1" or "0", so a model with isForceCloud true and isForceMake
        // false yields force_cloud=1 and force_make=0.
        map.put(CompositeParamKeys.FORCE_CLOUD, String.valueOf(model.isForceCloud() ? 1 : 0));
        map.put(CompositeParamKeys.FORCE_MAKE, String.valueOf(model.isForceMake() ? 1 : 0));
        map.put(CompositeParamKeys.JIMU_TRACE_ID, model.getOriginKey());
        QEventReceiver.reportEvent(
                CompositeEventNames.EVENT_COMPOSITE_TYPE,
                map
        );
    }
}
