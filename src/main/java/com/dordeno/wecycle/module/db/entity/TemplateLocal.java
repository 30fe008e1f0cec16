package com.dordeno.wecycle.module.db.entity;

/** A template installed on the device: its id and where its file lies. */
public class TemplateLocal {
    public long ttid;
    public String filePath;
    public String dirPath;
}
