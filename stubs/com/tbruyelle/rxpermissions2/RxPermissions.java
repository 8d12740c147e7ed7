// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2, not served): asks nothing and answers that the
// requested permissions are granted. Only the members the player calls.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;

import io.reactivex.Observable;

public class RxPermissions {

    public RxPermissions(Activity activity) {
    }

    /**
     * Always emits true without asking, unlike RxPermissions, which prompts and emits whether all
     * were granted.
     */
    public Observable<Boolean> request(String... permissions) {
        return Observable.just(true);
    }
}
