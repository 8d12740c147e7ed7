// Stand-in for SwiFTP's be.ppareit.swiftp.RequestStartStopReceiver (GPL app, not a published library): starts or
// stops the FTP server service on the broadcasts ACTION_START_FTPSERVER / ACTION_STOP_FTPSERVER.
package be.ppareit.swiftp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RequestStartStopReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, FsService.class);
        if ("be.ppareit.swiftp.ACTION_START_FTPSERVER".equals(intent.getAction())) {
            context.startService(service);
        } else if ("be.ppareit.swiftp.ACTION_STOP_FTPSERVER".equals(intent.getAction())) {
            context.stopService(service);
        }
    }
}
