/*
 * Reads and writes the profile table of EduContacts through its shared database. EduContacts.save
 * sets the nickname from the sign-in answer, and clear removes it.
 */
package com.daldaren.component.commonlib.db.room.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The profile (display name) of a signed-in user, kept beside the contacts.
 */
public class UserProfile {

    public static void updateNickName(String username, String nickName) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("nickname", nickName);
        // Replace keeps one row per username, and the newest nickname wins.
        EduContacts.db().insertWithOnConflict("profile", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static String getNickName(String username) {
        try (Cursor c = EduContacts.db().rawQuery("SELECT nickname FROM profile WHERE username = ?",
                new String[]{username})) {
            // Returns null when no nickname is stored.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
