/*
 * Each favourite channel becomes one row of six text columns, with the url as the primary key.
 * Rows are written from a ChannelItem, removed by url, and read back as ChannelItems in insertion
 * order; the id list is derived from those.
 */
package com.app.r_e_v.tv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.r_e_v.tv.Class.ChannelItem;

import java.util.ArrayList;

/**
 * The favourite channels, keyed by the channel's url (its id), so a channel is stored once.
 */
public class FavoritesDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "favoritos";

    public FavoritesDatabase(Context context) {
        // Opens favoritos.db at schema version 1; onCreate builds the table only when the file is
        // first created.
        super(context, "favoritos.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, nombre TEXT, logo TEXT,"
                + " grupo TEXT, tiempo TEXT, referer TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row id, or -1 when the channel is already there.
     */
    public long insertChannel(ChannelItem channel) {
        ContentValues values = new ContentValues();
        values.put("url", channel.getUrl());
        values.put("nombre", channel.getName());
        values.put("logo", channel.getLogo());
        values.put("grupo", channel.getGroup());
        values.put("tiempo", channel.getTime());
        values.put("referer", channel.getReferer());
        return getWritableDatabase().insert(TABLE, null, values);
    }

    public void deleteChannel(String url) {
        getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }

    /**
     * Reads every full row just to collect the urls, in the same rowid order as getChannels.
     */
    public ArrayList<String> getFavoriteIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (ChannelItem channel : getChannels()) {
            ids.add(channel.getUrl());
        }
        return ids;
    }

    public ArrayList<ChannelItem> getChannels() {
        ArrayList<ChannelItem> channels = new ArrayList<>();
        // With no column list the query returns all columns in table order, which the index reads
        // below rely on: 0 url, 1 nombre, 2 logo, 3 grupo, 4 tiempo, 5 referer. Ordering by rowid
        // gives insertion order, so a channel that is deleted and added again moves to the end.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            ChannelItem channel = new ChannelItem();
            channel.setUrl(cursor.getString(0));
            channel.setName(cursor.getString(1));
            channel.setLogo(cursor.getString(2));
            channel.setGroup(cursor.getString(3));
            channel.setTime(cursor.getString(4));
            channel.setReferer(cursor.getString(5));
            channels.add(channel);
        }
        cursor.close();
        return channels;
    }
}
