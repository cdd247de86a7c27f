package cn.mivivo.mmrun;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
