/*
 * Maps ChannelInfo objects to the CHANNEL_INFO table: an id primary key and a text channel code.
 * createTable and dropTable run the table DDL. For writes, greenDAO calls bindValues; for reads,
 * it calls readKey and readEntity with the entity's column offset in the cursor.
 */
package com.vr.appone.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.vr.appone.bean.ChannelInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHANNEL_INFO" (entity ChannelInfo: _id, CHANNEL_CODE).
 */
public class ChannelInfoDao extends AbstractDao<ChannelInfo, Long> {

    public static final String TABLENAME = "CHANNEL_INFO";

    /**
     * Properties of entity ChannelInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag tie this property to _id, the first column that
         * readKey and readEntity read.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChannelCode = new Property(1, String.class, "ChannelCode", false, "CHANNEL_CODE");
    }

    public ChannelInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHANNEL_CODE\" TEXT);"); // 1: ChannelCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChannelInfo entity) {
        // Clearing first keeps a reused statement from carrying the previous entity's value into a
        // slot this entity leaves unbound.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite assigns a new id on insert; a null channel code
        // is stored as NULL the same way.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String ChannelCode = entity.getChannelCode();
        if (ChannelCode != null) {
            stmt.bindString(2, ChannelCode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChannelInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String ChannelCode = entity.getChannelCode();
        if (ChannelCode != null) {
            stmt.bindString(2, ChannelCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the id is at offset + 0
        // and the code at offset + 1.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChannelInfo readEntity(Cursor cursor, int offset) {
        return new ChannelInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)); // ChannelCode
    }

    @Override
    public void readEntity(Cursor cursor, ChannelInfo entity, int offset) {
        // Overwrites both fields of an existing object in place, null columns included, instead of
        // creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannelCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChannelInfo entity, long rowId) {
        // Writes the row id that SQLite gave the new row back into the entity, so the entity has
        // its key after the insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChannelInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ChannelInfo entity) {
        // Requires a non-null entity; the result is true once an id is set, for example after an
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
