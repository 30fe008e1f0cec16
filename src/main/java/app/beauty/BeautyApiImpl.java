/*
 * Camera beauty module that turns a VidTemplate into a single engine effect and keeps it applied
 * across start and stop. setTemplate always stores the template but only pushes it to the host
 * engine while started, so start re-runs setTemplate to apply whatever was stored while stopped,
 * and stop only clears the flag. While recording, the applied template's id is also appended to
 * the current clip's filter list. updateFilterValue and setSubTemplate call the engine directly,
 * whether started or not, with the same ZOrder 104 as the template effect.
 */
package app.beauty;

import com.pririvex.engine.QCamEffect;
import com.pririvex.engine.QCamEffectUpdateItem;
import com.pririvex.engine.QFilterParam;
import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.lorlavia.mobile.tools.service.camera.bean.RecordClip;
import com.lorlavia.mobile.tools.service.template.ITemplateService2;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.selterel.moblle.camera.api.ICameraMgr;

import app.module.BaseModuleApi;

public class BeautyApiImpl extends BaseModuleApi implements BeautyApi {

    public static final String TAG = "BeautyAPIImpl";
    public BeautyApi.BeautyHost host;
    public final ITemplateService2 templateService;
    public VidTemplate template;

    public BeautyApiImpl(BeautyApi.BeautyHost host) {
        super(0);
        this.host = host;
        // The returned instance is discarded; the template service is then fetched through the
        // static getService and kept for setSubTemplate.
        ModuleServiceMgr.getInstance();
        templateService = ModuleServiceMgr.getService(ITemplateService2.class);
    }

    @Override
    public void setTemplate(VidTemplate template) {
        this.template = template;
        // A null template, or any template while stopped, is only stored; nothing reaches the
        // engine until start.
        if (template != null && started) {
            QCamEffect[] mTemplate = new QCamEffect[1];
            QCamEffect qCamEffect = new QCamEffect();
            qCamEffect.type = 1;
            qCamEffect.src = template.getFilePath();
            qCamEffect.isExported2Video = true;
            qCamEffect.isCyclicMode = true;
            qCamEffect.cfgIdx = 0;
            qCamEffect.ZOrder = 104;
            mTemplate[0] = qCamEffect;
            host.getEngine().setEffect(true, mTemplate);

            // The applied template's ttid is recorded only during an ongoing recording, and only
            // if a current clip exists.
            if (host.getCameraMgr().getRecordState() == ICameraMgr.RecordState.Ing) {
                RecordClip clip = host.getCameraMgr().getRecordApi().getCurrentClip();
                if (clip != null) {
                    clip.filters.add(this.template.getTtidLong());
                }
            }
        }
    }

    @Override
    public void stop() {
        started = false;
    }

    @Override
    public void start() {
        started = true;
        setTemplate(template);
    }

    @Override
    public VidTemplate getTemplate() {
        return template;
    }

    @Override
    public int updateFilterValue(int newfilteridx) {

        QFilterParam filterParam = new QFilterParam();
        filterParam.id = 1;
        filterParam.value = newfilteridx;
        QCamEffectUpdateItem[] template = new QCamEffectUpdateItem[1];
        QCamEffectUpdateItem update = new QCamEffectUpdateItem();
        update.data = filterParam;
        update.type = 1;
        update.ZOrder = 104;
        template[0] = update;
        int result = host.getEngine().updateEffect(false, template);
        return result;
    }

    @Override
    public int setSubTemplate(long sourceID, long templateID, boolean flipCamera) {
        QCamEffect subTemplate = new QCamEffect();
        subTemplate.type = 7;
        // flipCamera picks which of two fixed ttids is looked up; the matching template's file
        // becomes the effect source.
        VidTemplate vidTemplate = templateService.getVidTemplateByTtidLong(flipCamera ? 1441151880758558722L : 1441151880758558721L);
        subTemplate.src = vidTemplate.getFilePath();
        subTemplate.isExported2Video = false;
        subTemplate.isCyclicMode = false;
        subTemplate.ZOrder = 104;
        // The order is templateID first, then sourceID.
        long[] lSubTemplateID = {templateID, sourceID};
        subTemplate.lSubTemplateID = lSubTemplateID;
        QCamEffect[] mTemplate = new QCamEffect[1];
        mTemplate[0] = subTemplate;

        int result = host.getEngine().setEffect(true, mTemplate);
        return result;
    }
}
