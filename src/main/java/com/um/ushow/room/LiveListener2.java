/*
 * Callbacks that report a stream starting, failing or stopping, each passing the controller.
 */
package com.um.ushow.room;

public interface LiveListener2 {

    public void onLiveFailed(LiveVideoController controller, int code);

    public void onLiveStarted(LiveVideoController controller, int code);

    public void onLiveStopped(LiveVideoController controller);
}
