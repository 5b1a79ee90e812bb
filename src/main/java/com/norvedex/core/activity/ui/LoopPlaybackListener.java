package com.norvedex.core.activity.ui;

import android.media.MediaPlayer;

class LoopPlaybackListener implements MediaPlayer.OnCompletionListener {
    final CameraActivity activity;

    LoopPlaybackListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.seekTo(0);
    }
}
