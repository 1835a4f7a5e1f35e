/*
 * Receives WeChat callback intents, passes each to WeChatModule.handleIntent and then closes
 * itself, finishing even if handling throws.
 */
package com.galvono.aiduo.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.theweflex.react.WeChatModule;

public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            WeChatModule.handleIntent(getIntent());
            finish();
        } catch (Exception e) {
            finish();
        }
    }
}
