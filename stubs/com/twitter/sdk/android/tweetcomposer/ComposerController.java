// Stand-in for the Twitter kit's tweet composer controller (the kit is not served here): what the
// composer view reports when the text changes, the tweet is sent or the composer is closed.
package com.twitter.sdk.android.tweetcomposer;

public class ComposerController {
    public interface ComposerCallbacks {
        void onTextChanged(String text);

        void onTweetPost(String text);

        void onCloseClick();
    }
}
