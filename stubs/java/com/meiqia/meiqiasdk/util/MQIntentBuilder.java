package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import java.util.HashMap;

/**
 * Stand-in for Meiqia's MQIntentBuilder (com.meiqia.meiqiasdk.util, not served by any registry):
 * builds the Intent for the chat screen, here the stand-in MQConversationActivity.
 */
public class MQIntentBuilder {

    private final Intent mIntent;

    public MQIntentBuilder(Context context) {
        mIntent = new Intent(context, MQConversationActivity.class);
    }

    /** The app's own id for the user, shown in the chat screen. */
    public MQIntentBuilder setCustomizedId(String customizedId) {
        mIntent.putExtra(MQConversationActivity.EXTRA_CUSTOMIZED_ID, customizedId);
        return this;
    }

    /** Name/value pairs about the user, shown in the chat screen. */
    public MQIntentBuilder setClientInfo(HashMap<String, String> clientInfo) {
        mIntent.putExtra(MQConversationActivity.EXTRA_CLIENT_INFO, clientInfo);
        return this;
    }

    public Intent build() {
        return mIntent;
    }
}
