/*
 * Queues pending offline operations as serialized objects in one table, each row tagged with an
 * integer type. Each replaceOperationsOfTypeN passes a fixed type to replaceOperations, which
 * swaps every stored row of that type for the new list in one transaction. getAllOperations reads
 * back the rows of all types in the order they were inserted.
 */
package com.weibo.wemusic.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.wemusic.data.model.offline.BaseOfflineOperation;
import com.weibo.wemusic.util.FormatUtil;
import com.weibo.wemusic.util.SerializationUtil;

import java.util.ArrayList;
import java.util.List;

public final class OfflineOperationDao
{
    private static final String TABLE_NAME = "t_offline_operation";

    /**
     * Rows are read in ascending _id, so operations come back in insertion order, mixed across
     * types. A blob that SerializationUtil.deserialize turns into null is dropped, and an empty
     * list is returned when the database cannot be opened.
     */
    public static ArrayList<BaseOfflineOperation> getAllOperations()
    {
        ArrayList<BaseOfflineOperation> ops = new ArrayList<BaseOfflineOperation>();

        final SQLiteDatabase db = DatabaseManager.openReadDatabase();
        if (db == null)
        {
            DatabaseManager.closeDatabase();
            return ops;
        }
        Cursor c = null;
        try
        {
            c = db.query(TABLE_NAME, null, null, null, null, null, "_id ASC ");

            BaseOfflineOperation op;
            if (c != null && c.moveToFirst())
            {
                do
                {
                    byte[] opBytes = c.getBlob(c.getColumnIndex("operation"));

                    op = (BaseOfflineOperation) SerializationUtil.deserialize(opBytes);
                    if (op != null)
                    {
                        ops.add(op);
                    }
                }
                while (c.moveToNext());
            }
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
            DatabaseManager.closeDatabase();
        }
        return ops;
    }

    /**
     * Uses type code 0; the wrappers below differ only in the code they pass.
     */
    public static void replaceOperationsOfType0(List<? extends BaseOfflineOperation> ops)
    {
        replaceOperations(ops, 0);
    }

    /**
     * Deletes all rows of the given type, then inserts each non-null operation in list order, so a
     * list that FormatUtil.isNotEmpty rejects just clears that type. On any exception the
     * transaction is not marked successful, so the delete is rolled back too and the old rows
     * remain.
     */
    private static void replaceOperations(List<? extends BaseOfflineOperation> ops, int type)
    {
        SQLiteDatabase db = DatabaseManager.openWriteDatabase();
        if (db == null)
        {
            DatabaseManager.closeDatabase();
            return;
        }
        try
        {
            db.beginTransaction();

            db.delete(TABLE_NAME, "type = ?", new String[]{type + ""});

            if (FormatUtil.isNotEmpty(ops))
            {
                BaseOfflineOperation op;
                for (int i = 0, s = ops.size(); i < s; i++)
                {
                    op = ops.get(i);
                    if (op != null)
                    {
                        ContentValues values = new ContentValues();
                        values.put("type", type);
                        // Each operation is stored whole, as the bytes from
                        // SerializationUtil.serialize, in the operation column.
                        values.put("operation", SerializationUtil.serialize(op));
                        db.insert(TABLE_NAME, null, values);
                    }
                }
            }

            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
        }
        finally
        {
            try
            {
                db.endTransaction();
            }
            finally
            {
                DatabaseManager.closeDatabase();
            }
        }
    }

    public static void replaceOperationsOfType1(List<? extends BaseOfflineOperation> ops)
    {
        replaceOperations(ops, 1);
    }

    public static void replaceOperationsOfType2(List<? extends BaseOfflineOperation> ops)
    {
        replaceOperations(ops, 2);
    }

    public static void replaceOperationsOfType3(List<? extends BaseOfflineOperation> ops)
    {
        replaceOperations(ops, 3);
    }

    public static void replaceOperationsOfType4(List<? extends BaseOfflineOperation> ops)
    {
        replaceOperations(ops, 4);
    }

    public static void replaceOperationsOfType6(List<? extends BaseOfflineOperation> ops)
    {
        replaceOperations(ops, 6);
    }

    public static void replaceOperationsOfType8(List<? extends BaseOfflineOperation> ops)
    {
        replaceOperations(ops, 8);
    }

    public static void replaceOperationsOfType9(List<? extends BaseOfflineOperation> ops)
    {
        replaceOperations(ops, 9);
    }
}
