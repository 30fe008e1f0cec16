/*
 * Implements Easing by returning EasingFunctionsKt.f applied to the given fraction.
 */
package androidx.compose.animation.core;

public final class h implements Easing {
    public h() {}

    @Override
    public final float transform(float fraction) {
        return EasingFunctionsKt.f(fraction);
    }

    public h(int i) {}
}
