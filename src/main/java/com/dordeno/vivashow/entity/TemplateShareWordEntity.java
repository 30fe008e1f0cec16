package com.dordeno.vivashow.entity;

/** Answer of /api/rest/tc/getShareWord; nothing in the app reads its fields. */
public class TemplateShareWordEntity {
}
