/*
 * Message of type 26 built from a Bundle; the constructor reads the base fields through
 * BaseMessage.readFromBundle before it reads the two extras.
 */
package api.message;

import android.os.Bundle;

import base.BaseMessage;

public final class OpenBusinessViewMessage extends BaseMessage {

    public OpenBusinessViewMessage(Bundle bundle) {
        super.readFromBundle(bundle);
        bundle.getString("_openbusinessview_ext_msg");
        bundle.getString("_openbusinessview_business_type");
    }

    @Override
    public final int getType() {
        return 26;
    }
}
