/*
 * Creates a native algorithm handle through a fixed sequence. initHandle builds InitArgs and lets
 * a subclass fill them in prepareArgs, then calls the subclass's create. When a model type is set,
 * it tries the custom model path first. If that handle is 0, it falls back to the default path,
 * and each failed attempt is reported. The model API is looked up in _QModelManager in the
 * constructor, so it must be registered before a subclass is built.
 */
package com.dordeno.mobile.component.common;

public abstract class ModelAlgoInitializer {

    public static final long FAILED_HANDLE = 0;

    protected final IModelApi mApi;
    protected final int mAiType;

    private final boolean mHasModel;

    public ModelAlgoInitializer(int aiType) {
        mAiType = aiType;
        // An aiType of -1 means the algorithm runs without a model, so initHandle skips the model
        // lookup and checks.
        mHasModel = (aiType != -1);
        mApi = _QModelManager.getCacheModelApi(aiType);
    }

    private void checkInitResult(AIInitResult result, String modelPath, String reason) {
        if (result.handle == 0)
            _AIEventReporter.reportALGInitFail(AIHelper.getType(mAiType), result.result, reason, modelPath);
    }

    public final long initHandle() {
        InitArgs params = new InitArgs();
        //无model信息，直接运行算法
        if (!mHasModel) {
            prepareArgs(params);
            AIInitResult result = create(params);
            checkInitResult(result, "", params.reason);
            return result.handle;
        }

        //检查model信息是否合法
        if (isIllegalModel(mAiType, mApi) || fastFailed()) {
            return FAILED_HANDLE;
        }
        // Starts with handle 0, so the default-model branch runs when there is no custom model.
        AIInitResult result = new AIInitResult();

        if (mApi.isCustomModel()) {
            String path = mApi.getCustomModelPath();
            params.path = path;
            prepareArgs(params);
            result = create(params);
            checkInitResult(result, params.path, "init error");
        }
        if (result.handle == 0) { //降级使用默认模型
            params.path = mApi.getModelPath();
            prepareArgs(params);
            result = create(params);
            checkInitResult(result, params.path, "init dft model error");
        }
        return result.handle;
    }

    //检查模型是否合法
    public boolean isIllegalModel(int aiType, IModelApi api) {
        if (api == null) {
            _AIEventReporter.reportALGInitFail(AIHelper.getType(aiType), 1050, "not init sdk before create", "");
            return true;
        }
        return false;
    }

    public boolean fastFailed() {
        return false;
    }

    /**
     * Runs before every create. On fallback, it runs again on the same InitArgs, so fields set
     * earlier stay unless overwritten.
     */
    public void prepareArgs(InitArgs args) {

    }

    public abstract AIInitResult create(InitArgs args);

    public static final class InitArgs {
        public String path;
        public Object extra;
        public String reason;
    }

}
