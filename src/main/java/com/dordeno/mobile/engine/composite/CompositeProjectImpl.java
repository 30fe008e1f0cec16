/*
 * Holds the state of one composite job and hands the real work to the CompositeSdkImpl singleton,
 * keyed by the stored model. setCompositeResult copies the slideshow session, project path and
 * cloud responses out of a result, and the getters expose these copies. query picks a status
 * lookup by model type and turns the reply into a CloudQueryResponse stream. onDestroy
 * uninitialises the session, clears the cached results, turns retry off and releases the job by
 * the model's origin key.
 */
package com.dordeno.mobile.engine.composite;

import com.dordeno.mobile.engine.composite.api.ICompositeProject;
import com.dordeno.mobile.engine.composite.api.ICompositeResultListener;
import com.dordeno.mobile.engine.composite.keep.Keep;
import com.dordeno.mobile.engine.composite.local.slider.QEComposePrjResult;
import com.dordeno.mobile.engine.composite.model.CloudMakeResponse;
import com.dordeno.mobile.engine.composite.model.CloudQueryResponse;
import com.dordeno.mobile.engine.composite.model.CompositeModel;
import com.dordeno.mobile.platform.valmevik.model.ValmeVikQueryResponse;

import os.b0_2;
import os.c0_2;
import os.e0_2;
import os.z_2;

import xiaoying.engine.slideshowsession.QSlideShowSession;

@Keep
public class CompositeProjectImpl implements ICompositeProject {

    private final CompositeModel mCompositeModel;
    private final int mCompositeType;
    private QEComposePrjResult mQEComposePrjResult;
    private QSlideShowSession mSlideShowSession;
    private String mPrjPath;
    private ValmeVikQueryResponse mQueryResponse;
    private CloudMakeResponse mCloudMakeResponse;
    private CloudQueryResponse mCloudQueryResponse;
    private boolean canRetry;

    public CompositeProjectImpl(int compositeType, CompositeModel model) {
        this.mCompositeType = compositeType;
        this.mCompositeModel = model;
    }

    /**
     * The emitter sends either an error, when the response is null, or one converted response.
     * onComplete is called afterwards in both cases.
     */
    public static e0_2 createQueryObservable(ValmeVikQueryResponse valmeVikQueryResponse) {
        return z_2.o1(new c0_2<CloudQueryResponse>() {
            @Override
            public void a(b0_2<CloudQueryResponse> emitter) throws Exception {
                if (valmeVikQueryResponse == null) {
                    emitter.onError(new IllegalArgumentException("valmeVikQueryResponse is null"));
                } else {
                    emitter.onNext(CloudQueryResponse.toCloudQueryResponse(valmeVikQueryResponse));
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public String getPrjPath() {
        return mPrjPath;
    }

    @Override
    public QSlideShowSession getSlideShow() {
        return mSlideShowSession;
    }

    @Override
    public ValmeVikQueryResponse getQueryResponse() {
        return mQueryResponse;
    }

    @Override
    public CloudQueryResponse getCloudQueryResponse() {
        return mCloudQueryResponse;
    }

    @Override
    public String getTaskId() {
        // Before a make response has been stored, both ID getters return an empty string rather
        // than null.
        return mCloudMakeResponse != null ? mCloudMakeResponse.taskId : "";
    }

    @Override
    public String getBusinessId() {
        return mCloudMakeResponse != null ? mCloudMakeResponse.businessId : "";
    }

    @Override
    public int getCompositeType() {
        return mCompositeType;
    }

    @Override
    public void retry() {
        // retry does nothing unless setCanRetry(true) was called first; onDestroy sets the flag
        // back to false.
        if (canRetry) {
            CompositeSdkImpl.Holder.INSTANCE.retry(mCompositeModel);
        }
    }

    @Override
    public z_2<CloudQueryResponse> query(boolean isLastQuery) {
        // The melt-face lookup passes both the business ID and the task ID and wraps its reply in
        // TencentQueryEmitter. The other lookup passes only the business ID and isLastQuery, and
        // converts its reply through createQueryObservable.
        if (mCompositeModel.isMeltFace()) {
            return CompositeSdkImpl.Holder.INSTANCE.queryMeltFaceStatus(mCompositeModel, getBusinessId(), getTaskId()).i2(response -> {

                return z_2.o1(new TencentQueryEmitter(this, response));
            });
        } else {
            return CompositeSdkImpl.Holder.INSTANCE.queryStatus(getBusinessId(), isLastQuery).i2(response -> createQueryObservable(response));
        }
    }

    @Override
    public z_2<ValmeVikQueryResponse> queryStatus(String businessId, boolean isLastQuery) {
        return CompositeSdkImpl.Holder.INSTANCE.queryStatus(businessId, isLastQuery);
    }

    public void setCanRetry(boolean canRetry) {
        this.canRetry = canRetry;
    }

    @Override
    public void export(CompositeModel model, ICompositeResultListener listener) {
        // The new data is merged into the stored model, and that stored model is the one exported,
        // so later cancel or retry calls see the merged data.
        this.mCompositeModel.mergeData(model);
        CompositeSdkImpl.Holder.INSTANCE.export(mCompositeModel, this, listener);
    }

    @Override
    public void cancel() {
        CompositeSdkImpl.Holder.INSTANCE.cancel(mCompositeModel);
    }

    @Override
    public void onDestroy() {
        if (mSlideShowSession != null) {
            mSlideShowSession.unInit();
            mSlideShowSession = null;
        }
        mCloudMakeResponse = null;
        mQueryResponse = null;
        mQEComposePrjResult = null;
        canRetry = false;
        CompositeSdkImpl.Holder.INSTANCE.release(mCompositeModel.getOriginKey());
    }

    public void setExportPath(String outExportPath) {
        mPrjPath = outExportPath;
        // This keeps the stored result's path in step with the path returned by getPrjPath.
        if (mQEComposePrjResult != null) {
            mQEComposePrjResult.prjPath = outExportPath;
        }
    }

    public void setCompositeResult(QEComposePrjResult result) {
        mQEComposePrjResult = result;
        // A null result clears only the stored result itself; the session, path and responses
        // copied from an earlier result stay in place.
        if (mQEComposePrjResult != null) {
            mSlideShowSession = result.slideShowSession;
            mPrjPath = result.prjPath;
            mQueryResponse = result.mQueryResponse;
            mCloudMakeResponse = result.mCloudMakeResponse;
            mCloudQueryResponse = result.mCloudQueryResponse;
        }
    }
}
