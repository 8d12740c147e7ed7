// Stand-in for StandOut's wei.mark.standout.StandOutWindow (floating-window service library, not served): a Service
// that on show(id) builds the window's content through createAndAttachView and keeps it (no overlay window is put on
// screen), on hide(id) drops it. Only the members the player's FM service calls.
package wei.mark.standout;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import wei.mark.standout.ui.Window;

public abstract class StandOutWindow extends Service {
    public static final String ACTION_SHOW = "SHOW";
    public static final String ACTION_HIDE = "HIDE";

    private RelativeLayout frame;

    public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_SHOW).putExtra("id", id));
    }

    public static void hide(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_HIDE).putExtra("id", id));
    }

    public abstract String getAppName();

    public abstract int getAppIcon();

    public abstract void createAndAttachView(int id, RelativeLayout frame);

    public abstract StandOutLayoutParams getParams(int id, Window window);

    public int getFlags(int id) {
        return 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_SHOW.equals(intent.getAction()) && frame == null) {
            frame = new RelativeLayout(this);
            createAndAttachView(intent.getIntExtra("id", 0), frame);
        } else if (intent != null && ACTION_HIDE.equals(intent.getAction())) {
            frame = null;
        }
        return START_NOT_STICKY;
    }

    public class StandOutLayoutParams extends WindowManager.LayoutParams {
        public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
            super(w, h);
            x = xpos;
            y = ypos;
        }
    }
}
