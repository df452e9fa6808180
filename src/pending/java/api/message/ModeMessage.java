/*
 * Message whose type comes from the constructor argument: 0 gives type 20, and any other value
 * gives 22.
 */
package api.message;

import base.BaseMessage;

public final class ModeMessage extends BaseMessage {

    public final int type;

    public ModeMessage(int type) {
        this.type = type;
    }

    @Override
    public final int getType() {
        switch (type) {
            case 0:
                return 20;
            default:
                return 22;
        }
    }
}
