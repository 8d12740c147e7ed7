/*
 * Handler callback that clears the ApiClient cache on every message, returning true so the Handler
 * does no further handling.
 */
package com.um.ushow.net;

import android.os.Handler;
import android.os.Message;

class HandlerCallback implements Handler.Callback
{
  final ApiClient target;

  HandlerCallback(ApiClient apiClient)
  {
    this.target = apiClient;
  }

  @Override
  public boolean handleMessage(Message message) {
    target.clearCache();
    return true;
}

}
