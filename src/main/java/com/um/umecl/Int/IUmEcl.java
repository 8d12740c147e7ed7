/*
 * Declares one loader method that takes an Android Context and a string and returns a plain
 * Object.
 */
package com.um.umecl.Int;

import android.content.Context;


public interface IUmEcl
{
	public Object LoadEncClass(Context context, String string);
}
