/*
 * Runnable that draws one frame of its engine; LiveWallpaperEngine reposts one instance of it.
 */
package com.priravex.wallpaper;

class RedrawTask implements Runnable {
    final LiveWallpaperEngine engine;

    RedrawTask(LiveWallpaperEngine engine){
        this.engine = engine;
    }

    public void run() {
        this.engine.drawFrame();
    }

}
