/*
 * Identifies one model by AI type, accuracy, version string and backend, which defaults to MNN.
 * equals compares all four fields, and loadModelInfo uses it to decide whether the copied model
 * matches the bundled one.
 */
package com.dordeno.mobile.component.common;

/**
 * 模型配置
 */
public class ModelInfo {
    public final int aiType;

    public int accuracyType;

    public String modelVersion;

    public Backend backend = Backend.MNN;

    public ModelInfo(int ai) {
        this.aiType = ai;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ModelInfo)) return false;
        ModelInfo o = (ModelInfo) obj;
        return aiType == o.aiType &&
                accuracyType == o.accuracyType &&
                modelVersion.equals(o.modelVersion) &&
                backend == o.backend;
    }

    @Override
    public String toString() {
        return "ModelInfo{" +
                "ai=" + aiType +
                ", ver=" + modelVersion +
                ", acc=" + accuracyType +
                ", bac=" + backend +
                '}';
    }

    public enum Backend {
        MNN,
        TNN,
        CORE_ML,
        XY_DRIVE,
        SNPE,
        PY_TOUCH;

        /**
         * Maps by declaration position, so reordering constants changes results: 0 gives MNN, 3
         * gives XY_DRIVE, and 6 or a negative value throws.
         */
        public static Backend of(int val) {
            for (Backend b : values()) {
                if (val == b.ordinal()) {
                    return b;
                }
            }
            throw new IllegalArgumentException("Undefined backend: " + val);
        }
    }
}
