// Stand-in for the Twitter kit's tweet composer view (the kit is not served here): a text field
// whose text the callbacks receive when the tweet is posted.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ComposerView extends LinearLayout {
    public ComposerController.ComposerCallbacks callbacks;
    private final EditText tweetEditView;

    public ComposerView(Context context) {
        this(context, null);
    }

    public ComposerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tweetEditView = new EditText(context);
        addView(tweetEditView);
    }

    /**
     * Nothing in this view calls the callbacks, while the kit's view reports typing, sending and
     * closing.
     */
    public void setCallbacks(ComposerController.ComposerCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public String getTweetText() {
        return tweetEditView.getText().toString();
    }
}
