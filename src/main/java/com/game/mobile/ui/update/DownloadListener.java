/*
 * Callbacks the download tool uses to report the total byte count and whole-number progress
 * percentages.
 */
package com.game.mobile.ui.update;

public interface DownloadListener {

    void IPublishProgress(int progress);

    void getMax(long max);
}
