/*
 * Contract for an encrypt/decrypt implementation that fills caller-supplied byte arrays.
 */
package com.um.UmUtilTools.Int;

public interface IUmEnDec {
	public int EncData(byte [] LogData,byte [] ChannelID,byte[] EnData);
	public int DecData(byte [] EnData,byte [] ChannelID,byte [] LogData);
}
