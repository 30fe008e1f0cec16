package composite.event;

/**
 * 合成上报事件定义
 */
public class CompositeEventNames {

    /**
     * 合成类型
     */
    public static final String EVENT_COMPOSITE_TYPE = "Dev_ES_Composite_Type";

    /**
     * 合成状态
     */
    public static final String EVENT_COMPOSITE_STATE = "Dev_ES_Composite_State";

    /**
     * 合成成功
     */
    public static final String EVENT_COMPOSITE_SUCCESS = "Dev_ES_Composite_Success";

    /**
     * 合成失败
     */
    public static final String EVENT_COMPOSITE_FAILURE = "Dev_ES_Composite_Failure";

    /**
     * 下载素材成功
     */
    public static final String EVENT_DOWNLOAD_SUCCESS = "Dev_ES_Composite_Download_Success";

    /**
     * 下载素材失败
     */
    public static final String EVENT_DOWNLOAD_FAILURE = "Dev_ES_Composite_Download_Failure";

    /**
     * 获取模板配置成功
     */
    public static final String EVENT_TEMPLATE_CONFIG_SUCCESS = "Dev_ES_Composite_GetTemplateConfig_Success";

    /**
     * 获取模板配置失败
     */
    public static final String EVENT_TEMPLATE_CONFIG_FAILURE = "Dev_ES_Composite_GetTemplateConfig_Failure";

    /**
     * 关键节点
     */
    public static final String EVENT_KEY_NODE = "Dev_Engine_KeyNode";
}
