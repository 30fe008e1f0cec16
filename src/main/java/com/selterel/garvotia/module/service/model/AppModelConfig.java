package com.selterel.garvotia.module.service.model;

import java.util.List;

/**
 * The items configured for one model (a banner slot, a topic row, ...).
 */
public class AppModelConfig {
    private List<ModelConfig> toolsConfig;

    public List<ModelConfig> getToolsConfig() {
        return toolsConfig;
    }

    public void setToolsConfig(List<ModelConfig> toolsConfig) {
        this.toolsConfig = toolsConfig;
    }
}
