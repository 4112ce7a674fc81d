/*
 * Shows the search screen: an auto-complete box fed from a fixed three-word list, and a clear icon
 * whose visibility follows the box's text. Below them, a flow layout holds eleven fixed tags that
 * each toast their label when tapped. The search action also only shows a toast, so no search is
 * run.
 */
package com.vr.appone.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lankton.flowlayout.FlowLayout;

import com.vr.appone.R;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.DimensUtils;
import com.vr.appone.util.ToastUtil;

public class SearchActivity extends Activity implements View.OnClickListener, TextWatcher, AutoCompleteTextView.OnEditorActionListener {
    private AutoCompleteTextView searchEtSearch;
    private ImageView searchIgClearEt;
    private TextView searchTvClose;
    /**
     * Suggestions shown in the auto-complete dropdown.
     */
    private String datas[] = {"LongVr1", "LongVr2", "Longvr3"};
    /**
     * Tag labels in display order; each label's index also sets its text size in initData.
     */
    private String[] tags = {"3D电影", "美女", "运动", "娱乐", "现场", "风景", "音乐", "科幻", "纪实", "恐怖", "探索"};
    private FlowLayout searchFlTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        // initView must run first, because initData adds children to searchFlTag, which initView
        // looks up.
        initData();
    }

    //初始化标签流式布局的数据
    private void initData() {
        // Builds one styled TextView per tag: 30 dp high, with 5 dp side margins and 15 dp side
        // padding. Text shrinks by 0.5 sp per index, so the first tag is 18 sp and the eleventh (i
        // = 10) is 13 sp.
        for (int i = 0; i < tags.length; i++) {
            int ranHeight = DimensUtils.dpToPx(this, 30);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ranHeight);
            lp.setMargins(DimensUtils.dpToPx(this, 5), 0, DimensUtils.dpToPx(this, 5), 0);
            final TextView tv = new TextView(this);
            tv.setPadding(DimensUtils.dpToPx(this, 15), 0, DimensUtils.dpToPx(this, 15), 0);
            tv.setTextColor(CommonUtil.getColor(R.color.LongVR_font_tag_black));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18 - i * 0.5f);
            tv.setText(tags[i]);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setBackgroundResource(R.drawable.shape_search_tag_bg);
            // Copy of i that the click listener captures to pick its tag.
            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(tags[finalI]);
                }
            });
            // Inserted at index i, so the tags keep array order.
            searchFlTag.addView(tv, i, lp);
        }

    }

    private void initView() {
        searchEtSearch = (AutoCompleteTextView) findViewById(R.id.search_et_search);
        searchEtSearch.addTextChangedListener(this);
        searchEtSearch.setOnEditorActionListener(this);


        searchIgClearEt = (ImageView) findViewById(R.id.search_ig_clear_et);
        searchIgClearEt.setOnClickListener(this);
        searchTvClose = (TextView) findViewById(R.id.search_tv_close);
        searchTvClose.setOnClickListener(this);

        searchFlTag = (FlowLayout) findViewById(R.id.search_fl_tag);

        ArrayAdapter<String> autoAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, datas);
        searchEtSearch.setAdapter(autoAdapter);


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-lays out the tags each time the screen resumes, compressing before aligning.
        searchFlTag.relayoutToCompress();
        searchFlTag.relayoutToAlign();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_ig_clear_et://清理文本框
                // Clearing the text triggers afterTextChanged, which hides this icon again.
                searchEtSearch.getText().clear();
                break;
            case R.id.search_tv_close://取消
                finish();
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // GONE when empty and VISIBLE otherwise, so the icon appears only when there is text to
        // clear.
        if (s.length() == 0) {
            searchIgClearEt.setVisibility(View.GONE);
        } else {
            searchIgClearEt.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //输入法的搜索键或回车键触发搜索
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Runs for the keyboard's search action, or for an Enter key event when one is passed.
            ToastUtil.showToast("开始搜索");
        }
        // Returning false leaves the action unconsumed, so the default handling still happens.
        return false;
    }
}
