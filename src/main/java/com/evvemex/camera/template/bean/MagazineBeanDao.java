/*
 * Maps MagazineBean to the MAGAZINE_BEAN table for greenDAO: it creates and drops the table, binds
 * a bean's fields into insert and update statements, and rebuilds beans from cursor rows. Every
 * method relies on one column order, fixed by the Properties ordinals: id, packageName, name,
 * srcImageNum, supportVideo, localIndex, apkUrl, icon. After an insert, updateKeyAfterInsert
 * copies the generated row id into the bean.
 */
package com.evvemex.camera.template.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MAGAZINE_BEAN", written in the form greenDAO's generator gives.
 */
public class MagazineBeanDao extends AbstractDao<MagazineBean, Long> {

    public static final String TABLENAME = "MAGAZINE_BEAN";

    /**
     * Properties of entity MagazineBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first number is the column's position in a row and matches the offsets readEntity
         * uses. The last string is the SQL column name; only Id maps to "_id" rather than an
         * upper-case form of the field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property SrcImageNum = new Property(3, int.class, "srcImageNum", false, "SRC_IMAGE_NUM");
        public final static Property SupportVideo = new Property(4, boolean.class, "supportVideo", false, "SUPPORT_VIDEO");
        public final static Property LocalIndex = new Property(5, int.class, "localIndex", false, "LOCAL_INDEX");
        public final static Property ApkUrl = new Property(6, String.class, "apkUrl", false, "APK_URL");
        public final static Property Icon = new Property(7, String.class, "icon", false, "ICON");
    }


    public MagazineBeanDao(DaoConfig config) {
        super(config);
    }

    public MagazineBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone; with false the statement fails if
        // the table is already there. The three primitive fields are NOT NULL, while the object
        // fields accept NULL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MAGAZINE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"NAME\" TEXT," + // 2: name
                "\"SRC_IMAGE_NUM\" INTEGER NOT NULL ," + // 3: srcImageNum
                "\"SUPPORT_VIDEO\" INTEGER NOT NULL ," + // 4: supportVideo
                "\"LOCAL_INDEX\" INTEGER NOT NULL ," + // 5: localIndex
                "\"APK_URL\" TEXT," + // 6: apkUrl
                "\"ICON\" TEXT);"); // 7: icon
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the drop fails when the table is absent; DevOpenHelper passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAGAZINE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MagazineBean entity) {
        // Clearing first matters because statements are reused: a null field skips its bind and
        // must read as NULL, not as the previous bean's value. Bind slots are the ordinals plus
        // one, since SQLite numbers parameters from 1, so id goes to slot 1 and icon to slot 8.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so on insert the AUTOINCREMENT key assigns a new id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getSrcImageNum());
        // For a bean with srcImageNum 3, supportVideo true and localIndex 0, this binds 3, 1 and 0
        // to slots 4, 5 and 6.
        stmt.bindLong(5, entity.getSupportVideo() ? 1L: 0L);
        stmt.bindLong(6, entity.getLocalIndex());

        String apkUrl = entity.getApkUrl();
        if (apkUrl != null) {
            stmt.bindString(7, apkUrl);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(8, icon);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MagazineBean entity) {
        // Same bindings as the DatabaseStatement version, here for the platform SQLiteStatement; a
        // change to one must be made to the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getSrcImageNum());
        stmt.bindLong(5, entity.getSupportVideo() ? 1L: 0L);
        stmt.bindLong(6, entity.getLocalIndex());

        String apkUrl = entity.getApkUrl();
        if (apkUrl != null) {
            stmt.bindString(7, apkUrl);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(8, icon);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, 0 for a plain query; with
        // offset 8 the key is read from column 8.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MagazineBean readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull so that NULL becomes null, while the NOT NULL columns
        // are read directly. supportVideo is true for any stored value other than 0.
        MagazineBean entity = new MagazineBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // srcImageNum
            cursor.getShort(offset + 4) != 0, // supportVideo
            cursor.getInt(offset + 5), // localIndex
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // apkUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // icon
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MagazineBean entity, int offset) {
        // Fills an existing bean instead of creating one, overwriting all eight fields from the
        // same column positions.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSrcImageNum(cursor.getInt(offset + 3));
        entity.setSupportVideo(cursor.getShort(offset + 4) != 0);
        entity.setLocalIndex(cursor.getInt(offset + 5));
        entity.setApkUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIcon(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(MagazineBean entity, long rowId) {
        // rowId is the SQLite row id of the new row, which for an INTEGER PRIMARY KEY column is
        // the _id value itself.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MagazineBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MagazineBean entity) {
        // A bean counts as stored once it has an id; entity must not be null here, unlike in
        // getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
