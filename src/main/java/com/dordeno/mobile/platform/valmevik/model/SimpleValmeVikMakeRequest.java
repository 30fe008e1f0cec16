/*
 * Request body serialized by Gson: a list of per-item entries under the JSON key datas, plus an
 * event string under event. Each entry carries an age rank, a gender type, a list of integer x/y
 * points, a float score, title strings and a URL.
 */
package com.dordeno.mobile.platform.valmevik.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class SimpleValmeVikMakeRequest {
    @SerializedName("datas")
    private List<DataList> datas;

    @Keep
    public static class DataList {

        /**
         * ageRank, genderType and score are primitives, so they are written as 0 when never set.
         * Null lists and a null url are left out under default Gson settings.
         */
        @SerializedName("ageRank")
        private int ageRank;
        @SerializedName("genderType")
        private int genderType;
        @SerializedName("geos")
        private List<GeoPoint> geos;
        @SerializedName("score")
        private float score;
        @SerializedName("titles")
        private List<String> titles;
        @SerializedName("url")
        private String url;

        public int getAgeRank() {
            return ageRank;
        }

        public int getGenderType() {
            return genderType;
        }

        public List<GeoPoint> getGeos() {
            return geos;
        }

        public float getScore() {
            return score;
        }

        public List<String> getTitles() {
            return titles;
        }

        public String getUrl() {
            return url;
        }

        public void setAgeRank(int ageRank) {
            this.ageRank = ageRank;
        }

        public void setGenderType(int genderType) {
            this.genderType = genderType;
        }

        public void setGeos(List<GeoPoint> geos) {
            this.geos = geos;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public void setTitles(List<String> titles) {
            this.titles = titles;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Integer point serialized with keys x and y. The y field is declared at the end of the class
     * but is still keyed y by its annotation.
     */
    public static class GeoPoint {
        @SerializedName("x")
        public int x;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        @SerializedName("y")
        public int y;
    }

    @SerializedName("event")
    private String event;

    public List<DataList> getDatas() {
        return datas;
    }

    public String getEvent() {
        return event;
    }

    public void setDatas(List<DataList> datas) {
        this.datas = datas;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
