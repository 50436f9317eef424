package com.lib.bcloudsdk_flutter;

public final class R {
  private R() {}
}
