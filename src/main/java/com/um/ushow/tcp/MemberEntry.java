/*
 * Mutable record of one room member's status and volume, kept by TcpSocketManager.updateMember.
 */
package com.um.ushow.tcp;

public class MemberEntry {
	public long userId;
	public int volume;
	public int status;
	
	final TcpSocketManager manager;

	public MemberEntry(TcpSocketManager _manager){
		manager = _manager;
	}
}
