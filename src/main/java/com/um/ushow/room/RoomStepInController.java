/*
 * Drives entry into a live room. It logs in through the TCP socket manager, fetches room info
 * through the network manager with a RoomLoginCallback, and starts or stops a LiveVideoController
 * for the stream. The attached ChatRoomActivity is the shared state, and most methods do nothing
 * while it is null. setRoomActivity(null) also clears the login flag and the socket's room
 * listener. A typical order is setRoomActivity, then loginRoom; then onAnchorStatus with a nonzero
 * mode calls fetchRoomInfo(true), whose callback runs hasStreams and startPlayback, and
 * startLiveVideo later starts the prepared loader.
 */
package com.um.ushow.room;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.um.ushow.UShowApp;
import com.um.ushow.data.LiveInfo2;
import com.um.ushow.data.UserInfo;
import com.um.ushow.tcp.RoomListener;
import com.um.ushow.tcp.TcpSocketManager;
import com.um.ushow.util.EventLogger;

class RoomStepInController {

    private final String tag = "RoomStepIn";

    /**
     * room activity currently attached
     */
    ChatRoomActivity activity;

    /**
     * streamer
     */
    LiveVideoController roomLoader;

    /**
     * The flag whether logoned room success
     */
    private boolean loggedIn;

    /**
     * retry flag
     */
    int retryFlag = 0;

    /**
     * retry stage for the current stream
     */
    int stage = 0;

    /**
     * index of the current stream URL
     */
    int streamIndex = 0;

    /**
     * Picks a limit from free memory. availMem is in bytes, so avail is in KB: above 5000 KB the
     * limit is 3000, above 3000 KB it is 1200, and otherwise it is 0. For example, 4,000,000 bytes
     * gives 3906 KB, which returns 1200. Without an activity the result is 0.
     */
    private long getMemoryLimit() {
        long ret = 0;
        if (this.activity != null) {
            ActivityManager am = (ActivityManager) this.activity
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            long avail = mi.availMem / 1024;
            if (avail > 5000) {
                ret = 3000;
            } else if (avail > 3000) {
                ret = 1200;
            }
        }
        return ret;
    }

    /**
     * Needs an attached activity and non-null user info, since both are dereferenced. The activity
     * is registered as the room listener before login so that the login reply reaches it.
     */
    public void loginRoom() {
        TcpSocketManager tcpManager = UShowApp.getInstance().getStatistics();

        EventLogger.logEvent(tag, "loginRoom setRoomListener ");
        tcpManager.setRoomListener(activity);
        long uid = UShowApp.getInstance().getUid();
        String pwd = UShowApp.getInstance().getPwdUserId();
        LiveInfo2 roomInfo = this.activity.getLiveInfo();
        UserInfo u = UShowApp.getInstance().getUserInfo();
        EventLogger.logEvent(tag, "loginRoom uid=" + uid
                + " roomInfo=" + roomInfo + " userInfo" + u);
        // The registered check comes first, so a registered admin gets type 2. Type 3 applies only
        // to unregistered admins, and everyone else is type 0.
        int userType = 0;
        if (u.isRegistered()) {
            userType = 2;
        } else if (UShowApp.getInstance().isAdmin()) {
            userType = 3;
        }
        tcpManager.loginRoom(uid, pwd, roomInfo.hostId,
                userType);
    }

    public void onAnchorStatus(int mode) {
        EventLogger.logEvent(tag, "onAnchorStatus mode = " + mode + "roomActivity = "
                + activity);
        // Mode 0 stops the stream. Any other mode refetches room info on the playback path, which
        // restarts playback if streams exist.
        if (mode == 0) {

            if (this.roomLoader != null)
                this.roomLoader.stopLive();
        } else {
            fetchRoomInfo(true);
        }
    }

    public void onRoomLogin(int result, String message) {
        EventLogger.logEvent(tag, "onRoomLogin retCode = " + result + "roomActivity = "
                + activity);
        // The login result is recorded only while an activity is attached, and only code 0 counts
        // as logged in.
        if (activity != null) {
            if (result == 0) {
                this.loggedIn = true;
            } else {
                this.loggedIn = false;
            }
        }
    }

    public void setRoomActivity(ChatRoomActivity roomActivity) {
        EventLogger.logEvent(tag, "setRoomActivity " + roomActivity);
        this.activity = roomActivity;
        if (roomActivity == null) {
            this.loggedIn = false;
            UShowApp.getInstance().getStatistics().setRoomListener((RoomListener) null);
        }
    }

    /**
     * isEnterRoom becomes the callback's playRequest, which decides whether success starts
     * playback or just delivers room info. The host id fills two of the arguments.
     */
    public void fetchRoomInfo(boolean isEnterRoom) {
        if (activity != null) {
            LiveInfo2 liveInfo = this.activity.getLiveInfo();
            UShowApp.getInstance()
                    .getNetworkManager()
                    .getRoomInfo(liveInfo.hostId,
                            UShowApp.getInstance().getUid(),
                            liveInfo.hostId,
                            this.activity.getTabId(),
                            new RoomLoginCallback(this, isEnterRoom), 1);
        }
    }

    /**
     * In mode 1, a stream exists only if selectedOption is set, its streamUrl is non-empty and
     * living is true. In other modes, banners must be non-empty and the banner URL at streamIndex
     * must be non-empty. For example, mode 2 with one banner and streamIndex 0 depends only on
     * that URL.
     */
    public boolean hasStreams() {
        boolean rst = false;
        if (activity != null) {
            LiveInfo2 tmpLiveInfo = activity.getLiveInfo();
            int mode = tmpLiveInfo.getMode();
            if (mode == 1 ? tmpLiveInfo.selectedOption != null
                    : tmpLiveInfo.getBanners() != null
                    && tmpLiveInfo.getBanners().length > 0) {
                if (mode == 1) {
                    rst = !TextUtils
                            .isEmpty(tmpLiveInfo.selectedOption.streamUrl);

                    rst &= tmpLiveInfo.living;
                } else {
                    rst = !TextUtils.isEmpty(tmpLiveInfo
                            .getBannerUrl(this.streamIndex));
                }
            }
        }
        return rst;
    }

    public void startPlayback() {
        if (activity != null) {
            // The pair of screen width and video height is passed to the loader as ratios.
            int[] ratios = {activity.getScreenSize()[0], activity.getVideoHeight()};
            // Any previous loader is stopped before it is replaced, so two streams never play at
            // once.
            if (this.roomLoader != null) {
                this.roomLoader.stopLive();
            }

            this.roomLoader = new LiveVideoController();
            this.roomLoader.setListener(new RoomLoadListener(
                    this));

            int mode = activity.getLiveInfo().getMode();
            if (mode == 1) {
                this.roomLoader.initStreamer(
                        activity.getLiveInfo().selectedOption.streamUrl,
                        0L);
                activity.getVideoView().setVisibility(View.VISIBLE);
            } else {
                // With no banners, the method returns after the new loader is created but before a
                // streamer or surface is set.
                if (activity.getLiveInfo().getBanners() == null
                        || activity.getLiveInfo().getBanners().length <= 0) {
                    return;
                }
                // Mode 2 and the other non-1 modes take the same path: the banner URL at
                // streamIndex with the memory-based limit.
                if (mode == 2) {
                    this.roomLoader.initStreamer(
                            activity.getLiveInfo().getBannerUrl(this.streamIndex),
                            getMemoryLimit());
                } else {
                    this.roomLoader.initStreamer(
                            activity.getLiveInfo().getBannerUrl(this.streamIndex),
                            getMemoryLimit());
                }
            }
            if (activity.getVideoView() != null) {
                activity.getVideoView().setVisibility(View.VISIBLE);
                this.roomLoader.setSurfaceView(activity.getVideoView());
                if (mode == 1) {
                    // For mode 1, the second argument is true only when the selected option's
                    // screenType is 1. Banner modes always pass false.
                    this.roomLoader.prepareLive(ratios,
                            activity.getLiveInfo().selectedOption.screenType == 1);
                } else {
                    this.roomLoader.prepareLive(ratios, false);
                }
            }
        }
    }

    public void startLiveVideo() {
        EventLogger.logEvent(tag, "startLiveVideo roomActivity = " + activity);
        // roomLoader is dereferenced without a null check, so startPlayback must have run first.
        if (activity != null) {
            EventLogger.logEvent(tag, "startLiveVideo liveVideo.isPrepared = "
                    + roomLoader.isPrepared());
            // A loader that is not prepared reports state 3 instead of starting.
            if (!roomLoader.isPrepared()) {
                activity.onStateChanged(3);
            } else {
                int[] ratios = {activity.getScreenSize()[0], activity.getVideoHeight()};
                this.roomLoader.setSurfaceView(activity.getVideoView());
                EventLogger.logEvent(tag, "startLiveVideo start ");
                this.roomLoader.startLive(ratios);
            }
        }

    }

    /**
     * Reports whether the loader is streaming, not its own prepared flag, and false when there is
     * no loader.
     */
    public boolean isPrepared() {
        if (roomLoader == null) {
            return false;
        }
        return roomLoader.isStreaming();
    }

    /**
     * Stops the stream, then detaches the activity, which also clears login state and the socket's
     * room listener.
     */
    public void restart() {
        stopPlayback();
        setRoomActivity(null);
    }

    public void stopPlayback() {

        if (this.roomLoader != null) {
            this.roomLoader.stopLive();
        }

    }
}
