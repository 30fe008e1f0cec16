package com.dordeno.wecycle.module.db.entity;

/**
 * A row of the top-music table: a track downloaded from the online music library.
 */
public class TopMusic {
    private long id;
    private String title;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
