package template.api;

import com.dordeno.mobile.platform.template.api.model.TemplateGroupListResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateInfoListV3Response;

import org.json.JSONObject;

import http.core.HttpCoreFacade;
import http.core.RequestBuilder2;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * The template-center calls on TemplateApi that the template proxy makes, each built on the IO
 * scheduler; building errors come back as an error stream. Also the base of the proxy's own
 * request object.
 */
public class TemplateApiBase {

    /** The group list through the cached path. */
    public static Observable<TemplateGroupListResponse> getTemplateGroupListV2(JSONObject content) {
        String url = TemplateApi.templateGroupListV2CachePath;
        try {
            return HttpCoreFacade.createService(TemplateApi.class, url)
                    .getTemplateGroupListV2Cache(RequestBuilder2.buildQueryMap(url, content, false))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    public static Observable<TemplateGroupListResponse> getTemplateGroupList(JSONObject content) {
        String url = TemplateApi.templateGroupListV2Path;
        try {
            return HttpCoreFacade.createService(TemplateApi.class, url)
                    .getTemplateGroupListV2(RequestBuilder2.buildQueryMap(url, content, false))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    public static Observable<TemplateInfoListV3Response> getTemplateInfoListV3(JSONObject content) {
        String url = TemplateApi.templateInfoListV3Path;
        try {
            return HttpCoreFacade.createService(TemplateApi.class, url)
                    .getTemplateInfoListV3(RequestBuilder2.buildQueryMap(url, content, false))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }
}
