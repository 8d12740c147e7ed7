/*
 * Posted by HallFragment.loadTabs. It sends the saved default tab id and its streak count to
 * getIndexTabs with request code 2, whose reply reaches onSuccess.
 */
package com.um.ushow.main.fragment;

import com.um.ushow.UShowApp;
import com.um.ushow.net.ApiClient;

class RequestTabsTask implements Runnable {
    
    final HallFragment hallFragment;
    
    RequestTabsTask(HallFragment hallFragment) {
        this.hallFragment = hallFragment;
    }
    
    @Override
    public void run() {
        int[] state = hallFragment.getSavedTabState();
        ApiClient manager = UShowApp.getInstance().getNetworkManager();
        manager.getIndexTabs(hallFragment, 2, state[0], state[1]);
    }
    
}
