/*
 * Gathers the inputs for one composite job: media clips, an audio path, scene tag settings,
 * template data, duration limits and screen orientation. A caller configures an
 * OCVCompositeModelBuilder, then calls build(), and the constructor copies each builder value
 * through the builder's static getters. The builder's defaults turn clip looping and cutting on,
 * leave sceneTagId at -1 and set the screen type to UN_KNOW. Each MediaClip classifies its own
 * path as video or image when created. After building, every field stays public and settable;
 * originKey can only be set afterwards, since the builder has no such field.
 */
package com.dordeno.mobile.engine.composite.ocv.model;

import com.dordeno.mobile.engine.composite.local.util.MediaFileUtil;
import com.dordeno.mobile.engine.composite.model.CompositeModel;
import com.dordeno.mobile.platform.template.api.model.SceneTemplateListResponse;

import java.util.HashMap;
import java.util.List;

public class OCVCompositeModel {
    /**
     * Shared by reference with the builder and the caller; the model neither copies nor validates
     * the list.
     */
    public List<MediaClip> sourceList;
    public String audioPath;
    public HashMap<Integer, Integer> sceneTagIdMap;
    public boolean enableClipListLoop;
    public boolean enableClipListCut;
    public SceneTemplateListResponse.Data templateData;
    public int esSdkOperateType;
    public boolean constDuration;
    public int maxDuration;
    /**
     * This -1 is always overwritten in the constructor by the builder's value, whose own default
     * is also -1.
     */
    public int sceneTagId = -1;
    public OCVScreenType screenType;
    /**
     * Not carried by the builder, so it stays null after build() until setOriginKey is called.
     */
    public String originKey;

    /**
     * Copies eleven fields from the builder. Any field the caller never set keeps the builder's
     * default; for example esSdkOperateType stays -10002 and screenType stays UN_KNOW.
     */
    public OCVCompositeModel(
            OCVCompositeModelBuilder ocvCompositeModelBuilder) {
        this.sourceList = ocvCompositeModelBuilder.getSourceList(ocvCompositeModelBuilder);
        this.audioPath = ocvCompositeModelBuilder.getAudioPath(ocvCompositeModelBuilder);
        this.sceneTagIdMap = ocvCompositeModelBuilder.getSceneTagIdMap(ocvCompositeModelBuilder);
        this.enableClipListLoop = ocvCompositeModelBuilder.isEnableClipListLoop(ocvCompositeModelBuilder);
        this.enableClipListCut = ocvCompositeModelBuilder.isEnableClipListCut(ocvCompositeModelBuilder);
        this.templateData = ocvCompositeModelBuilder.getTemplateData(ocvCompositeModelBuilder);
        this.esSdkOperateType = ocvCompositeModelBuilder.getEsSdkOperateType(ocvCompositeModelBuilder);
        this.constDuration = ocvCompositeModelBuilder.isConstDuration(ocvCompositeModelBuilder);
        this.maxDuration = ocvCompositeModelBuilder.getMaxDuration(ocvCompositeModelBuilder);
        this.sceneTagId = ocvCompositeModelBuilder.getSceneTagId(ocvCompositeModelBuilder);
        this.screenType = ocvCompositeModelBuilder.getScreenType(ocvCompositeModelBuilder);
    }

    /**
     * Each setter returns the builder for chaining. Repeated build() calls give separate models
     * that share the same source list and tag map objects.
     */
    public static class OCVCompositeModelBuilder {
        public List<MediaClip> sourceList;
        public String audioPath;
        public HashMap<Integer, Integer> sceneTagIdMap;
        public boolean enableClipListLoop = true;
        public boolean enableClipListCut = true;
        public SceneTemplateListResponse.Data templateData;
        public int esSdkOperateType = -10002;
        /**
         * constDuration defaults to false and maxDuration to 0; nothing here checks maxDuration
         * against the clips' durations.
         */
        public boolean constDuration;
        public int maxDuration;
        public int sceneTagId = -1;
        public OCVScreenType screenType = OCVScreenType.UN_KNOW;

        public static List getSourceList(OCVCompositeModelBuilder ocvCompositeModelBuilder) {
            return ocvCompositeModelBuilder.sourceList;
        }

        public static String getAudioPath(OCVCompositeModelBuilder ocvCompositeModelBuilder) {
            return ocvCompositeModelBuilder.audioPath;
        }

        public static OCVScreenType getScreenType(OCVCompositeModelBuilder ocvCompositeModelBuilder) {
            return ocvCompositeModelBuilder.screenType;
        }

        public static HashMap getSceneTagIdMap(OCVCompositeModelBuilder ocvCompositeModelBuilder) {
            return ocvCompositeModelBuilder.sceneTagIdMap;
        }

        public static boolean isEnableClipListLoop(OCVCompositeModelBuilder ocvCompositeModelBuilder) {
            return ocvCompositeModelBuilder.enableClipListLoop;
        }

        public static boolean isEnableClipListCut(OCVCompositeModelBuilder ocvCompositeModelBuilder) {
            return ocvCompositeModelBuilder.enableClipListCut;
        }

        public static SceneTemplateListResponse.Data getTemplateData(OCVCompositeModelBuilder ocvCompositeModelBuilder) {
            return ocvCompositeModelBuilder.templateData;
        }

        public static int getEsSdkOperateType(OCVCompositeModelBuilder ocvCompositeModelBuilder) {
            return ocvCompositeModelBuilder.esSdkOperateType;
        }

        public static boolean isConstDuration(OCVCompositeModelBuilder ocvCompositeModelBuilder) {
            return ocvCompositeModelBuilder.constDuration;
        }

        public static int getMaxDuration(OCVCompositeModelBuilder ocvCompositeModelBuilder) {
            return ocvCompositeModelBuilder.maxDuration;
        }

        public static int getSceneTagId(OCVCompositeModelBuilder ocvCompositeModelBuilder) {
            return ocvCompositeModelBuilder.sceneTagId;
        }

        public OCVCompositeModel build() {
            return new OCVCompositeModel(this);
        }

        public OCVCompositeModelBuilder setEnableClipListCut(boolean enableClipListCut) {
            this.enableClipListCut = enableClipListCut;
            return this;
        }

        public OCVCompositeModelBuilder setEnableClipListLoop(boolean enableClipListLoop) {
            this.enableClipListLoop = enableClipListLoop;
            return this;
        }

        public OCVCompositeModelBuilder setEsSdkOperateType(int esSdkOperateType) {
            this.esSdkOperateType = esSdkOperateType;
            return this;
        }

        public OCVCompositeModelBuilder setAudioPath(String audioPath) {
            this.audioPath = audioPath;
            return this;
        }

        public OCVCompositeModelBuilder setConstDuration(boolean constDuration) {
            this.constDuration = constDuration;
            return this;
        }

        public OCVCompositeModelBuilder setMaxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
            return this;
        }

        public OCVCompositeModelBuilder setSceneTagId(int sceneTagId) {
            this.sceneTagId = sceneTagId;
            return this;
        }

        public OCVCompositeModelBuilder setSceneTagIdMap(HashMap<Integer, Integer> sceneTagIdMap) {
            this.sceneTagIdMap = sceneTagIdMap;
            return this;
        }

        public OCVCompositeModelBuilder setTemplateData(SceneTemplateListResponse.Data templateData) {
            this.templateData = templateData;
            return this;
        }

        public OCVCompositeModelBuilder setScreenType(OCVScreenType screenType) {
            this.screenType = screenType;
            return this;
        }

        public OCVCompositeModelBuilder setSourceList(List<MediaClip> sourceList) {
            this.sourceList = sourceList;
            return this;
        }
    }

    /**
     * One input media item. startTime, endTime and duration start at 0 and are set independently;
     * none is computed from the others.
     */
    public static class MediaClip {
        public CompositeModel.MediaType mediaType;
        public String imagePath;
        public int startTime;
        public int endTime;
        public int duration;

        /**
         * The type is fixed here from MediaFileUtil.isVideoFile: a path it accepts becomes VIDEO,
         * and every other path, whatever its kind, is classed as IMAGE.
         */
        public MediaClip(String imagePath) {
            this.imagePath = imagePath;
            if (MediaFileUtil.isVideoFile(imagePath)) {
                mediaType = CompositeModel.MediaType.VIDEO;
            } else {
                mediaType = CompositeModel.MediaType.IMAGE;
            }
        }


        public int getDuration() {
            return duration;
        }

        public int getEndTime() {
            return endTime;
        }

        public String getImagePath() {
            return imagePath;
        }

        public CompositeModel.MediaType getMediaType() {
            return mediaType;
        }

        public int getStartTime() {
            return startTime;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        /**
         * Changing the path does not re-run the video check, so mediaType keeps the value chosen
         * for the earlier path unless setMediaType is also called.
         */
        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setMediaType(CompositeModel.MediaType mediaType) {
            this.mediaType = mediaType;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }
    }


    /**
     * UN_KNOW is the builder default, used when no orientation is supplied.
     */
    public enum OCVScreenType {
        LANDSCAPE, PORTRAIT, UN_KNOW
    }

    public String getAudioPath() {
        return audioPath;
    }

    public boolean isConstDuration() {
        return constDuration;
    }

    public boolean isEnableClipListCut() {
        return enableClipListCut;
    }

    public boolean isEnableClipListLoop() {
        return enableClipListLoop;
    }

    public int getEsSdkOperateType() {
        return esSdkOperateType;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public int getSceneTagId() {
        return sceneTagId;
    }

    public HashMap<Integer, Integer> getSceneTagIdMap() {
        return sceneTagIdMap;
    }

    public List<MediaClip> getSourceList() {
        return sourceList;
    }

    public SceneTemplateListResponse.Data getTemplateData() {
        return templateData;
    }

    public OCVScreenType getScreenType() {
        return screenType;
    }

    /**
     * These setters rebind only this model's fields and leave the builder's values as they were.
     * List and map objects passed through the builder remain shared between the two.
     */
    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setConstDuration(boolean constDuration) {
        this.constDuration = constDuration;
    }

    public void setTemplateData(SceneTemplateListResponse.Data templateData) {
        this.templateData = templateData;
    }

    public void setEnableClipListCut(boolean enableClipListCut) {
        this.enableClipListCut = enableClipListCut;
    }

    public void setEnableClipListLoop(boolean enableClipListLoop) {
        this.enableClipListLoop = enableClipListLoop;
    }

    public void setEsSdkOperateType(int esSdkOperateType) {
        this.esSdkOperateType = esSdkOperateType;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setSceneTagId(int sceneTagId) {
        this.sceneTagId = sceneTagId;
    }

    public void setSceneTagIdMap(HashMap<Integer, Integer> sceneTagIdMap) {
        this.sceneTagIdMap = sceneTagIdMap;
    }

    public void setSourceList(List<MediaClip> sourceList) {
        this.sourceList = sourceList;
    }

    public void setScreenType(OCVScreenType screenType) {
        this.screenType = screenType;
    }

    public String getOriginKey() {
        return originKey;
    }

    public void setOriginKey(String originKey) {
        this.originKey = originKey;
    }
}
