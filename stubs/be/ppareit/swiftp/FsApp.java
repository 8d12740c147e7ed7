// Stand-in for SwiFTP's be.ppareit.swiftp.FsApp (GPL app, not a published library): the Application that keeps
// the application context for the FTP server classes.
package be.ppareit.swiftp;

import android.app.Application;
import android.content.Context;

public class FsApp extends com.um.ushow.UShowApp {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return sContext;
    }
}
