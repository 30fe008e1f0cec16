package com.dordeno.mobile.platform.template.api.model;

/** Answer of api/rest/tc/getTemplateInfoListV3; nothing in the build reads its fields. */
public class TemplateInfoListV3Response {
}
