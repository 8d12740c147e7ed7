/*
 * Immutable triple of id, name and code, set once in the constructor.
 */
package com.um.ushow.data;

public class NamedEntry {

	public final int id;
	public final String name;
	public final String code;
	
	public NamedEntry(int id, String name, String code){
		this.id = id;
		this.name = name;
		this.code = code;
	}
}
