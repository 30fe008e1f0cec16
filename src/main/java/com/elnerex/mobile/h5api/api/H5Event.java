package com.elnerex.mobile.h5api.api;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call of a page's script: its action and params, the page it came from, and the way back
 * (sendBack answers the call; sendError answers it with {"error": code, "errorMessage": name}).
 */
public class H5Event {
    public enum Error {
        NONE(0), NOT_FOUND(1), INVALID_PARAM(2), UNKNOWN_ERROR(3), FORBIDDEN(4);

        public final int code;

        Error(int code) {
            this.code = code;
        }
    }

    /** Receives the answers of one call. */
    public interface Callback {
        void onAnswer(JSONObject answer);
    }

    private final String action;
    private final JSONObject param;
    private final H5Page page;
    private final Callback callback;

    public H5Event(String action, JSONObject param, H5Page page, Callback callback) {
        this.action = action;
        this.param = param == null ? new JSONObject() : param;
        this.page = page;
        this.callback = callback;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParam() {
        return param;
    }

    public FragmentActivity getActivity() {
        return page == null ? null : page.getActivity();
    }

    public H5Page getPage() {
        return page;
    }

    public H5Bridge getBridge() {
        return page == null ? null : page.getBridge();
    }

    public void sendBack(JSONObject answer) {
        if (callback != null) {
            callback.onAnswer(answer == null ? new JSONObject() : answer);
        }
    }

    /** Answers the call with one value: {key: value}. */
    public void sendBack(String key, Object value) {
        JSONObject answer = new JSONObject();
        try {
            answer.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException ignored) {
        }
        sendBack(answer);
    }

    public void sendError(Error error) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("error", error.code);
            answer.put("errorMessage", error.name());
        } catch (JSONException ignored) {
        }
        sendBack(answer);
    }
}
