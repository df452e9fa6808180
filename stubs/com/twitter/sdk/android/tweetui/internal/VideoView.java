// Stand-in for the Twitter kit's tweet video view (the kit is not served here): the platform
// VideoView, which plays, pauses and reports whether it is playing.
package com.twitter.sdk.android.tweetui.internal;

import android.content.Context;
import android.util.AttributeSet;

public class VideoView extends android.widget.VideoView {
    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
