/*
 * When a PreviewActivity video reaches its end, this listener pushes a final progress update and
 * then, on the UI thread, deselects the play button so it shows the stopped state.
 */
package com.prilaren.album.activity;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final PreviewActivity activity;

    PlaybackCompletionListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The update is forced because updateProgress posts nothing unless the player reports
        // playing, and after completion it no longer does.
        activity.updateProgress(true);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetPlayButton();
            }
        });
    }

    private void resetPlayButton() {
        activity.playButton.setSelected(false);
    }
}
