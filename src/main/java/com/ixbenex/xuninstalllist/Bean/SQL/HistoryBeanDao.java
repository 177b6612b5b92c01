/*
 * Maps HistoryBean records to the HISTORY_BEAN SQLite table for greenDAO. createTable and
 * dropTable manage the schema. bindValues writes an entity's four fields into an insert or update
 * statement, and readKey and readEntity rebuild entities from cursor rows. Column order is fixed
 * everywhere as _id, IMG_PATH, SAVE_TYPE, TIME. This order matches the Property ordinals 0–3, the
 * bind positions 1–4 and the cursor offsets +0 to +3, so adding or reordering a column means
 * changing all of them together.
 */
package com.ixbenex.xuninstalllist.Bean.SQL;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HistoryBeanDao extends AbstractDao<HistoryBean,Long>{
    public static final String TABLENAME="HISTORY_BEAN";

    /**
     * Each Property ordinal is the cursor offset used by the read methods, and the last argument
     * is the SQL column name. Only Id is flagged as the primary key.
     */
    public static class Properties{
        public final static Property Id=new Property(0,Long.class,
                "id",true,"_id");
        public final static Property ImgPath=new Property(1,String.class,
                "imgPath",false,"IMG_PATH");
        public final static Property SaveType=new Property(2,String.class,
                "saveType",false,"SAVE_TYPE");
        public final static Property Time=new Property(3,String.class,
                "time",false,"TIME");
    }

    public HistoryBeanDao(DaoConfig config){super(config);}
    public HistoryBeanDao(DaoConfig config,DaoSession daoSession){super(config,daoSession);}

    public static void createTable(Database db,boolean ifNotExists){
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        // IMG_PATH is UNIQUE, so SQLite's INSERT OR REPLACE removes any existing row with the same
        // path before inserting. A repeated path therefore leaves a single row, which gets a new
        // _id when the entity's id is null.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"IMG_PATH\" TEXT UNIQUE ," +
                "\"SAVE_TYPE\" TEXT," +
                "\"TIME\" TEXT);");
    }

    public static void dropTable(Database db,boolean ifExists){
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt,HistoryBean entity){
        // Clearing first matters because the statement is reused. A null field is simply not
        // bound, and after clearBindings an unbound parameter is NULL rather than the previous
        // entity's value.
        stmt.clearBindings();

        Long id =entity.getId();
        if(id !=null){
            // A null id leaves position 1 NULL, which lets the INTEGER PRIMARY KEY AUTOINCREMENT
            // column assign the next key.
            stmt.bindLong(1,id);
        }
        String imgPath = entity.getImgPath();
        if(imgPath !=null){
            stmt.bindString(2,imgPath);
        }
        String saveType=entity.getSaveType();
        if(saveType !=null){
            stmt.bindString(3,saveType);
        }
        String time=entity.getTime();
        if(time !=null){
            stmt.bindString(4,time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt,HistoryBean entity){
        stmt.clearBindings();

        Long id = entity.getId();
        if(id !=null){
            stmt.bindLong(1,id);
        }
        String imgPath = entity.getImgPath();
        if(imgPath !=null){
            stmt.bindString(2,imgPath);
        }
        String saveType=entity.getSaveType();
        if(saveType !=null){
            stmt.bindString(3,saveType);
        }
        String time=entity.getTime();
        if(time !=null){
            stmt.bindString(4,time);
        }
    }

    @Override
    public Long readKey(Cursor cursor,int offset){
        // offset points at this entity's first column within the row, and a NULL _id yields a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HistoryBean readEntity(Cursor cursor,int offset){
        HistoryBean entity = new HistoryBean(cursor.isNull(offset+0) ? null : cursor.getLong(offset+0),
                cursor.isNull(offset+1)?null:cursor.getString(offset+1),
                cursor.isNull(offset+2)?null:cursor.getString(offset+2),
                cursor.isNull(offset+3)?null:cursor.getString(offset+3)
                );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor,HistoryBean entity,int offset){
        entity.setId(cursor.isNull(offset+0) ? null : cursor.getLong(offset+0));
        entity.setImgPath(cursor.isNull(offset+1)?null:cursor.getString(offset+1));
        entity.setSaveType(cursor.isNull(offset+2)?null:cursor.getString(offset+2));
        entity.setTime(cursor.isNull(offset+3)?null:cursor.getString(offset+3));
    }

    @Override
    protected final Long updateKeyAfterInsert(HistoryBean entity,long rowId){
        // The id column is INTEGER PRIMARY KEY, so the rowid returned by the insert equals _id and
        // is stored back on the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public  Long getKey(HistoryBean entity){
        if(entity  !=null){
            return entity.getId();
        }else{
            return null;
        }
    }
    @Override
    public boolean hasKey(HistoryBean entity){
        // Unlike getKey, this dereferences the entity directly, so callers must pass a non-null
        // entity.
        return entity.getId() != null;
    }
    @Override
    protected final boolean isEntityUpdateable(){return true;}
}
