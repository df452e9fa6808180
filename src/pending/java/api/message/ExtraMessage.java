/*
 * Message with no fields of its own that reports type 23.
 */
package api.message;

import base.BaseMessage;

public final class ExtraMessage extends BaseMessage {

    @Override
    public final int getType() {
        return 23;
    }
}
