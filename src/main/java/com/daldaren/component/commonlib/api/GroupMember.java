/*
 * Carries a person's user name, display name and head picture address, and can pass between
 * Android components as a Parcelable. EduContacts builds these from its members table and fills
 * only the two names.
 */
package com.daldaren.component.commonlib.api;

import android.os.Parcel;
import android.os.Parcelable;

/** A person as a member of a group or of a post's audience. */
public class GroupMember implements Parcelable {
    private String userName;
    private String displayName;
    private String headUrl;

    public GroupMember() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order must match the read order in createFromParcel; changing one without the
        // other mixes up the fields.
        out.writeString(userName);
        out.writeString(displayName);
        out.writeString(headUrl);
    }

    public static final Creator<GroupMember> CREATOR = new Creator<GroupMember>() {
        @Override
        public GroupMember createFromParcel(Parcel in) {
            // Uses the empty constructor and assigns the fields directly. A null written by
            // writeString reads back as null, so absent names survive the round trip.
            GroupMember member = new GroupMember();
            member.userName = in.readString();
            member.displayName = in.readString();
            member.headUrl = in.readString();
            return member;
        }

        @Override
        public GroupMember[] newArray(int size) {
            return new GroupMember[size];
        }
    };
}
