/*
 * Collects a text suggestion and posts it, with an app key, through VolleyRequest.RequestPost.
 * onCreate picks the current user key, or LongVrApplication.DEFALT_APP_KRY when that key is null
 * or empty. The TextWatcher callbacks keep a remaining-character counter against a 500 limit and
 * show a toast once the limit is passed. Submitting checks the network, then checks that the
 * content is not empty, then sends the request. When both response codes match, it shows a toast
 * and closes the screen two seconds later.
 */
package com.vr.appone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.vr.appone.R;
import com.vr.appone.bean.BaseBean;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.global.ResponseCode;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.ToastUtil;

import java.util.HashMap;

public class SuggestActivity extends Activity implements TextWatcher, View.OnClickListener {

    private TextView titl_tv_suggest,suggest_tv_max;
    private ImageView title_ig_arrow;
    private Button suggest_btn_submit;
    private EditText suggest_et_content;
    /**
     * Tag given to the request in RequestPost.
     */
    private final String SUGGEST_TAG = "suggest_tag";
    private String appKey;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TextUtils.isEmpty covers both null and "", so appKey is replaced by the default in
        // either case.
        appKey = LongVrApplication.getCurrentUserKey();
        if(TextUtils.isEmpty(appKey)){
            appKey = LongVrApplication.DEFALT_APP_KRY;
        }
        setContentView(R.layout.activity_suggest);
        initView();
    }
    private void initView() {
        titl_tv_suggest = (TextView)findViewById(R.id.title_tv_page);
        titl_tv_suggest.setText(CommonUtil.getString(R.string.mine_suggest_title));
        titl_tv_suggest.setTextColor(CommonUtil.getColor(R.color.LongVR_background_white));
        title_ig_arrow = (ImageView) findViewById(R.id.title_ig_arrow);
        title_ig_arrow.setOnClickListener(this);
        suggest_et_content = (EditText) findViewById(R.id.suggest_et_content);
        suggest_et_content.addTextChangedListener(this);
        suggest_tv_max= (TextView) findViewById(R.id.suggest_tv_max);
        suggest_btn_submit = (Button) findViewById(R.id.suggest_btn_submit);

        suggest_btn_submit.setTextColor(CommonUtil.getColor(R.color.LongVR_background_white));
        suggest_btn_submit.setOnClickListener(this);

    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This shows a toast on every change while the length is over 500. For example, each
        // character typed after the 500th warns again. The method only warns and leaves the text
        // as it is.
        if (s.length()>500){
            ToastUtil.showToast(CommonUtil.getString(R.string.mine_suggest_outof_text));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The count shown is 500 minus the current length: 120 characters shows 380, and 503
        // characters shows -3.
        suggest_tv_max.setText("最多还可以输入"+(500-s.length())+"字");
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the submit button share this listener, and the view id decides which
        // action runs.
        switch (v.getId()){
            case R.id.title_ig_arrow:
                finish();
                break;
            case R.id.suggest_btn_submit:
                commitSuggest();
                break;
        }

    }

    private void commitSuggest() {
        // The network is checked before the content, so an offline user with empty text sees the
        // network toast, not the empty-content toast.
        if (!CommonUtil.isNetworkAvaliable()){
            ToastUtil.showToast(CommonUtil.getString(R.string.network_not_avaliable));
        }else {
            // The empty check and the value sent both come from fromEtGetText, so they see the
            // same text.
            if (TextUtils.isEmpty(CommonUtil.fromEtGetText(suggest_et_content))){
                ToastUtil.showToast(CommonUtil.getString(R.string.mine_suggest_submit_hine));
            }else {
                String url= "https://dev.service.example/vir/system/vrUserAction_complaintInterface.do";
                HashMap<String,String>suggestMap = new HashMap<>();
                suggestMap.put("app_key",appKey);
                suggestMap.put("content",CommonUtil.fromEtGetText(suggest_et_content));
                // The request and its callback wrapper get the application context from
                // LongVrApplication, not this activity.
                context = LongVrApplication.getContext();
                VolleyRequest.RequestPost(context, url, SUGGEST_TAG, suggestMap, new VolleyInterface(context,VolleyInterface.listener,VolleyInterface.errorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        BaseBean suggestBean = JsonUtil.parseJsonToBean(result, BaseBean.class);
                        int code = suggestBean.getCode();
                        int message_code = suggestBean.getMessage_code();
                        // Success is shown only when both code and message_code equal the
                        // constants. Any other pair shows no toast and leaves the screen open.
                        if (code == ResponseCode.RESPONSE_SUCCESS && message_code == ResponseCode.MSG_LOGIN_SUCCESS) {
                            ToastUtil.showToast(CommonUtil.getString(R.string.mine_suggest_submit_success));
                            // The Handler is bound to the thread running onMySuccess. It keeps the
                            // screen up for 2000 ms after the success toast and then finishes it.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SuggestActivity.this.finish();
                                }
                            },2000);
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // Every Volley error is reported with the same time-out message, whatever
                        // its cause.
                        ToastUtil.showToast(CommonUtil.getString(R.string.network_time_out));
                    }
                });

            }
        }
    }
}
