// Stand-in for LitePal: a small store over SQLite. Each LitePalSupport subclass is one table
// (named as the class), one column per field; initialize(context) must run first.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase db;
    private static final Set<String> tables = new HashSet<>();

    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
        if (db != null) {
            db.close();
            db = null;
        }
        tables.clear();
    }

    static synchronized SQLiteDatabase db() {
        if (db == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(context) was not called");
            }
            // The file name is fixed here; LitePal takes the database name and version from
            // litepal.xml.
            db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        return db;
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.getName().equals("id")) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    static synchronized String table(Class<?> type) {
        String name = type.getSimpleName().toLowerCase();
        if (!tables.contains(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(type)) {
                // Every column is TEXT here and values are stored as strings, turned back by
                // convert() on read; LitePal maps each Java type to its own SQLite column type.
                sql.append(", ").append(f.getName()).append(" TEXT");
            }
            db().execSQL(sql.append(")").toString());
            tables.add(name);
        }
        return name;
    }

    /** Inserts the row into its class's table; returns its row id. */
    public static synchronized long insert(LitePalSupport row) {
        // LitePal itself saves a row through LitePalSupport.save(); it has no static insert like
        // this one.
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(row.getClass())) {
                Object v = f.get(row);
                values.put(f.getName(), v == null ? null : String.valueOf(v));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return db().insert(table(row.getClass()), null, values);
    }

    /** Deletes the rows matching conditions ({where, args...}), or all rows; returns the count. */
    public static synchronized int deleteAll(Class<?> type, String... conditions) {
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = null;
        if (conditions != null && conditions.length > 1) {
            args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
        }
        return db().delete(table(type), where, args);
    }

    public static synchronized <T> List<T> findAll(Class<T> type) {
        return where(type, null);
    }

    /** The rows matching conditions ({where, args...}). */
    public static synchronized <T> List<T> where(Class<T> type, String... conditions) {
        // LitePal's where takes only the conditions and returns a query to call find(Class) on;
        // here the class comes first and the rows come back at once.
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = null;
        if (conditions != null && conditions.length > 1) {
            args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
        }
        List<T> rows = new ArrayList<>();
        Cursor cursor = db().query(table(type), null, where, args, null, null, "id");
        try {
            List<Field> fields = columns(type);
            while (cursor.moveToNext()) {
                T row = type.newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0 && !cursor.isNull(i)) {
                        f.set(row, convert(cursor.getString(i), f.getType()));
                    }
                }
                if (row instanceof LitePalSupport) {
                    ((LitePalSupport) row).setBaseObjId(cursor.getLong(cursor.getColumnIndex("id")));
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static Object convert(String s, Class<?> t) {
        if (t == String.class) return s;
        if (t == int.class || t == Integer.class) return Integer.valueOf(s);
        if (t == long.class || t == Long.class) return Long.valueOf(s);
        if (t == float.class || t == Float.class) return Float.valueOf(s);
        if (t == double.class || t == Double.class) return Double.valueOf(s);
        if (t == boolean.class || t == Boolean.class) return Boolean.valueOf(s);
        if (t == short.class || t == Short.class) return Short.valueOf(s);
        if (t == byte.class || t == Byte.class) return Byte.valueOf(s);
        if (t == char.class || t == Character.class) return s.isEmpty() ? '\0' : s.charAt(0);
        return null;
    }
}
