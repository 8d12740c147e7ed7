/*
 * Plain holder for an account's numeric id and its name; both fields are public and the
 * constructor sets neither.
 */
package com.um.ushow.data;

/** 帐号 */
public class Account {
    public long id;
    public String name;

    public Account() {
    }
}
