/*
 * Message whose type field records which constructor made it. The no-argument constructor sets 1,
 * giving type 21. The Bundle constructor sets 0, giving type 12, after it reads the base fields
 * and a result extra.
 */
package api.message;

import android.os.Bundle;

import base.BaseMessage;

public final class OpenWebviewMessage extends BaseMessage {

    public final int type;

    public OpenWebviewMessage() {
        this.type = 1;
    }

    public OpenWebviewMessage(Bundle bundle) {
        this.type = 0;
        switch (type) {
            default:
                super.readFromBundle(bundle);
                return;
            case 0:
                super.readFromBundle(bundle);
                bundle.getString("_wxapi_open_webview_result");
                return;
        }
    }

    @Override
    public final int getType() {
        switch (type) {
            default:
                return 21;
            case 0:
                return 12;
        }
    }
}
