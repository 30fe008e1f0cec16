package api;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.selterel.garvotia.retrofit.entity.base.MiddleBaseDataWrapper;

import java.io.IOException;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;

/**
 * Base of the app's API proxies (AppProxy, TurntableApi, ...): runs a request and reports its
 * answer envelope to a RetrofitCallback on the main thread.
 */
public class BaseApi {

    /**
     * An extra interceptor that NetRemoteConfigHelper holds; the service factory adds it to every
     * API client.
     */
    public interface RequestInterceptor extends Interceptor {
    }

    public BaseApi() {
    }

    public BaseApi(int flags) {
    }

    public <T> Task<T> buildRequest(Flowable<? extends MiddleBaseDataWrapper<T>> request, RetrofitCallback<T> callback) {
        return Task.create(request, callback);
    }

    /**
     * One request and its callback. A successful envelope gives onSuccess(data) (and the same to
     * saveCallback), an unsuccessful one onError(code, message), a failed connection onNoNetWork and
     * any other failure onException; onFinish follows each of them.
     */
    public static class Task<T> {
        public final Flowable<? extends MiddleBaseDataWrapper<T>> request;
        public final RetrofitCallback<T> callback;
        public RetrofitCallback<T> saveCallback;
        public Disposable disposable;

        public Task(Flowable<? extends MiddleBaseDataWrapper<T>> request, RetrofitCallback<T> callback) {
            this.request = request;
            this.callback = callback;
        }

        public static <T> Task<T> create(Flowable<? extends MiddleBaseDataWrapper<T>> request, RetrofitCallback<T> callback) {
            return new Task<>(request, callback);
        }

        public Task<T> execute() {
            disposable = request
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::deliver, this::fail);
            return this;
        }

        private void deliver(MiddleBaseDataWrapper<T> wrapper) {
            if (wrapper != null && wrapper.isSuccess()) {
                if (saveCallback != null) {
                    saveCallback.onSuccess(wrapper.getData());
                }
                if (callback != null) {
                    callback.onSuccess(wrapper.getData());
                }
            } else if (callback != null) {
                callback.onError(wrapper == null ? -1 : wrapper.code, wrapper == null ? "empty response" : String.valueOf(wrapper.message));
            }
            if (callback != null) {
                callback.onFinish();
            }
        }

        private void fail(Throwable e) {
            if (callback != null) {
                if (e instanceof IOException) {
                    callback.onNoNetWork();
                } else {
                    callback.onException(e);
                }
                callback.onFinish();
            }
        }
    }
}
