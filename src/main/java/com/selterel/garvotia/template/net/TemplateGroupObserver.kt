/*
 * Converts a template-group response into a TemplatePackage for the package callback and reports
 * the group's count to a second callback. onNext copies each response item field by field into a
 * TemplatelistBean, keeps the server order, and wraps the list in a new package. Errors go to the
 * package callback with a fixed code, and completion calls its onFinish. The count callback hears
 * nothing unless a package callback is present.
 */
package com.selterel.garvotia.template.net

import com.dordeno.wecycle.module.db.entity.TemplatePackage
import com.lorlavia.mobile.common.service.RetrofitCallback
import io.reactivex.disposables.Disposable
import io.reactivex.Observer
import java.util.ArrayList

class TemplateGroupObserver(val packageCallback: RetrofitCallback<TemplatePackage?>?, val countCallback: RetrofitCallback<Int?>?): Observer<TemplateProxy.SpecificTemplateGroupResponseExt> {
    override fun onNext(response: TemplateProxy.SpecificTemplateGroupResponseExt) {
        // With no package callback the whole response is ignored, including the count.
        packageCallback?.let {
            val templlatelist: MutableList<TemplatePackage.TemplatelistBean> = ArrayList()
            // The count is sent before the list is built, so it reaches its callback even when
            // dataList is null.
            countCallback?.onSuccess(response.count)
            // A null dataList sends no package at all, while an empty one sends a package with an
            // empty list.
            response.dataList?.let {
                for (tem in it) {
                    val bean = TemplatePackage.TemplatelistBean()
                    bean.setOrderno(tem.orderNo)
                    bean.setAppmincode(tem.appmincode)
                    bean.setAppmaxcode(tem.appmaxcode)
                    bean.setAppmincodeFromTemplate(tem.appmincodeFromTemplate)
                    bean.setAppmaxcodeFromTemplate(tem.appmaxcodeFromTemplate)
                    // Several bean fields take the template-level value, e.g. icon from
                    // iconFromTemplate and title from titleFromTemplate, which also fills
                    // titleFromTemplate below.
                    bean.setIcon(tem.iconFromTemplate)
                    bean.setSubTcid(tem.subTcid)
                    bean.setShowImage(tem.showImg)
                    bean.setTitle(tem.titleFromTemplate)
                    bean.setTemplateImgLength(tem.templateImgLength)
                    bean.setTemplateExtend(tem.templateExtend)
                    bean.setTemplateurl(tem.downUrl)
                    bean.setPoints(tem.points)
                    bean.setDuration(tem.duration)
                    bean.setAudioFlag(tem.audioFlag)
                    bean.setIntro(tem.introFromTemplate)
                    bean.setTemplateTextLength(tem.templateTextLength)
                    bean.setPreviewtype(tem.previewtype)
                    bean.setLang(tem.lang)
                    bean.setEvent(tem.event)
                    bean.setHeight(tem.height)
                    bean.setVer(tem.version)
                    bean.setPreviewurl(tem.previewurl)
                    bean.setScenecode(tem.sceneCode)
                    bean.setAuthor(tem.author)
                    // templateCode fills both ttid here and templateCode further down.
                    bean.setTtid(tem.templateCode)
                    bean.setLikecount(tem.likecount)
                    // The bean keeps size as the text made by toString.
                    bean.setSize(tem.size.toString())
                    bean.setPublishtime(tem.publishTime)
                    bean.setWidth(tem.width)
                    bean.setTcid(tem.tcid)
                    bean.setEventFromTemplateInfo(tem.eventFromTemplateInfo)
                    bean.setTemplateCode(tem.templateCode)
                    bean.setTemplateRule(tem.templateRule)
                    bean.setTitleFromTemplate(tem.titleFromTemplate)
                    bean.setNewFlag(tem.newFlag)
                    bean.setHotFlag(tem.hotFlag)
                    bean.setRecommendFlag(tem.recommendFlag)
                    bean.setExtendFromTemplateInfoCountry(tem.extendFromTemplateInfoCountry)
                    bean.setCreatorAddress(tem.creatorAddress)
                    bean.setCreatorAvatarUrl(tem.creatorAvatarUrl)
                    bean.setCreatorBirthday(tem.creatorBirthday)
                    bean.setCreatorCountry(tem.creatorCountry)
                    bean.setCreatorExtendInfo(tem.creatorExtendInfo)
                    bean.setCreatorGender(tem.creatorGender)
                    bean.setCreatorId(tem.creatorId)
                    bean.setCreatorLanguage(tem.creatorLanguage)
                    bean.setCreatorName(tem.creatorName)
                    bean.setTraceId(tem.traceId)
                    bean.setFlag(tem.flag)
                    templlatelist.add(bean)
                }
                // Only the template list is set on the package; no other package field is filled
                // here.
                val templatePackage = TemplatePackage()
                templatePackage.setTemplatelist(templlatelist)
                packageCallback.onSuccess(templatePackage)
            }
        }
    }

    override fun onSubscribe(d: Disposable) {
    }

    /**
     * Errors are reported only to the package callback; the count callback is not told.
     */
    override fun onError(e: Throwable) {
        packageCallback?.onError(123, e.toString())
    }

    override fun onComplete() {
        packageCallback?.onFinish()
    }
}
