/*
 * Converts a TemplateInfoListV3Response into a serializable wrapper holding a list of
 * TemplateNetBean rows. Each response Data entry is copied field by field, in order, and some
 * fields are renamed on the way: templateId becomes id, templateCode becomes ttid, subTcid becomes
 * subtype, templateCountryId becomes aticId and version becomes ver. The static from method builds
 * a filled instance, and rows is read and replaced through a plain getter and setter.
 */
package com.selterel.garvotia.template.net;

import com.dordeno.mobile.platform.template.api.model.TemplateInfoListV3Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TemplateNetListBean implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 6458274504178550282L;

    /**
     * Stays null on an instance made with the default constructor until setRows is called; from
     * always sets it to a non-null list, which may be empty.
     */
    List<TemplateNetBean> rows;

    public static TemplateNetListBean from(TemplateInfoListV3Response templateInfoListV3Response) {
        ArrayList<TemplateNetBean> templateNetBeans = new ArrayList<>();

        // The response's data list is read from its field a.
        List<TemplateInfoListV3Response.Data> dataList = templateInfoListV3Response.a;
        // A missing data list yields an empty rows list rather than null, so callers of from can
        // iterate rows without a null check.
        if (dataList == null) {
            TemplateNetListBean rows = new TemplateNetListBean();
            rows.setRows(templateNetBeans);
            return rows;
        }
        // Source order is kept in rows. Each element must be non-null, since its fields are read
        // directly.
        for (TemplateInfoListV3Response.Data data : dataList) {
            TemplateNetBean templateNetBean = new TemplateNetBean();
            templateNetBean.setAppmaxcode(data.appmaxcode);
            templateNetBean.setAppmincode(data.appmincode);
            templateNetBean.setAticId(data.templateCountryId);
            templateNetBean.setAudioFlag(data.audioFlag);
            templateNetBean.setAuthor(data.author);
            templateNetBean.setChannel(data.channel);
            templateNetBean.setDowncount(data.downcount);
            templateNetBean.setDownurl(data.downUrl);
            templateNetBean.setDuration(data.duration);
            templateNetBean.setEvent(data.event);
            templateNetBean.setEventchildno(data.eventchildno);
            templateNetBean.setEventno(data.eventno);
            templateNetBean.setExtraInfo(data.extraInfo);
            templateNetBean.setFileformat(data.fileformat);
            templateNetBean.setFilename(data.filename);
            templateNetBean.setFilesize(data.filesize);
            templateNetBean.setHeight(data.height);
            templateNetBean.setHotflag(data.hotFlag);
            templateNetBean.setIcon(data.icon);
            templateNetBean.setId(data.templateId);
            // Packs three flags into one number as hotFlag times 4 plus recommendFlag times 2 plus
            // newFlag. When each flag is 0 or 1 they occupy separate bits: hot 1, recommend 0, new
            // 1 gives 5, binary 101.
            templateNetBean.setInfoMark(data.hotFlag * 4 + data.recommendFlag * 2 + data.newFlag);
            templateNetBean.setIntro(data.intro);
            templateNetBean.setLang(data.lang);
            templateNetBean.setLikecount(data.likecount);
            templateNetBean.setNewflag(data.newFlag);
            templateNetBean.setOrderno(data.orderNo);
            templateNetBean.setPoints(data.points);
            templateNetBean.setPreviewtype(data.previewtype);
            templateNetBean.setPreviewurl(data.previewurl);
            templateNetBean.setPublishtime(data.publishTime);
            templateNetBean.setRecommendflag(data.recommendFlag);
            templateNetBean.setScenecode(data.sceneCode);
            templateNetBean.setShowImg(data.showImg);
            templateNetBean.setSubtype(data.subTcid);
            templateNetBean.setTcid(data.tcid);
            templateNetBean.setTemplateExtend(data.templateExtend);
            templateNetBean.setTemplateImgLength(data.templateImgLength);
            templateNetBean.setTemplateTextLength(data.templateTextLength);
            templateNetBean.setTitle(data.title);
            templateNetBean.setTtid(data.templateCode);
            templateNetBean.setType(data.type);
            templateNetBean.setVer(data.version);
            templateNetBean.setWidth(data.width);
            templateNetBeans.add(templateNetBean);
        }
        TemplateNetListBean rows = new TemplateNetListBean();
        rows.setRows(templateNetBeans);
        return rows;
    }

    public List<TemplateNetBean> getRows() {
        return rows;
    }

    public void setRows(List<TemplateNetBean> rows) {
        this.rows = rows;
    }
}
