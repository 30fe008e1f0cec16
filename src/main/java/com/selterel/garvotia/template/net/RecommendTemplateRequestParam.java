/*
 * Holds the recommender context sent with a template request. It is built by chaining setters,
 * each of which stores one value and returns the same object. No value is checked or copied: lists
 * and maps are held as given, and unset fields keep Java defaults (false, 0 or null). The home
 * list request fills most fields; the related-template request sets only reinstall, times and
 * attribution.
 */
package com.selterel.garvotia.template.net;

import java.util.List;
import java.util.Map;

/**
 * What a recommended-template request tells the recommender besides the page: install and first
 * open times, the attribution of the install, the templates seen lately and their traces.
 */
public class RecommendTemplateRequestParam {
    /**
     * The home list request always sets this to true; the related-template request leaves it
     * false.
     */
    private boolean applyTopRule;
    private boolean reinstall;
    /**
     * The home list request sets this from installTime and appFirstOpenTime from firstLaunchTime;
     * the related-template request sets both from installTime.
     */
    private long registerTime;
    private long appFirstOpenTime;
    /**
     * Carries needClearExpose from the home list request.
     */
    private boolean exposeClean;
    private int viewCount;
    /**
     * The home list request passes an empty list when it has no history, so this is not null
     * there.
     */
    private List<String> latestVisits;
    private Map<String, String> traceInfoMap;
    private String mediaSource;
    private String campaign;
    private String adset;
    /**
     * The home list request may leave this null, while the related-template request sends an empty
     * string for a missing value.
     */
    private String referrerTTid;
    /**
     * True when the user has turned personal recommendation off; that preference defaults to on,
     * so this is false by default.
     */
    private boolean closeRecommend;

    public boolean isApplyTopRule() {
        return applyTopRule;
    }

    public RecommendTemplateRequestParam setApplyTopRule(boolean applyTopRule) {
        this.applyTopRule = applyTopRule;
        return this;
    }

    public boolean isReinstall() {
        return reinstall;
    }

    public RecommendTemplateRequestParam setReinstall(boolean reinstall) {
        this.reinstall = reinstall;
        return this;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public RecommendTemplateRequestParam setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
        return this;
    }

    public long getAppFirstOpenTime() {
        return appFirstOpenTime;
    }

    public RecommendTemplateRequestParam setAppFirstOpenTime(long appFirstOpenTime) {
        this.appFirstOpenTime = appFirstOpenTime;
        return this;
    }

    public boolean isExposeClean() {
        return exposeClean;
    }

    public RecommendTemplateRequestParam setExposeClean(boolean exposeClean) {
        this.exposeClean = exposeClean;
        return this;
    }

    public int getViewCount() {
        return viewCount;
    }

    public RecommendTemplateRequestParam setViewCount(int viewCount) {
        this.viewCount = viewCount;
        return this;
    }

    public List<String> getLatestVisits() {
        return latestVisits;
    }

    public RecommendTemplateRequestParam setLatestVisits(List<String> latestVisits) {
        this.latestVisits = latestVisits;
        return this;
    }

    public Map<String, String> getTraceInfoMap() {
        return traceInfoMap;
    }

    public RecommendTemplateRequestParam setTraceInfoMap(Map<String, String> traceInfoMap) {
        this.traceInfoMap = traceInfoMap;
        return this;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public RecommendTemplateRequestParam setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
        return this;
    }

    public String getCampaign() {
        return campaign;
    }

    public RecommendTemplateRequestParam setCampaign(String campaign) {
        this.campaign = campaign;
        return this;
    }

    public String getAdset() {
        return adset;
    }

    public RecommendTemplateRequestParam setAdset(String adset) {
        this.adset = adset;
        return this;
    }

    public String getReferrerTTid() {
        return referrerTTid;
    }

    public RecommendTemplateRequestParam setReferrerTTid(String referrerTTid) {
        this.referrerTTid = referrerTTid;
        return this;
    }

    public boolean isCloseRecommend() {
        return closeRecommend;
    }

    public RecommendTemplateRequestParam setCloseRecommend(boolean closeRecommend) {
        this.closeRecommend = closeRecommend;
        return this;
    }
}
