/*
 * Adds the personal-info fragment into this fragment's child container on first creation and hands
 * it this fragment's serializable argument.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaMall.BaseFragment;

public class GeRebZiLiaoContainerFragment extends BaseFragment  {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hehua_gerenziliao_container, null);
		// This is skipped after a restore because the child fragment manager brings back the
		// earlier child, and adding it again would stack a second copy.
		if(savedInstanceState == null){
			GeRenZiLiaoFragment fragment =new GeRenZiLiaoFragment();
			fragment.setSerializable(getSerializable());
			getChildFragmentManager().beginTransaction().add(R.id.mainContent, fragment,  "GeRebZiLiaoContainerFragment")
			.commit();
		}
		return view;
	}
}
