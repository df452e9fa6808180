/*
 * Message whose base fields are read from a Bundle through BaseMessage.readFromBundle, and whose
 * reported type comes from the selector passed in: 0 gives type 17, any other value 24.
 */
package api.message;

import android.os.Bundle;

import base.BaseMessage;

public final class SwitchableMessage extends BaseMessage {

    public final int type;

    public SwitchableMessage(Bundle bundle, int type) {
        this.type = type;
        switch (type) {
            case 0:
                super.readFromBundle(bundle);
                break;
            default:
                super.readFromBundle(bundle);
                break;
        }
    }

    @Override
    public final int getType() {
        switch (type) {
            case 0:
                return 17;
            default:
                return 24;
        }
    }
}
