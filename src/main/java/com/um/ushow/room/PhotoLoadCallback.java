/*
 * Receives the album photo list for a CoverController and queues an async sized image load for
 * each non-null photo. The photo name is passed as both of the first two arguments, and the
 * owner's imageView current width and height are passed as the size. Both outcomes reset
 * owner.requestId to -1; a null response, an empty list or a null loader loads nothing.
 */
package com.um.ushow.room;

import com.um.ushow.data.PhotoNode;
import com.um.ushow.httppacket.Response;
import com.um.ushow.net.ResultListener;

// 相册加载结果回调
class PhotoLoadCallback implements ResultListener {
    final CoverController owner;

    PhotoLoadCallback(CoverController loader) {
        owner = loader;
    }

    @Override
    public void onError(int errorCode, String errorMessage, int requestId) {
        owner.requestId = -1;
    }

    @Override
    public void onSuccess(Response response, int requestId) {
        owner.requestId = -1;
        if (response != null) {
            PhotoNode[] pins = response.getPhotos();
            if ((pins != null) && (pins.length != 0)) {
                if (owner.loader != null) {
                    int i = 0;
                    do {
                        if (i >= pins.length) {
                            break;
                        }
                        if (pins[i] != null) {
                            owner.loader.loadImageAsyncSized(pins[i].name, pins[i].name, owner.imageView.getWidth(), owner.imageView.getHeight());
                        }
                        i++;
                    }
                    while (true);
                }
            }
        }
    }
}
