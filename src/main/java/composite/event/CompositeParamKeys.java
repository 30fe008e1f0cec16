package composite.event;

/**
 * 上报参数key
 */
public class CompositeParamKeys {

    /**
     * 合成类型
     */
    public static final String COMPOSITE_TYPE = "composite_type";

    /**
     * 模板code
     */
    public static final String TEMPLATE_CODE = "template_code";

    /**
     * 合成状态
     */
    public static final String COMPOSITE_STATE = "composite_state";

    /**
     * 合成后的成片地址
     */
    public static final String COMPOSITE_FILE_URL = "composite_file_url";

    /**
     * 错误code
     */
    public static final String ERROR_CODE = "error_code";

    /**
     * 错误描述
     */
    public static final String ERROR_MSG = "error_msg";

    /**
     * 是否强制云合成
     */
    public static final String FORCE_CLOUD = "force_cloud";

    /**
     * 是否强制手机合成
     */
    public static final String FORCE_MAKE = "force_make";

    /**
     * 模板地址
     */
    public static final String TEMPLATE_URL = "template_url";

    /**
     * 下载路径
     */
    public static final String DOWNLOAD_PATH = "download_path";

    /**
     * 关键节点
     */
    public static final String KEY_NODE = "keyNode";

    /**
     * traceId
     */
    public static final String JIMU_TRACE_ID = "jimu_trace_id";

    /**
     * 关键节点状态
     */
    public static final String KEY_NODE_STATUS = "keyNodeStatus";

    /**
     * 错误 code，仅在失败时使用
     */
    public static final String ERROR_CODE_FIELD = "errorCode";

    /**
     * 错误描述，仅在失败时使用
     */
    public static final String MESSAGE = "message";

    /**
     * 时间戳
     */
    public static final String TIME_STAMP = "timeStamp";
}
