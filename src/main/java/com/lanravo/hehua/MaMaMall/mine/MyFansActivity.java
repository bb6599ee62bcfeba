/*
 * Screen titled 粉丝 that places MyFansFragmentII into its content container and closes when the
 * back area is tapped.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;

/**
 * 我的粉丝
 */
public class MyFansActivity extends BaseActivity {

    private TextView tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hehua_my_group_layout);
        initViews();
        // Hosts MyFansFragmentII in R.id.content under the tag "MyFansActivity". A restored
        // activity already has it back.
        if (savedInstanceState != null) return;
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        MyFansFragmentII main = new MyFansFragmentII();
        t.add(R.id.content, main, "MyFansActivity");
        t.commit();
    }

    @Override
    protected void initViews() {
        // The activity itself handles the back area's clicks in onClick.
        this.findViewById(R.id.back_rl).setOnClickListener(this);
        this.findViewById(R.id.back_rl).setVisibility(View.VISIBLE);
        //设置标题
        tvName = (TextView) this.findViewById(R.id.tvName);
        // Fixed title text; its typeface is then applied by HehuaUtils.setTextType.
        tvName.setText("粉丝");
        HehuaUtils.setTextType(MyFansActivity.this, tvName);
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled, and it finishes the activity; other ids are ignored.
        switch (v.getId()) {
            case R.id.back_rl:
                this.finish();
                break;

            default:
                break;
        }
    }


}
