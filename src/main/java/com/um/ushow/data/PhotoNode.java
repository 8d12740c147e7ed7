/*
 * Parcelable photo entry identified by its id and name. A remark, when present, replaces the name
 * for display, and two mutable flags track selection state.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PhotoNode implements Parcelable {

    public final long id;
    public final String name;
    public final String remark;
    public boolean selected;
    public boolean pending;

    public PhotoNode(final long id, final String name, final String remark, final boolean selected) {
        super();
        this.id = id;
        this.name = name;
        this.remark = remark;
        this.selected = selected;
        pending = false;
    }

    /**
     * Returns the remark unless it is null or empty; for example, a remark of "" gives the name.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(remark)) {
            return name;
        }
        return remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null)
            return false;
        else if (o instanceof PhotoNode) {
            final PhotoNode p = (PhotoNode) o;
            return p.id == id && p.name.equals(name);
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Keeps only the low 32 bits of id. Equal nodes share an id, so they hash alike.
        return (int) id;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        // A null remark is written as "", and pending is not written at all.
        dest.writeString(remark != null ? remark : "");
        dest.writeInt(selected ? 1 : 0);

    }

    public static final Parcelable.Creator CREATOR = new PhotoNodeCreator();

}
