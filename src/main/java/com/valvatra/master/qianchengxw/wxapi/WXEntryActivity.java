package com.valvatra.master.qianchengxw.wxapi;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.valvatra.master.qianchengxw.BaseActivity;
import com.valvatra.master.qianchengxw.EasyApplication;
import com.valvatra.master.qianchengxw.bean.EventBusBean;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat calls this screen back with its answer. A SendAuth answer goes to PreLoginActivity as
 * EventBusBean "Login": flag 1 and the auth code when WeChat says OK, flag 0 otherwise.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EasyApplication.api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            int flag = baseResp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 0;
            EventBus.getDefault().post(new EventBusBean("Login", flag, ((SendAuth.Resp) baseResp).code));
        }
    }
}
