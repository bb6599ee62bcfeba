/*
 * Opens the follow/fans list screen from the LmbAction passed as the "action" intent extra.
 * onCreate wires the back button to finish(), shows the action's "title" when it is non-empty, and
 * adds a MyAttentionGeneralFragment carrying that action into R.id.genericWrap.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;

/**
 * 关注，粉丝二级页面主Activity
 */
public class MyAttentionGeneralActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.myattention_general_activity);

        ImageView back = (ImageView) findViewById(R.id.btnBack);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvName);

        // Without an action extra the title keeps its layout text and no fragment is added, so the
        // screen stays empty.
        LmbAction action = (LmbAction) getIntent().getSerializableExtra("action");

        if (action != null) {
            String title = (String) action.get("title");
            if(!TextUtils.isEmpty(title)){
                tvTitle.setText(title);
            }

            // On recreation the fragment manager restores the earlier fragment, so adding another
            // here would stack a second copy.
            if (savedInstanceState == null) {
                MyAttentionGeneralFragment fragment = new MyAttentionGeneralFragment();
                fragment.setSerializable(action);
                // MyAttentionGeneralFragment reads this flag as a Boolean in doBackgroundLoad and,
                // when it is true, puts a search row at the top of its list.
                action.put("isNeedSearchItem", true);

                FragmentManager fm = getSupportFragmentManager();

                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(
                        R.id.genericWrap,
                        fragment, MyAttentionGeneralFragment.class.getSimpleName()).commit();
            }
        }
    }

    @Override
    protected void initViews() {

    }

}
