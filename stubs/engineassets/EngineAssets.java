// Stand-in for the video engine's bundled asset list (engineassets, not rebuilt): where the engine's
// built-in templates lie in the app's assets.
package engineassets;

public final class EngineAssets {
    public static final String TEMPLATE_ASSETS = "assets_android://engine/template/";

    private EngineAssets() {
    }
}
