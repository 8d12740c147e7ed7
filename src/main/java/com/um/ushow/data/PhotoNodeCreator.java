/*
 * Rebuilds a PhotoNode from a Parcel. The typed methods do the work, and the Object-typed Creator
 * overrides forward to them.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class PhotoNodeCreator implements Parcelable.Creator {
    public PhotoNode createPhotoNode(Parcel in) {

        // Reads must follow the order the fields were written: user id, source, thumb, then an int
        // where 1 means a group.
        long userId = in.readLong();
        String source = in.readString();
        String thumb = in.readString();
        boolean isGroup = in.readInt() == 1;
        
        PhotoNode node = new PhotoNode(userId, source, thumb, isGroup);
        
        return node;
    }

    public PhotoNode[] newPhotoNodeArray(int size) {
        return new PhotoNode[size];
    }

	@Override
	public Object createFromParcel(Parcel source) {
		return createPhotoNode(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newPhotoNodeArray(size);
	}

}
