// Stand-in for the Twitter kit's video controls (the kit is not served here): the play/pause
// control of a player; its state follows whether the player is playing.
package com.twitter.sdk.android.tweetui.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.MediaController;

public class VideoControlView extends FrameLayout {
    public MediaController.MediaPlayerControl player;

    public VideoControlView(Context context) {
        super(context);
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
        updateStateControl();
    }

    /** Shows the control as "pause" (selected) while playing, "play" otherwise. */
    public void updateStateControl() {
        // Unlike the kit's control, this never shows a replay state near the end of the video.
        setSelected(player != null && player.isPlaying());
    }
}
