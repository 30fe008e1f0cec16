/*
 * Request callback base: only onResult is abstract, while onSuccess, onError and onFinish default
 * to doing nothing.
 */
package app.callback2;

import com.selterel.uclink.ShortResponse;

/**
 * Direction : 请求回调类
 */
public abstract class ResponseCallback {

    public ResponseCallback() {
    }

    public void onSuccess(String signature, String app_key, ShortResponse.ShortResponseItem response) {
    }


    public void onError(Throwable e) {
    }

    /**
     * 结束
     */
    public void onFinish() {
    }

    /**
     * 网络响应结果回调
     * @param isOk 是否请求成功
     * @param response 请求结果内容
     */
    public abstract void onResult(boolean isOk, ShortResponse.ShortResponseItem response);

    /**
     * The int argument is ignored, so this acts the same as the no-argument constructor.
     */
    public ResponseCallback(int i) {
    }

}
