/*
 * Turns each list item, a list of one or two GroupChatSellingBean built by the activity, into a
 * fixed-height row with a left and a right product card. getView inflates a new row or reuses one
 * through the Holder tag. It then resets the parts a recycled row may still show, fills the right
 * card only for two-item rows, and fills the left card for both. Tapping a card opens that group
 * buy's detail screen with its numeric id.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.MaMaHelp.utils.Utilities;
import com.lanravo.hehua.view.GenericAutoRefreshAdapter2;
import com.lanravo.hehua.view.MyTextView;

import java.util.ArrayList;

public class GroupChatSellingAdapter extends GenericAutoRefreshAdapter2 {
    /**
     * Built once in the constructor from the default product drawable and reused for every image
     * load.
     */
    private DisplayImageOptions defaultImageOptions;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public GroupChatSellingAdapter(Context context, LoadCallback loadCallback) {
        super(context, loadCallback);
        defaultImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.hehua_default_product, true, true);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflated with no parent, so the root's layout params are dropped; the next lines set
            // full width and the fixed row height from resources.
            convertView = mLayoutInflater.inflate(R.layout.hehua_groupchatselling_goods_item, null);
            int h = mContext.getResources().getDimensionPixelSize(R.dimen.hehua_groupchatselling_goods_item_height);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));

            holder.rl_leftlayout = (RelativeLayout) convertView.findViewById(R.id.left);
            holder.img_leftview = (ImageView) convertView.findViewById(R.id.ivLeftIcon);
            holder.tv_leftname = (TextView) convertView.findViewById(R.id.tvLeftName);
            holder.tv_leftprice = (TextView) convertView.findViewById(R.id.tvLeftPrice);
            holder.tv_leftpricedelete = (MyTextView) convertView.findViewById(R.id.tvLeftPriceDelete);
            holder.tv_leftsellnum = (TextView) convertView.findViewById(R.id.tvLeftSellNum);

            holder.rl_rightlayout = (RelativeLayout) convertView.findViewById(R.id.right);
            holder.img_rightview = (ImageView) convertView.findViewById(R.id.ivRightIcon);
            holder.tv_rightname = (TextView) convertView.findViewById(R.id.tvRightName);
            holder.tv_rightprice = (TextView) convertView.findViewById(R.id.tvRightPrice);
            holder.tv_rightpricedelete = (MyTextView) convertView.findViewById(R.id.tvRightPriceDelete);
            holder.tv_rightsellnum = (TextView) convertView.findViewById(R.id.tvRightSellNum);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Fonts are set on every bind, for reused rows as well as new ones.
        HehuaUtils.setTextType(mContext, holder.tv_leftname);
        HehuaUtils.setTextType(mContext, holder.tv_leftprice);
        HehuaUtils.setTextType(mContext, holder.tv_leftpricedelete);
        HehuaUtils.setTextType(mContext, holder.tv_leftsellnum);

        HehuaUtils.setTextType(mContext, holder.tv_rightname);
        HehuaUtils.setTextType(mContext, holder.tv_rightprice);
        HehuaUtils.setTextType(mContext, holder.tv_rightpricedelete);
        HehuaUtils.setTextType(mContext, holder.tv_rightsellnum);

        // Reset on each bind: a recycled row may still show a previous two-item row, so the right
        // card stays hidden unless this row has two items. The sell-count labels are never shown.
        holder.rl_rightlayout.setVisibility(View.INVISIBLE);
        holder.tv_leftsellnum.setVisibility(View.INVISIBLE);
        holder.tv_rightsellnum.setVisibility(View.INVISIBLE);

        String picture;
        // The cast means every item added to this adapter must be an ArrayList of
        // GroupChatSellingBean.
        final ArrayList<GroupChatSellingBean> chatSellingBeans = (ArrayList<GroupChatSellingBean>) getItem(position);
        int size = chatSellingBeans.size();
        // 两个商品时先填右侧, 再继续填左侧
        switch (size) {
            case 2:
                holder.rl_rightlayout.setVisibility(View.VISIBLE);
                final GroupChatSellingBean right = chatSellingBeans.get(1);
                holder.tv_rightname.setText(right.getGoods_name());
                holder.tv_rightprice.setText("¥" + right.getGroup_price());
                holder.tv_rightpricedelete.setText("¥" + right.getOrginal_price());
                String pictureRight = right.getPicture();
                ImageLoader.getInstance().displayImage(pictureRight, holder.img_rightview, defaultImageOptions);

                holder.rl_rightlayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The id text must parse as a decimal int for Integer.valueOf.
                        MallLauncher.intentGroupGoodsDetailActivity(mContext,
                                Integer.valueOf(right.getGroup_geek_id()), 7);
                    }
                });
            case 1:
                final GroupChatSellingBean left = chatSellingBeans.get(0);
                holder.tv_leftname.setText(left.getGoods_name());
                holder.tv_leftprice.setText("¥" + left.getGroup_price());
                holder.tv_leftpricedelete.setText("¥" + left.getOrginal_price());
                picture = left.getPicture();
                ImageLoader.getInstance().displayImage(picture, holder.img_leftview, defaultImageOptions);
                // A new listener replaces the one on a recycled row, so a tap always opens the
                // item now shown on the left.
                holder.rl_leftlayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MallLauncher.intentGroupGoodsDetailActivity(mContext,
                                Integer.valueOf(left.getGroup_geek_id()), 7);
                    }
                });
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Views are looked up once per inflated row and stored in its tag.
     */
    class Holder {
        ImageView img_leftview, img_rightview;
        TextView tv_leftname, tv_leftprice, tv_rightname, tv_rightprice;
        TextView tv_leftpricedelete, tv_rightpricedelete;
        TextView tv_leftsellnum, tv_rightsellnum;
        RelativeLayout rl_leftlayout, rl_rightlayout;
    }
}
