/*
 * Reads one of three message kinds from a Bundle, picked by the selector passed to the
 * constructor, and keeps the decoded value in payload. Selector 0 keeps one string extra and 1
 * another. Any other value parses a JSON object's "card_list" array into a LinkedList of CardItem.
 * getType maps the same selector to 15, 19 or 9, and the final field keeps the two in step.
 */
package api.message;

import android.os.Bundle;

import base.BaseMessage;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class MultiTypeMessage extends BaseMessage {

    public Serializable payload;
    public final int type;

    /** One entry of the card list, with the values read from its JSON object. */
    public static final class CardItem implements Serializable {
        public String cardId;
        public String cardExt;
        public int success;
    }

    /**
     * type is assigned first because each branch calls the overridden readFromBundle, which
     * switches on it.
     */
    public MultiTypeMessage(Bundle bundle, int type) {
        this.type = type;

        switch (type) {
            default:
                readFromBundle(bundle);
                return;
            case 0:
                readFromBundle(bundle);
                return;
            case 1:
                readFromBundle(bundle);
                return;
        }
    }

    @Override
    public final void readFromBundle(Bundle bundle) {
        switch (type) {
            default:
                super.readFromBundle(bundle);

                // A list is created only while payload is null, so an existing list is appended
                // to.
                if ((List) payload == null) payload = new LinkedList();
                String objString = bundle.getString("_wxapi_add_card_to_wx_card_list");
                // An absent or empty string leaves the list empty.
                if (objString != null && objString.length() > 0) {
                    try {
                        JSONTokener jsonTokener = new JSONTokener(objString);
                        // For input {"card_list":[{"card_id":"a","is_succ":1}]} this yields one
                        // CardItem with cardId "a", cardExt "" and success 1, because optString
                        // and optInt fill in missing keys.
                        JSONArray jsonArray = ((JSONObject) jsonTokener.nextValue()).getJSONArray("card_list");
                        for (int index = 0; index < jsonArray.length(); ++index) {
                            JSONObject jsonObject = jsonArray.getJSONObject(index);

                            CardItem item = new CardItem();
                            item.cardId = jsonObject.optString("card_id");
                            item.cardExt = jsonObject.optString("card_ext");
                            // Items added before a parse failure stay in the list.
                            item.success = jsonObject.optInt("is_succ");
                            ((List)payload).add(item);
                        }
                    }
                    // A malformed card list is ignored
                    catch (Exception exception) { }
                }
                return;
            case 0:
                super.readFromBundle(bundle);
                payload = bundle.getString("_wxapi_join_chatroom_ext_msg");
                return;
            case 1:
                super.readFromBundle(bundle);
                payload = bundle.getString("_launch_wxminiprogram_ext_msg");
                return;
        }
    }

    @Override
    public final int getType() {
        switch (type) {
            default:
                return 9;
            case 0:
                return 15;
            case 1:
                return 19;
        }
    }
}
