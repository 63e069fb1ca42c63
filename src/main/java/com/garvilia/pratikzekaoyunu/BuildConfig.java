package com.garvilia.pratikzekaoyunu;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
