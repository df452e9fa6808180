package api.message;

import android.os.Bundle;

import base.BaseMessage;

public final class CreateChatroomMessage extends BaseMessage {

    public CreateChatroomMessage(Bundle bundle) {
        super.readFromBundle(bundle);
        // The extra message is read but not kept
        bundle.getString("_wxapi_create_chatroom_ext_msg");
    }

    /**
     * Fixed type code 14; every message class here reports a different code.
     */
    @Override
    public final int getType() {
        return 14;
    }
}
