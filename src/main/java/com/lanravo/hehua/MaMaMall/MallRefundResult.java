/*
 * Result screen with two buttons: back closes it, and again_btn opens MallMainActivity and then
 * closes it.
 */
package com.lanravo.hehua.MaMaMall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;

/**
 * 
 * <p>Title: MallRefundResult</p>
 * <p>Description: 商城提交退款意见后显示结果的Activity</p>
 */
public class MallRefundResult extends BaseActivity {
    
    /** 返回按钮 */
    private View backBtn;
    
    /** 再次购买按钮 */
    private Button again_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmall_mall_refund_result);
        initViews();
    }

    @Override
    protected void initViews() {
        // 返回
        backBtn = (Button)findViewById(R.id.back);
        // Passing this sends both buttons' clicks to the onClick override below.
        backBtn.setOnClickListener(this);
        
        // 再次购买
        again_btn = (Button)findViewById(R.id.again_btn);
        again_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        // The base class sees the click first. The checks below then compare view identity against
        // the two stored buttons.
        super.onClick(v);
        //返回
        if(v == backBtn) {
            finish();
        } else if(v == again_btn) {
            // 再次购买
            Intent intent = new Intent();
            intent.setClass(this, MallMainActivity.class);
            startActivity(intent);
            // finish follows the start, so pressing Back in the mall does not return to this
            // result screen.
            finish();
        }
    }
    
}
