package com.raldania.youxiu.xgyybfq;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
