/*
 * Message with no fields of its own that reports type 18.
 */
package api.message;

import base.BaseMessage;

public final class PlainMessage extends BaseMessage {

    @Override
    public final int getType() {
        return 18;
    }
}
