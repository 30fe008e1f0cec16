package app.beauty;

import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.selterel.moblle.camera.api.ICameraApi;

import app.module.IModuleApi;

/**
 * Contract for the beauty module, which applies one camera effect template at a time and keeps it
 * so it can be read back or reapplied.
 */
public interface BeautyApi extends IModuleApi {
    /**
     * 动态贴图接口
     *
     * @param template 要应用的模板
     */
    void setTemplate(VidTemplate template);

    /**
     * 更新当前效果的滤镜参数
     * @param newfilteridx 写入 QFilterParam.value 的值
     * @return 引擎返回值
     */
    @Deprecated
    int updateFilterValue(int newfilteridx);

    /**
     * 设置子模板效果
     * @param sourceID 子模板 id 列表中的第二项
     * @param templateID 子模板 id 列表中的第一项
     * @param flipCamera 决定使用哪个模板文件
     * @return 引擎返回值
     */
    @Deprecated
    int setSubTemplate(long sourceID, long templateID, boolean flipCamera);

    /**
     * 获取模板
     */
    VidTemplate getTemplate();

    /**
     * Host side of the module. BeautyApiImpl reads the record state and the current clip from this
     * camera manager.
     */
    interface BeautyHost extends IModuleApi.Host {
        ICameraApi getCameraMgr();

    }
}
