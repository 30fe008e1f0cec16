package com.dordeno.wecycle.module.db.entity;

/**
 * A row of the user-music table: a sound the user recorded or imported.
 */
public class UserMusic {
    private long id;

    public long getId() {
        return id;
    }
}
