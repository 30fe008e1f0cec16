package androidx.compose.animation;

import androidx.compose.animation.core.FiniteAnimationSpec;
import androidx.compose.ui.geometry.Rect;

/**
 * Adapts SharedBoundsNode.a to BoundsTransform: createAnimationSpec passes both bounds through
 * unchanged and returns the resulting FiniteAnimationSpec, keeping no state between calls.
 */
public final class h implements BoundsTransform {
    public h() {}

    @Override
    public final FiniteAnimationSpec createAnimationSpec(Rect initialBounds, Rect targetBounds) {
        return SharedBoundsNode.a(initialBounds, targetBounds);
    }

    public h(int i) {}
}
