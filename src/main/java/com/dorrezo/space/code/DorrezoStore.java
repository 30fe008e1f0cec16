package com.dorrezo.space.code;

import com.dorrezo.space.common.BaseConstants;

/**
 * Store bound to the shared dorrezo table. The holder creates its single instance on first access.
 */
public class DorrezoStore extends KeyValueStore {
    public DorrezoStore() {
        super(BaseConstants.TABLE_NAME);
    }
    public static final class DorrezoStoreHolder {
        public static final DorrezoStore instance = new DorrezoStore();
    }


    public static final int version = 0;
    @Override
    public String getTableName() {
        return BaseConstants.TABLE_NAME;
    }

}
