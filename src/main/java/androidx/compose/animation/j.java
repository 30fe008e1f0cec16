package androidx.compose.animation;

import androidx.compose.animation.core.FiniteAnimationSpec;
import androidx.compose.ui.geometry.Rect;

/**
 * Adapts SharedTransitionDefaults.a to BoundsTransform: createAnimationSpec passes both bounds
 * through unchanged and returns the resulting FiniteAnimationSpec, keeping no state between calls.
 */
public final class j implements BoundsTransform {
    public j() {}

    @Override
    public final FiniteAnimationSpec createAnimationSpec(Rect initialBounds, Rect targetBounds) {
        return SharedTransitionDefaults.a(initialBounds, targetBounds);
    }

    public j(int i) {}
}
