/*
 * Hosts the user's group-buy fragment below a title bar with a back button. initViews sets the
 * layout and adds a fragment only when the container holds none, so a fragment the system has
 * restored is not added twice. setFragment passes the current uid and the source "main" to the
 * fragment before committing.
 */
package com.dalrolor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.fragment.HehuaMyGroupFragment;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Login;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 我的团购页面
 *
 */
public class HehuaMyGroupActivity extends BaseActivity{

	private RelativeLayout back_rl;
	private View back_button;
	private TextView tvName;
	private FrameLayout layout_main;
	
	private HehuaMyGroupFragment mHehuaMyGroupFragment;
	
	private String titel="我的团购";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void initViews() {
        // setContentView runs here rather than in onCreate, so it still comes before the views
        // below are looked up.
        setContentView(R.layout.activity_mygroup);
        layout_main=(FrameLayout) findViewById(R.id.layout_main);
        tvName = (TextView) findViewById(R.id.tvName);
        tvName.setText(titel);
        back_rl =  (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setVisibility(View.VISIBLE);
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        // A fragment already present in layout_main is reused.
        mHehuaMyGroupFragment = (HehuaMyGroupFragment) getSupportFragmentManager().findFragmentById(R.id.layout_main);
        if (mHehuaMyGroupFragment == null) {
            setFragment(0);
        }
    }
    
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            default:
                break;
        }
    }
    
    public void setFragment(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        
        // Arguments for the fragment: "fuid" is the logged-in uid from Login, and "source" is
        // fixed to "main".
        HashMap<String, Serializable> map = new HashMap<String, Serializable>();
        map.put("fuid", Login.getUid(this));
        map.put("source", "main");

        // Only position 0 adds a fragment; any other value commits an empty transaction.
        switch (position) {
            case 0:
                mHehuaMyGroupFragment = new HehuaMyGroupFragment();
                mHehuaMyGroupFragment.setSerializable(map);
                transaction.add(R.id.layout_main, mHehuaMyGroupFragment);
                break;
            default:
                break;
        }
        transaction.commit();
    }
}
