/*
 * Minimal engine bound to a Wallpaper service, adding only a reference to that service for its own
 * use.
 */
package com.priravex.wallpaper;

import android.service.wallpaper.WallpaperService;

class WallpaperEngineBase extends WallpaperService.Engine {
    final Wallpaper wallpaper;

    WallpaperEngineBase(Wallpaper wp){
        wp.super();
        this.wallpaper = wp;
    }

}
