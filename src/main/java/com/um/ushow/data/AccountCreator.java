/*
 * Rebuilds Account objects from a Parcel by reading the id as a long and then the name as a
 * string. The untyped Creator methods delegate to typed helpers that return Account and Account[].
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class AccountCreator implements Parcelable.Creator
{
	public Account createAccount(Parcel source)
	{
		Account account = new Account();
		// Parcel values have no names, so this read order must match the order in which the id and
		// name were written.
		account.id = source.readLong();
		account.name = source.readString();

		return account;
	}

	public Account[] newAccountArray(int size)
	{
		return new Account[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createAccount(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newAccountArray(size);
	}
}
