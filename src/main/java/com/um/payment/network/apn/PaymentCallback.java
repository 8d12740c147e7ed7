/*
 * Declares success, network-error and cancel callbacks, each given the id of the task involved.
 */
package com.um.payment.network.apn;

import com.um.payment.network.packet.OutPacket;

public interface PaymentCallback {

	void onSuccessful(Object objcet, int taskId);

	void onNetError(int errCode, String errMsg, OutPacket packet, int taskId);

	void onCacel(OutPacket packet, int taskId);

}
