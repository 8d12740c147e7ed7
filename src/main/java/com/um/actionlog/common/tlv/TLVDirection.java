package com.um.actionlog.common.tlv;

/**
 * TLVAnalyticsPack gives its analytics tag only to TLV_UPGOING.
 */
public enum TLVDirection
{
	//上链 发送后台数据
	TLV_UPGOING,
	//下链，接受后台数据
	TLV_DOWNCOMING
}
