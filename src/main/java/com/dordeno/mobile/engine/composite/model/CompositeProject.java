/*
 * Describes a composite project as an ordered list of clip descriptions plus one audio
 * description, each made through its own nested builder. A caller fills a ClipModelBuilder or
 * AudioModelBuilder with chained setters. build() then passes the builder to the model's
 * constructor, which reads each field back through the builder's static getters. Built models keep
 * the same QRange and float array references the builder held, so later changes to those objects
 * show through both. The project itself only stores the list and audio model it is handed through
 * its setters or public fields.
 */
package com.dordeno.mobile.engine.composite.model;

import java.util.List;

import app.media2.DurationUtil;
import xiaoying.engine.base.QRange;

public class CompositeProject {
    /**
     * Clip order is whatever order the caller puts in this list; the class neither sorts nor
     * checks it, and the field is null until set.
     */
    public List<ClipModel> clipModelList;
    public AudioModel audioModel;

    /**
     * One source clip: media type, file path, time range and a scale factor. They are copied from
     * a ClipModelBuilder at construction and stay freely settable afterwards.
     */
    public static class ClipModel {
        public CompositeModel.MediaType mediaType;
        public String path;
        public QRange range;
        public float scale;

        /**
         * The builder's static getters are called through the instance but take the builder as
         * their argument. Builder fields that were never set arrive as null, or as 0.0f for scale.
         */
        public ClipModel(ClipModelBuilder clipModelBuilder) {
            this.path = clipModelBuilder.getPath(clipModelBuilder);
            this.mediaType = clipModelBuilder.getMediaType(clipModelBuilder);
            this.range = clipModelBuilder.getRange(clipModelBuilder);
            this.scale = clipModelBuilder.getScale(clipModelBuilder);
        }

        public CompositeModel.MediaType getMediaType() {
            return mediaType;
        }

        public String getPath() {
            return path;
        }

        public QRange getRange() {
            return range;
        }

        public float getScale() {
            return scale;
        }

        public void setMediaType(CompositeModel.MediaType mediaType) {
            this.mediaType = mediaType;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setRange(QRange range) {
            this.range = range;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        /**
         * Mutable builder with public fields whose setters return this for chaining. build() may
         * be called repeatedly; each call yields a new ClipModel that shares the builder's current
         * QRange reference.
         */
        public static class ClipModelBuilder {
            public CompositeModel.MediaType mediaType;
            public String path;
            public QRange range;
            public float scale;

            public static String getPath(ClipModelBuilder clipModelBuilder) {
                return clipModelBuilder.path;
            }

            public static CompositeModel.MediaType getMediaType(ClipModelBuilder clipModelBuilder) {
                return clipModelBuilder.mediaType;
            }

            public static QRange getRange(ClipModelBuilder clipModelBuilder) {
                return clipModelBuilder.range;
            }

            public static float getScale(ClipModelBuilder clipModelBuilder) {
                return clipModelBuilder.scale;
            }

            public ClipModel build() {
                return new ClipModel(this);
            }

            public ClipModelBuilder setMediaType(CompositeModel.MediaType mediaType) {
                this.mediaType = mediaType;
                return this;
            }

            public ClipModelBuilder setPath(String path) {
                this.path = path;
                return this;
            }

            public ClipModelBuilder setRange(QRange range) {
                this.range = range;
                return this;
            }

            public ClipModelBuilder setScale(float scale) {
                this.scale = scale;
                return this;
            }
        }
    }

    /**
     * Audio track description: file path, overall and chorus ranges, and two beat-position arrays.
     * Nothing here checks that chorusRange lies inside audioRange or that the arrays are ordered.
     */
    public static class AudioModel {
        public String audioPath;
        public QRange audioRange, chorusRange;
        public float[] beatPos;
        public float[] downBeatPos;

        /**
         * Stores the builder's array and range references directly rather than copies, so changing
         * a beatPos array after build() also changes this model.
         */
        public AudioModel(AudioModelBuilder audioModelBuilder) {
            this.audioPath = audioModelBuilder.getAudioPath(audioModelBuilder);
            this.audioRange = audioModelBuilder.getAudioRange(audioModelBuilder);
            this.chorusRange = audioModelBuilder.getChorusRange(audioModelBuilder);
            this.beatPos = audioModelBuilder.getBeatPos(audioModelBuilder);
            this.downBeatPos = audioModelBuilder.getDownBeatPos(audioModelBuilder);
        }

        public String getAudioPath() {
            return audioPath;
        }

        public QRange getAudioRange() {
            return audioRange;
        }

        public float[] getBeatPos() {
            return beatPos;
        }

        public QRange getChorusRange() {
            return chorusRange;
        }

        public float[] getDownBeatPos() {
            return downBeatPos;
        }

        public void setAudioPath(String audioPath) {
            this.audioPath = audioPath;
        }

        public void setAudioRange(QRange audioRange) {
            this.audioRange = audioRange;
        }

        public void setBeatPos(float[] beatPos) {
            this.beatPos = beatPos;
        }

        public void setChorusRange(QRange chorusRange) {
            this.chorusRange = chorusRange;
        }

        public void setDownBeatPos(float[] downBeatPos) {
            this.downBeatPos = downBeatPos;
        }

        /**
         * audioRange has no chained setter of its own. Apart from writing the public field,
         * setAudioPath is the only way it gets filled, so a builder never given a path builds a
         * model whose audioRange is null.
         */
        public static class AudioModelBuilder {
            public String audioPath;
            public QRange audioRange, chorusRange;
            public float[] beatPos;
            public float[] downBeatPos;

            public static String getAudioPath(AudioModelBuilder audioModelBuilder) {
                return audioModelBuilder.audioPath;
            }

            public static QRange getAudioRange(AudioModelBuilder audioModelBuilder) {
                return audioModelBuilder.audioRange;
            }

            public static QRange getChorusRange(AudioModelBuilder audioModelBuilder) {
                return audioModelBuilder.chorusRange;
            }

            public static float[] getBeatPos(AudioModelBuilder audioModelBuilder) {
                return audioModelBuilder.beatPos;
            }

            public static float[] getDownBeatPos(AudioModelBuilder audioModelBuilder) {
                return audioModelBuilder.downBeatPos;
            }

            public AudioModel build() {
                return new AudioModel(this);
            }

            /**
             * Also sets audioRange, from 0 with the duration DurationUtil reports for this
             * path. The lookup runs on every call, and a later call replaces both path and range.
             */
            public AudioModelBuilder setAudioPath(String audioPath) {
                this.audioPath = audioPath;
                // Whatever numeric value DurationUtil returns is narrowed to int before the range
                // is made.
                int duration = (int) DurationUtil.getDuration(audioPath);
                this.audioRange = new QRange(0, duration);
                return this;
            }

            public AudioModelBuilder setBeatPos(float[] beatPos) {
                this.beatPos = beatPos;
                return this;
            }

            public AudioModelBuilder setChorusRange(QRange chorusRange) {
                this.chorusRange = chorusRange;
                return this;
            }

            public AudioModelBuilder setDownBeatPos(float[] downBeatPos) {
                this.downBeatPos = downBeatPos;
                return this;
            }
        }
    }

    public List<ClipModel> getClipModelList() {
        return clipModelList;
    }

    public AudioModel getAudioModel() {
        return audioModel;
    }

    /**
     * The list is stored by reference, so clips the caller adds to it later also appear in the
     * project.
     */
    public void setClipModelList(List<ClipModel> clipModelList) {
        this.clipModelList = clipModelList;
    }

    public void setAudioModel(AudioModel audioModel) {
        this.audioModel = audioModel;
    }

}
