// Stand-in for the Tencent GDT native (self-rendered) ad data (com.qq.e, not served). The GDT stand-ins load no
// ad, so no instance is ever handed out; the type is here so the list-mixing code compiles.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeMediaADData {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    boolean isAPP();

    int getAPPStatus();

    int getProgress();

    void onExposured(View view);

    void onClicked(View view);

    void destroy();
}
