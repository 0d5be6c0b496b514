/*
 * Receives WeChat payment callbacks, turns a pay response into a success or failure PayResultEvent
 * on the default EventBus, then closes. Both onCreate and onNewIntent route the incoming intent
 * through handleIntent to onResp.
 */
package com.norviza.clubprogram.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import event.PayResultEvent;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(final BaseResp resp) {
		new StringBuilder().append("onPayFinish, errCode = ").append(resp.errCode);
		// 5: pay response
		if (resp.getType() == 5) {
			// errCode 0 posts success; any other code, such as -2, posts failure. Posting and
			// finish run on the main thread, and responses of other types leave the activity open.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (resp.errCode==0){
						EventBus.getDefault().post(new PayResultEvent("ACTION_PAY_RESULT_BROADCAST_SUCCESS"));
					}else {
						EventBus.getDefault().post(new PayResultEvent("ACTION_PAY_RESULT_BROADCAST_FAIL"));
					}
					finish();
				}
			});
		}
	}
}
