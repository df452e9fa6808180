// Stand-in for the Twitter kit's tweet video player controller (the kit is not served here): the
// video, its controls, the loading indicator and the call-to-action view of one player screen.
package com.twitter.sdk.android.tweetui;

import android.view.View;

import com.twitter.sdk.android.tweetui.internal.VideoControlView;
import com.twitter.sdk.android.tweetui.internal.VideoView;

public class PlayerController {
    public final VideoView videoView;
    public final VideoControlView videoControlView;
    public final View videoProgressView;
    public final View callToActionView;

    public PlayerController(VideoView videoView, VideoControlView videoControlView, View videoProgressView,
            View callToActionView) {
        this.videoView = videoView;
        this.videoControlView = videoControlView;
        this.videoProgressView = videoProgressView;
        this.callToActionView = callToActionView;
        if (videoControlView != null) {
            videoControlView.setMediaPlayer(videoView);
        }
    }
}
