package com.dordeno.mobile.platform.template.api.model;

/** Answer of a template-center call of template.api.TemplateApi; nothing in the app reads its fields. */
public class GroupsReportResponse {
}
