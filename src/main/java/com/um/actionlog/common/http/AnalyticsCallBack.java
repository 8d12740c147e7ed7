/*
 * Callback contract for a request outcome: success with parsed data, a network error, or
 * cancellation, each tagged with a token.
 */
package com.um.actionlog.common.http;

import android.content.Context;

import com.um.actionlog.common.packet.OutPacket;

public interface AnalyticsCallBack {
    public void onSuccessful(Object data, int token, Context cxt);
    public void onNetError(int responseCode, String message, OutPacket out, int token);
    public void onCacel(OutPacket out, int token);
}
