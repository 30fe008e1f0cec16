package com.selterel.mobile.engineapi.api.subtitle.object;

/**
 * An object (a subtitle or sticker layer) placed over the preview, that the user can select.
 */
public class FakeObject {
}
