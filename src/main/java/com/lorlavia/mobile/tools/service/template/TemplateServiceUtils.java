package com.lorlavia.mobile.tools.service.template;

import com.dordeno.engine.component.template.util._XytUtil;

/**
 * Conversions between a template's hex code ("0x4B00000000080001") and its long id, as the template
 * service keys its templates.
 */
public final class TemplateServiceUtils {
    private TemplateServiceUtils() {
    }

    /** The long id of a hex template code ("0x" optional); -1 for an empty or unparsable code. */
    public static long hexToLong(String templateCode) {
        return _XytUtil.ttidHexStrToLong(templateCode);
    }

    /** The hex code of a long id, "0x" and 16 upper-case digits; null for ids not above 0. */
    public static String longToHex(long ttidLong) {
        return _XytUtil.ttidLongToHex(ttidLong);
    }
}
