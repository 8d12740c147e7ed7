/*
 * Reacts to live video events for a RoomStepInController by reading and writing its activity,
 * stage and streamIndex fields directly. A stop refetches room info; a start passes its parameter
 * to the activity, resetting stage to 0 when it is 2; a failure either retries playback or reports
 * the error. Every action is skipped while the controller has no activity.
 */
package com.um.ushow.room;

class RoomLoadListener implements LiveListener2 {
    final RoomStepInController controller;

    RoomLoadListener(RoomStepInController stepInController) {
        this.controller = stepInController;
    }

    @Override
    public void onLiveStopped(LiveVideoController video) {
        if (controller.activity != null) {
            controller.fetchRoomInfo(true);
        }
    }

    /**
     * A failure at stage 0 retries at stage 1. At a later stage, mode 1 reports the error;
     * otherwise, with more than one banner entry, streamIndex advances and playback restarts at
     * stage 0 until the index reaches the count. Example: with 3 entries, a failure at index 2
     * moves it to 3 and reports the error.
     */
    @Override
    public void onLiveFailed(LiveVideoController video, int error) {
        if (controller.stage == 0) {
            if (controller.activity != null) {
                controller.stage = 1;
                controller.startPlayback();
            }
        } else if (controller.activity != null) {
            if (controller.activity.getLiveInfo().getMode() == 1) {
                if (controller.activity != null) {
                    controller.activity.onStateChanged(error);
                }
            } else if (controller.activity.getLiveInfo().getBanners() != null
                    && controller.activity.getLiveInfo().getBanners().length > 0) {
                int len = controller.activity.getLiveInfo().getBanners().length;
                if (len > 1) {
                    controller.streamIndex++;
                    if (controller.streamIndex >= len) {
                        if (controller.activity != null) {
                            controller.activity.onStateChanged(error);
                        }
                    } else {
                        controller.stage = 0;
                        controller.startPlayback();
                    }
                } else if (controller.activity != null) {
                    controller.activity.onStateChanged(error);
                }
            } else {
                if (controller.activity != null) {
                    controller.activity.onStateChanged(error);
                }
            }
        }
    }

    @Override
    public void onLiveStarted(LiveVideoController video, int param) {
        if (controller.activity != null) {
            if (param == 2) {
                controller.stage = 0;
            }
            controller.activity.onStateChanged(param);
        }
    }
}
