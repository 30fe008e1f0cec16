/*
 * Handles the "medi_rpc" action from an H5 page. It reads method, operationUrl, parseJson,
 * needEncrypt and requestData from the event params and issues the request through
 * HybridRequestClient on the io scheduler. It then answers the page on the main thread.
 * createResponse builds every reply as JSON with errorCode, an optional errorMsg and optional
 * data. Success replies carry code 0 with the raw text, or a parsed JSONObject when parseJson is
 * set; failures carry the HTTP status or -999.
 */
package app.rpc.bridge;

import com.dordeno.mobile.platform.api.MethodType;
import com.elnerex.mobile.h5api.annotation.H5ActionFilterAnnotation;
import com.elnerex.mobile.h5api.api.H5ActionFilter;
import com.elnerex.mobile.h5api.api.H5Event;
import com.elnerex.mobile.h5api.api.H5Plugin;

import java.util.Objects;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import network.HybridRequestClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

import logging.LogHelper;

/**
 * The action is registered through this annotation; getFilter leaves the filter untouched.
 */
@H5ActionFilterAnnotation(actions = "medi_rpc")
public class MediRpcPlugin implements H5Plugin {

    public final static String TAG = "HybridRpcPlugin";

    public static final String ACTION = "medi_rpc";

    //0无异常
    public final static int ERROR_OK = 0;

    //参数为空
    public final static int ERROR_PARAMS_NULL = 2;

    @Override
    public void getFilter(H5ActionFilter filter) {
    }

    @Override
    public boolean handleEvent(H5Event event) throws JSONException {
        String action = event.getAction();
        final JSONObject paramJson = event.getParam();
        LogHelper.debug(TAG, "h5Event getAction = " + action + ",paramJson=" + paramJson);

        // Missing params are answered with code 2, and the event is reported as not handled.
        if (paramJson == null) {
            event.sendBack(createResponse(ERROR_PARAMS_NULL, "params null", null));
            return false;
        }

        // optString gives an empty string for a missing key, so method is never null here.
        String method = paramJson.optString("method");
        String operationUrl = paramJson.optString("operationUrl");
        final boolean parseJson = paramJson.optBoolean("parseJson", false);
        final boolean needEncrypt = paramJson.optBoolean("needEncrypt", false);
        final JSONObject requestData = paramJson.optJSONObject("requestData");

        Objects.toString(requestData);
        // Only a case-insensitive match of GET selects GET; anything else, including an empty
        // method, is sent as POST.
        MethodType realMethod = MethodType.POST;
        if (method.equalsIgnoreCase(MethodType.GET.name())) {
            realMethod = MethodType.GET;
        }

        // subscribeOn runs the request on the io scheduler, while observeOn delivers results, and
        // so every sendBack, on the main thread.
        HybridRequestClient.request(realMethod, operationUrl, needEncrypt, requestData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        LogHelper.debug(TAG, "h5Event onNext = " + s);
                        try {
                            Object response = s;
                            // With parseJson set, text that is not a JSON object throws
                            // JSONException. That is routed to onError and reported as -999 with a
                            // message such as "JSONException(...)".
                            if (parseJson) {
                                response = new JSONObject(s);
                            }
                            event.sendBack(createResponse(ERROR_OK, "request OK", response));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure other than an HTTP error gets -999 and a message built from
                        // the exception's simple class name and message. An HttpException supplies
                        // its status code and HTTP message instead.
                        int errorCode = -999;
                        String errorMsg = e.getClass().getSimpleName() + "(" + e.getMessage() + ")";
                        if (e instanceof HttpException) {
                            HttpException httpException = (HttpException) e;
                            errorCode = httpException.code();
                            errorMsg = httpException.message();
                        }
                        LogHelper.error("DordeNoHttpCore", "HttpException code=" + errorCode + ",msg=" + errorMsg, e);
                        try {
                            event.sendBack(createResponse(errorCode, errorMsg, null));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        LogHelper.debug(TAG, "h5Event onComplete = ");
                    }
                });

        // Returns true once the request is subscribed; the reply to the page arrives later,
        // asynchronously.
        return true;
    }

    @Override
    public boolean interceptEvent(H5Event event) throws JSONException {
        // Never intercepts events, so they go on to handleEvent.
        return false;
    }

    @Override
    public void onRelease() {
    }

    /**
     * 创建返回体
     */
    public final JSONObject createResponse(int errorCode, String errorMsg, Object data) throws JSONException {
        // errorCode is always present, but errorMsg and data are left out when null, so the page
        // must check whether they exist.
        JSONObject ret = new JSONObject();
        ret.put("errorCode", errorCode);
        if (errorMsg != null) {
            ret.put("errorMsg", errorMsg);
        }
        if (data != null) {
            ret.put("data", data);
        }
        return ret;
    }
}
