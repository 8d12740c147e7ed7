/*
 * Receives a request's outcome, either an error or a parsed Response, tagged with an index.
 */
package com.um.ushow.net;

import com.um.ushow.httppacket.Response;

public interface ResultListener {

  public abstract void onError(int errorCode, String errorMessage, int index);

  public abstract void onSuccess(Response response, int index);

}
