/*
 * Keeps the sign-in answer in a SQLite database with three tables: contacts (persons and groups,
 * told apart by is_group), the members of each group, and profile nicknames. save replaces
 * everything in one transaction, and the static queries read it back. UserProfile writes through
 * the same db(), and all access goes through one helper created on first use.
 */
package com.daldaren.component.commonlib.db.room.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.GroupMember;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's persons and groups (with members) as the server gave them at sign-in, and the
 * profiles of the signed-in user, kept on the device in SQLite.
 */
public class EduContacts extends SQLiteOpenHelper {

    private static EduContacts helper;

    private EduContacts() {
        // Needs MyApplication.onCreate to have run, because the context comes from getInstance.
        super(MyApplication.getInstance(), "contacts.db", null, 1);
    }

    /**
     * synchronized so that two threads cannot build two helpers. The first call opens the database
     * and runs onCreate if contacts.db is new.
     */
    static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new EduContacts();
        }
        return helper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE contacts (id TEXT PRIMARY KEY, name TEXT, is_group INTEGER)");
        // members has no key, so rows repeat if the same member is listed twice; save clears the
        // table before inserting.
        db.execSQL("CREATE TABLE members (group_id TEXT, user_name TEXT, display_name TEXT)");
        db.execSQL("CREATE TABLE profile (username TEXT PRIMARY KEY, nickname TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Replaces what is stored by the sign-in answer: name, persons and groups. */
    public static void save(String username, JsonObject account) {
        SQLiteDatabase db = db();
        // A missing key or a wrong JSON type throws before setTransactionSuccessful, so
        // endTransaction rolls back and the old data stays.
        db.beginTransaction();
        try {
            // profile is wiped along with the rest, and the user's name is written again next.
            // UserProfile uses the same database, so on this thread that write joins the
            // transaction.
            clear(db);
            UserProfile.updateNickName(username, account.get("name").getAsString());
            for (JsonElement person : account.getAsJsonArray("persons")) {
                insertContact(db, person.getAsJsonObject(), 0);
            }
            for (JsonElement element : account.getAsJsonArray("groups")) {
                JsonObject group = element.getAsJsonObject();
                // For example, groups [{id g1, name Team, members [{userName u1, displayName
                // Ann}]}] gives a contacts row (g1, Team, 1) and a members row (g1, u1, Ann).
                insertContact(db, group, 1);
                JsonArray members = group.getAsJsonArray("members");
                for (JsonElement member : members) {
                    ContentValues values = new ContentValues();
                    values.put("group_id", group.get("id").getAsString());
                    values.put("user_name", member.getAsJsonObject().get("userName").getAsString());
                    values.put("display_name", member.getAsJsonObject().get("displayName").getAsString());
                    db.insert("members", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void clear() {
        clear(db());
    }

    private static void clear(SQLiteDatabase db) {
        db.delete("contacts", null, null);
        db.delete("members", null, null);
        db.delete("profile", null, null);
    }

    private static void insertContact(SQLiteDatabase db, JsonObject contact, int isGroup) {
        ContentValues values = new ContentValues();
        values.put("id", contact.get("id").getAsString());
        values.put("name", contact.get("name").getAsString());
        values.put("is_group", isGroup);
        // CONFLICT_REPLACE makes a repeated id overwrite the earlier row. Because groups are
        // inserted last, an id listed as both a person and a group ends up as a group.
        db.insertWithOnConflict("contacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The name of a person or group, or null. */
    public static String getName(String id) {
        try (Cursor c = db().rawQuery("SELECT name FROM contacts WHERE id = ?", new String[]{id})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Persons and groups, id to name, persons first. */
    public static List<Map.Entry<String, String>> getAll() {
        Map<String, String> all = new LinkedHashMap<>();
        // is_group 0 sorts persons before groups, each by name. The LinkedHashMap keeps that
        // order, and the primary key keeps the ids unique.
        try (Cursor c = db().rawQuery("SELECT id, name FROM contacts ORDER BY is_group, name", null)) {
            while (c.moveToNext()) {
                all.put(c.getString(0), c.getString(1));
            }
        }
        return new ArrayList<>(all.entrySet());
    }

    public static boolean isGroup(String id) {
        return isKind(id, 1);
    }

    public static boolean isContact(String id) {
        return isKind(id, 0);
    }

    private static boolean isKind(String id, int isGroup) {
        try (Cursor c = db().rawQuery("SELECT 1 FROM contacts WHERE id = ? AND is_group = ?",
                new String[]{id, String.valueOf(isGroup)})) {
            // True when any row matches, so an unknown id is neither a group nor a contact.
            return c.moveToFirst();
        }
    }

    public static List<GroupMember> getGroupMembers(String groupId) {
        List<GroupMember> members = new ArrayList<>();
        // An unknown group gives an empty list. headUrl is not stored, so it stays null.
        try (Cursor c = db().rawQuery("SELECT user_name, display_name FROM members WHERE group_id = ?", new String[]{groupId})) {
            while (c.moveToNext()) {
                GroupMember member = new GroupMember();
                member.setUserName(c.getString(0));
                member.setDisplayName(c.getString(1));
                members.add(member);
            }
        }
        return members;
    }
}
