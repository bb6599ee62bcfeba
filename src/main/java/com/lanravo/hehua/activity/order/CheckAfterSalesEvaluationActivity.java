/*
 * Opens the after-sales review screen for the order whose number arrives in the "order_sn" intent
 * extra. It sets up the title and adds CheckAfterSalesEvaluationFragment into R.id.content with
 * that number. If the extra is absent, it shows a toast and finishes.
 */
package com.lanravo.hehua.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

//查看售后评价

public class CheckAfterSalesEvaluationActivity extends BaseActivity {

    private Context mContext;
    private ArrayList<AfterSalesEvaluationList> mList;
    private TextView aftersales_tv_goods_name;
    private String order_sn = "L15090714290073540";
    private String getOrderSN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aftersalesevaluation_listview);

        mContext = this;

        // Both failure branches show the same toast and finish before any view setup.
        if (getIntent() != null) {
            getOrderSN = getIntent().getStringExtra("order_sn");
            if (getOrderSN != null) {
                initViews();
                // A restored activity already has its fragment back.
                if (savedInstanceState != null) return;
                CheckAfterSalesEvaluationFragment f = new CheckAfterSalesEvaluationFragment();
                f.setSerializable(getOrderSN);
                // commitAllowingStateLoss lets the add go through even when the state was already
                // saved.
                getSupportFragmentManager().beginTransaction().add(R.id.content, f).commitAllowingStateLoss();
            } else {
                //请重新进入
                Toast.makeText(mContext, "获取不到订单号呀,请重试", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            //请重新进入
            Toast.makeText(mContext, "获取不到订单号呀,请重试", Toast.LENGTH_SHORT).show();
            finish();
        }


    }

    @Override
    protected void initViews() {
        initBackAndTitle("售后评价");
    }

}
