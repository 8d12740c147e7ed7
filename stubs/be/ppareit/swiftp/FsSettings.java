// Stand-in for SwiFTP's be.ppareit.swiftp.FsSettings (GPL app, not a published library): the FTP server's settings,
// kept in the default SharedPreferences as SwiFTP does (port "portNum", shared folder "chrootDir").
package be.ppareit.swiftp;

import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

public class FsSettings {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(FsApp.getAppContext());
    }

    public static int getPortNumber() {
        return Integer.parseInt(prefs().getString("portNum", "2121"));
    }

    /** 共享的文件夹, 默认是存储卡根目录 */
    public static File getChrootDir() {
        return new File(prefs().getString("chrootDir", Environment.getExternalStorageDirectory().getAbsolutePath()));
    }
}
