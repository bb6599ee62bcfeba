/*
 * Builds a dialog showing one user's profile: avatar, name, tags and three scores with their tips.
 * All work happens in the constructor, which sets the dialog's content, finds its views, applies
 * HehuaUtils.setTextType to each text view, sizes the avatar from the screen width and fills the
 * views from the HehuaUserInfo. The grade and group-buy rows and the group-buy tip show only when
 * is_geek is 1. show, hide and dismiss pass through to the wrapped Dialog.
 */
package com.lanravo.hehua.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.users.HehuaUserInfo;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HehuaUserDialog {

    /**
     * Created in the constructor with the R.style.dialog theme; every public display method acts
     * on it.
     */
    Dialog dialog;
    private TextView tv_tgzs;
    private TextView tv_hyzs;
    private TextView tv_grade;
    private TextView tv_tgzs_tips;
    private TextView tv_hyzs_tips;
    private TextView tv_tag;
    private TextView mTxt_user_name;
    private RelativeLayout rl_tag_layout;
    private ImageView mIv_user_icon;


    DialogButtonOnClickLiscener dialogcallback;

    /**
     * Screen width in pixels, read once in the constructor to size the avatar.
     */
    private int widthPixels;

    Context context;
    private HehuaUserInfo userInfo;
    /**
     * Static, so built once when the class loads and shared by every dialog's avatar load, with
     * hehua_head as its placeholder drawable.
     */
    public static DisplayImageOptions options = HehuaUtils.createNoRoundedDisplayImageOptions(R.drawable.hehua_head,true,true);
    public HehuaUserDialog(Context con,HehuaUserInfo user) {
        this.context =con;
        this.userInfo =user;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setCanceledOnTouchOutside(true);
        // The content must be set before the findViewById calls below, which search this layout.
        dialog.setContentView(R.layout.hehua_user_info_dialog);
    	mIv_user_icon = (ImageView)dialog.findViewById(R.id.iv_user_icon);
    	mTxt_user_name = (TextView)dialog.findViewById(R.id.txt_user_name);
    	rl_tag_layout = (RelativeLayout)dialog.findViewById(R.id.rl_tag_layout);
    	tv_tag  = ((TextView)dialog.findViewById(R.id.tv_tag));
        tv_tgzs = ((TextView) dialog.findViewById(R.id.tv_tgzs));
        tv_hyzs = ((TextView) dialog.findViewById(R.id.tv_hyzs));
        tv_grade = ((TextView) dialog.findViewById(R.id.tv_grade));
        tv_tgzs_tips = ((TextView) dialog.findViewById(R.id.tv_tgzs_tips));
        tv_hyzs_tips = ((TextView) dialog.findViewById(R.id.tv_hyzs_tips));
        // These rows are only shown or hidden here, so they stay local.
        RelativeLayout rl_grade_layout = (RelativeLayout)dialog.findViewById(R.id.rl_grade_layout);
        RelativeLayout rl_tgzs_layout = (RelativeLayout)dialog.findViewById(R.id.rl_tgzs_layout);
        HehuaUtils.setTextType(context, tv_tgzs_tips);
        HehuaUtils.setTextType(context, tv_hyzs_tips);

        HehuaUtils.setTextType(context, mTxt_user_name);
        HehuaUtils.setTextType(context, tv_tag);
        HehuaUtils.setTextType(context, tv_tgzs);
        HehuaUtils.setTextType(context, tv_hyzs);
        HehuaUtils.setTextType(context, tv_grade);


        widthPixels = getPix();
        // Scale the header image height to the screen width (750:570 ratio)
        try{
        	// Multiplying before dividing keeps precision: a 1080-pixel width gives 1080*570/750 =
        	// 820 pixels; if reading or setting the params throws, the exception is swallowed and
        	// the layout's own height stays.
        	ViewGroup.LayoutParams params =mIv_user_icon.getLayoutParams();
        	params.height =(widthPixels*570)/750;
        	mIv_user_icon.setLayoutParams(params);
        }catch(Exception e){
        	
        }
        
        // A null or empty tag list hides the tag row; otherwise the names are joined into tv_tag.
        if(userInfo.getgTagList()==null||userInfo.getgTagList().size()==0){
        	rl_tag_layout.setVisibility(View.GONE);
        }else{
        	rl_tag_layout.setVisibility(View.VISIBLE);
        	tv_tag.setText(sbTags(userInfo.getgTagList()));
        } 
        
        // Any value other than 1 hides both rows and the group-buy tip.
        if(userInfo.getIs_geek()==1){
                rl_grade_layout.setVisibility(View.VISIBLE);
                rl_tgzs_layout.setVisibility(View.VISIBLE);
           tv_tgzs_tips.setVisibility(View.VISIBLE);
        }else{
            rl_grade_layout.setVisibility(View.GONE);
            rl_tgzs_layout.setVisibility(View.GONE);
            tv_tgzs_tips.setVisibility(View.GONE);
        }
        mTxt_user_name.setText(userInfo.getNickname());
        // Loads the face200 URL asynchronously through the shared ImageLoader, which must already
        // be initialised.
        ImageLoader.getInstance().displayImage(userInfo.getFace200(),mIv_user_icon,options);

        // The numbers are turned into text by string concatenation after fixed labels.
        tv_hyzs.setText("活跃指数:"+userInfo.getWarmth_points());
        tv_grade.setText("等级积分:"+userInfo.getLv_count());
        tv_tgzs.setText("团购指数:"+userInfo.getClaim_groupbuy_num());
        tv_tgzs_tips.setText(userInfo.getClaim_groupbuy_text());
        tv_hyzs_tips.setText(userInfo.getWarmth_points_text());

    }
    /**
     * Appends each tag name followed by one space, so tags A and B give "A B " with a trailing
     * space; an empty list gives an empty string.
     */
    private String sbTags(ArrayList<HehuaUserInfo.Gtag> tagList){
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<tagList.size();i++){
        	sb.append(tagList.get(i).getTagname()+" ");
        }
        return sb.toString();
    }
    public void setDialogCallback(DialogButtonOnClickLiscener dialogcallback) {
        this.dialogcallback = dialogcallback;
    }


    public interface DialogButtonOnClickLiscener {
        public void dialogshare();

    }

    private int getPix() {

        // Uses the resource display metrics, so the width follows the current orientation.
        DisplayMetrics dm =context.getResources().getDisplayMetrics();
        return dm.widthPixels;

    }


    public void show(){
        dialog.show();
    }
    public void hide(){
        // Dialog.hide only hides the window, so the same dialog can be shown again; dismiss
        // removes it.
        dialog.hide();
    }
    public void dismiss(){
        dialog.dismiss();
    }

}
