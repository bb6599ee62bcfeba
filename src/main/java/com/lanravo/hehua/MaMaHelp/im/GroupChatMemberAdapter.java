/*
 * Binds a list of member maps, keyed uid, nickname, headicon and role, to the rows of a member
 * list. getView reuses rows through a ViewHolder kept in each row's tag, fills in the nickname,
 * picks a role label, loads the avatar through the shared async image loader, and makes the whole
 * row open that member's personal page. The constructor keeps the caller's ArrayList by reference,
 * so the adapter reads whatever that list holds when getView runs.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.utils.AsyncImageLoader;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupChatMemberAdapter extends BaseAdapter
{
    /**
     * The empty list created here is replaced by the constructor's argument.
     */
    private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
    private LayoutInflater myinflater;
    private Context context;

    public GroupChatMemberAdapter(Context context, ArrayList<HashMap<String, Object>> al)
    {
        this.al = al;
        this.context = context;
        myinflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return al.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every position; rows are read from al
     * directly in getView.
     */
    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if(convertView==null)
        {
            convertView=myinflater.inflate(R.layout.groupchat_member_list_item, null);
            holder=new ViewHolder();
            holder.headIv=(RoundImageView)convertView.findViewById(R.id.group_touXiang_iv);
            holder.nicknameTv=(TextView) convertView.findViewById(R.id.nick_name);
            holder.roleTv=(TextView)convertView.findViewById(R.id.role_tv);
            
            // The holder is stored in the tag so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        }else
        {
            holder=(ViewHolder)convertView.getTag();
        }
        
        HehuaUtils.setTextType(context, holder.roleTv);
        HehuaUtils.setTextType(context, holder.nicknameTv);
        // With maps built by GroupChatMembers, every value is a non-null String because optString
        // gives "" for a missing key, so these toString calls do not fail there.
        holder.nicknameTv.setText(al.get(position).get("nickname").toString());
        String role=al.get(position).get("role").toString();
        // Role "0" shows "我" (me) in pink only on the signed-in user's own row, where uid matches
        // Login.getUid. Other role "0" rows hide the label. "1" shows 管理员 (administrator) in
        // font_color6, and "2" shows 群主 (group owner) in pink.
        if(role.equals("0")){
        	if(al.get(position).get("uid").toString().equals(Login.getUid(context))){
        		holder.roleTv.setTextColor(context.getResources().getColor(R.color.base_pink));
            	holder.roleTv.setVisibility(View.VISIBLE);
            	holder.roleTv.setText("我");
        	}else{
        		holder.roleTv.setVisibility(View.GONE);
        	}
        	
        }else if(role.equals("1")){
        	holder.roleTv.setTextColor(context.getResources().getColor(R.color.font_color6));
        	holder.roleTv.setVisibility(View.VISIBLE);
        	holder.roleTv.setText("管理员");
        }else if(role.equals("2")){
        	holder.roleTv.setTextColor(context.getResources().getColor(R.color.base_pink));
        	holder.roleTv.setVisibility(View.VISIBLE);
        	holder.roleTv.setText("群主");
        }
        final String face = al.get(position).get("headicon").toString();
        // An empty URL, or one equal to Define.lotus_host alone, counts as no avatar and gets the
        // default head.
        if (face != null && !"".equals(face) && !face.equals(Define.lotus_host)) {
            // Tagging the view with its URL lets the callback tell whether the row was recycled
            // before the image arrived. For example, if the row now shows URL B, a callback for
            // URL A sees tag B and returns.
            holder.headIv.setTag(face);
            final ViewHolder holder1=holder;
            Bitmap bmp = MallMainActivity.getAsyncImageLoader(context.getApplicationContext())
                    .loadDrawable(face, face, new AsyncImageLoader.ImageCallback11()
                    {

                        @Override
                        public void imageLoaded(Bitmap imageDrawable, String imageUrlTag,
                                String imageUrl)
                        {
                            if (!face.equals(holder1.headIv.getTag()))
                                return;
                            if (imageDrawable != null)
                                holder1.headIv.setImageBitmap(imageDrawable);
                            else
                                holder1.headIv.setImageResource(R.drawable.default_user_head);
                        }
                    }, false);
            // A returned bitmap is shown at once. A null result means none is ready yet, so the
            // default head shows until imageLoaded runs.
            if (bmp == null) {
                holder.headIv.setImageResource(R.drawable.default_user_head);
            } else {
                holder.headIv.setImageBitmap(bmp);
            }

        } else {
            // Setting the tag here as well stops a late callback for the row's earlier URL from
            // drawing over the default head.
            holder.headIv.setTag(face);
            holder.headIv.setImageResource(R.drawable.default_user_head);
        }
     // 点击成员跳转到个人中心
        final String uid=al.get(position).get("uid").toString();
        // The listener is set on every call, not only on inflation, so a recycled row opens the
        // member it shows now rather than the one it was built for.
        convertView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            	MallLauncher.intentJumpGeRen(context, uid, 13);
            }
        });
    
        return convertView;
    }
    
    class ViewHolder{
        RoundImageView headIv;
        TextView nicknameTv;
        TextView roleTv;
    }
    

}
