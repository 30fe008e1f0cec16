/*
 * Abstract base that takes its settings from a fluent Builder: the constructor copies the enabled
 * flag, the values list and a params hook into fields inherited from RequestTransformBase. Each
 * subclass supplies a Builder whose build() returns the concrete transformer.
 */
package app.network.transform;

import java.util.ArrayList;
import java.util.List;

import app.network.base.RequestTransformBase;

/**
 * Base for request transformers configured through a {@link Builder}.
 */
public abstract class RequestBodyTransformer extends RequestTransformBase {
    public interface ParamsTransformerHook extends ParamsTransformer {

    }

    public RequestBodyTransformer(Builder builder) {
        super(0);
        enabled = builder.enabled;
        // The list reference is shared, not copied, so later addValues calls on the same builder
        // also change this transformer's values.
        values = builder.values;
        paramsTransformer = builder.paramsTransformer;
    }

    public abstract static class Builder {
        public boolean enabled = false;
        public List<String> values = new ArrayList<>();
        public ParamsTransformerHook paramsTransformer;

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder addValues(List<String> data) {
            this.values.addAll(data);
            return this;
        }

        public Builder setParamsTransformer(ParamsTransformerHook hook) {
            this.paramsTransformer = hook;
            return this;
        }

        public abstract RequestBodyTransformer build();
    }
}
