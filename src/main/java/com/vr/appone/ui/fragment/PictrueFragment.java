package com.vr.appone.ui.fragment;

import android.view.View;

import com.vr.appone.R;
import com.vr.appone.util.CommonUtil;

public class PictrueFragment extends BaseFragment {

    @Override
    protected View getSuccessView() {

        // Reuses the movement layout without binding its views.
        return View.inflate(getActivity(), R.layout.fragment_movement, null);
    }

    @Override
    protected void loadData() {

        // No request is made. The content page is switched to PAGE_SUCCESS on the UI thread.
        CommonUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contentPage.showPage(PAGE_SUCCESS);
            }
        });
    }
}
