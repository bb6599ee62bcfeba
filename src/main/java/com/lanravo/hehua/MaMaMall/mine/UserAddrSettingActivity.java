/*
 * Screen that hosts the address-list fragment. Its add button opens the edit screen, and its
 * confirm button returns the stored default address to the caller. A new fragment replaces the
 * content on every onResume, so coming back from the edit screen reloads the list. The result
 * intent carries isOk and, on confirm, user_addr.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.cart.AddresBean;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.utils.Toast;

/**
 * 地址管理
 */
public class UserAddrSettingActivity extends UserSettingBaseActivity {
    private UserAddrSeetingFragment mFragment;
    private String uid;
    /**
     * Starts at 1 and is raised by the fragment each time its view is built.
     */
    private int index = 1;
    /**
     * Set only by a successful confirm. It stops the back handler from reporting failure.
     */
    private boolean isSelectOK = false;//是否选择了地址


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hehua_user_my_addr_layout);
        initViews();
        // Read after initViews. onResume, which runs after onCreate, passes it to the fragment.
        uid = getIntent().getStringExtra("uid");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        // A new fragment is made on every resume, which refetches the addresses from page 1.
        mFragment = new UserAddrSeetingFragment();
        t.replace(R.id.content, mFragment, "UserAddrSeetinFragment");
        mFragment.setSerializable(new Object[]{uid});
        t.commit();
    }

    @Override
    protected void initViews() {
        super.initViews();
        TextView addTv = (TextView) findViewById(R.id.addTv);
        HehuaUtils.setTextType(this, addTv);
        addTv.setOnClickListener(this);
        TextView tv_rolla = (TextView) findViewById(R.id.tv_rolla);
        tv_rolla.setText("确定");
        HehuaUtils.setTextType(this, tv_rolla);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                // The back handler may set a result first, and super.onClick still runs
                // afterwards.
                setReusltAddrFail();
                break;
            case R.id.addTv:
                Intent intent = new Intent(this, UserAddrEditActivity.class);
                intent.putExtra("isForEdit", false);
                startActivity(intent);
                break;
        }
        super.onClick(v);
    }

    private void setReusltAddrFail() {
        // isOk=false is set only when nothing was confirmed and the list is missing or empty.
        // Otherwise no result is set here.
        if (!isSelectOK) {
            //没有选择地址
            if (mFragment.mDatas == null || mFragment.mDatas.size() == 0) {
                //也没有添加过地址
                Intent intent = new Intent();
                intent.putExtra("isOk", false);
                setResult(Activity.RESULT_OK, intent);
            }
        }
    }

    @Override
    public String setTitle() {
        return "我的地址";
    }

    @Override
    public void onSaveClick() {
        // Confirm returns the default held by Login. The fragment sets that default when a row is
        // tapped and clears it when that address is deleted.
        AddresBean addr = Login.getDefaultAddr();
        if (addr == null) {
            Toast.makeText(this, "请先添加地址", Toast.LENGTH_LONG).show();
        } else {
            isSelectOK = true;
            Intent intent = new Intent();
            intent.putExtra("user_addr", addr);
            intent.putExtra("isOk", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
