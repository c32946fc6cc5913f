package com.soltafen.media_asset_utils;

public final class R {

  private R() {}
}
