// Stand-in for StandOut's wei.mark.standout.ui.Window (not served): the floating window's view; only its type is used.
package wei.mark.standout.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class Window extends FrameLayout {
    public Window(Context context) {
        super(context);
    }
}
