/*
 * Adapter for a list of raw push message strings in the "type=…&id=…&msg=…" form that the push
 * receiver parses. getView builds a fresh row each time and shows only the decoded msg field
 * through showText. On a tap, it dismisses the keyguard when the context is an Activity and then
 * calls showNotification. That method posts nothing: it parses the same fields, starts the
 * activity matching the type with the same extras the receiver's notification intents carry, and
 * for types 201 to 203 broadcasts the unread-count action.
 */
package com.lanravo.hehua.MaMaMall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.BannerInActivity;
import com.dalrolor.activity.RecommendActivity;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.SendSecretSmsNew;
import com.lanravo.hehua.MaMaHelp.WebViewActivity;
import com.lanravo.hehua.MaMaHelp.im.GroupChatActivity;
import com.lanravo.hehua.MaMaMall.mine.NoticeActivity;
import com.lanravo.hehua.activity.goodsdetail.GroupGoodsDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter {
    private ArrayList<String> arrayList;
    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * The adapter keeps the caller's list itself, not a copy, so later changes to it appear once
     * the adapter is notified.
     */
    public NoticeAdapter(ArrayList<String> arrayList, Context context,
                         LayoutInflater layoutInflater) {
        this.arrayList = arrayList;
        this.context = context;
        this.layoutInflater = layoutInflater;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the position, not the message string, so callers needing the message
        // must read it from the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler = null;
        // 每次都重新创建条目视图
        if (true) {
            viewHodler = new ViewHodler();
            convertView = layoutInflater.inflate(R.layout.noticeitem, null);
            viewHodler.textView = (TextView) convertView
                    .findViewById(R.id.noticemessage);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        // message is final so the click listener can capture it.
        final String message = arrayList.get(position);
        showText(message, viewHodler.textView);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A one-off dismissal of the lock screen, so it comes back as usual later.
                if (context instanceof Activity) {
                    ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                }
                // Opens the page for this row's type immediately; no notification is shown.
                showNotification(message);
            }
        });
        return convertView;
    }

    /**
     * 
     * <p>
     * Description: 显示文本
     * </p>
     * 
     * @param text
     *            显示的文本
     * @param textView
     */
    private void showText(String text, TextView textView) {
        String raw_text = text;
        String show_text = null;
        // Only the msg field reaches the view. For example, "type=201&msg=Order%20shipped" shows
        // "Order shipped". With no msg field, show_text stays null and the row shows empty text.
        String[] text_array = raw_text.split("&");
        for (int i = 0; i < text_array.length; i++) {
            String txt = text_array[i];
            if (txt.startsWith("type=")) {
                txt.replace("type=", "");
            } else if (txt.startsWith("id=")) {
                txt.replace("id=", "");
            } else if (txt.startsWith("msg=")) {
                try {
                    show_text = URLDecoder.decode(txt.replace("msg=", ""), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (txt.startsWith("&f=")) {
                txt.replace("&f=", "");
            }
        }
        textView.setText(show_text);
    }

    /**
     * 
     * <p>
     * Description: 根据推送内容打开对应的页面
     * </p>
     * 
     * @param text
     *            推送的内容
     */
    private void showNotification(String text) {
        String raw_text = text;
        String type = "";
        String id = null;
        String show_text = null;
        // Parsed the same way as in showText, but the type and id values are kept as well.
        String[] text_array = raw_text.split("&");
        for (int i = 0; i < text_array.length; i++) {
            String txt = text_array[i];
            if (txt.startsWith("type=")) {
                type = txt.replace("type=", "");
            } else if (txt.startsWith("id=")) {
                id = txt.replace("id=", "");
            } else if (txt.startsWith("msg=")) {
                try {
                    show_text = URLDecoder.decode(txt.replace("msg=", ""), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (txt.startsWith("&f=")) {
                txt.replace("&f=", "");
            }
        }
        long curTime = System.currentTimeMillis();
        // A missing or non-numeric type leaves typeInt at 1, which opens MallMainActivity through
        // the default branch.
        int typeInt = 1;
        if (type != null) {
            type = type.trim();
        }
        try {
            typeInt = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        // This switch has no cases for 208, 209 or 300 to 304, which the receiver routes
        // elsewhere, so those types open MallMainActivity here.
        switch (typeInt) {
            case 200:
                intent.setClass(context, GroupGoodsDetailActivity.class);
                // group_geek_id is passed as an int from HehuaUtils.toInt, while the other ids
                // stay strings.
                intent.putExtra("group_geek_id", HehuaUtils.toInt(id));
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                context.startActivity(intent);

                break;
            case 201:
                intent.setClass(context, NoticeActivity.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                context.startActivity(intent);
                break;
            case 202:
                intent.setClass(context, GroupChatActivity.class);
                intent.putExtra("gid", id);
                intent.putExtra("groupTitle", show_text);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                context.startActivity(intent);
                break;
            case 203:
                intent.setClass(context, SendSecretSmsNew.class);
                intent.putExtra("uid", id);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                context.startActivity(intent);
                break;
            case 204:
                intent.setClass(context, MallMainActivity.class);
                intent.putExtra("urlStr", id);
                intent.putExtra("title", show_text);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                context.startActivity(intent);
                break;
            case 205:
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("urlStr", id);
                intent.putExtra("title", show_text);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                context.startActivity(intent);
                break;
            case 206:
                intent.setClass(context, BannerInActivity.class);
                intent.putExtra("bListId", id);
                // The "titel" key keeps the spelling the receiver uses for the same activity.
                intent.putExtra("titel", show_text);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                context.startActivity(intent);
                break;
            case 207:
                intent.setClass(context, RecommendActivity.class);
                intent.putExtra("recommendid", id);
                intent.putExtra("title", show_text);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                context.startActivity(intent);
                break;
            default:
                // The default branch carries only ref, with no pushtype or pushid.
                intent.setClass(context, MallMainActivity.class);
                intent.putExtra("ref", "push");
                context.startActivity(intent);
                break;
        }
        int myTime = (int) (curTime / 1000L);
        if (type != null) {
            // Here the unread broadcast goes out for types 201 to 203 with no aggregation check,
            // after startActivity has been called.
            if (type.equalsIgnoreCase("202") || type.equalsIgnoreCase("203")
                    || type.equalsIgnoreCase("201")) {
                Intent broadcastIntent = new Intent(
                        "android.intent.action.unreadMsgCountAction");
                context.sendBroadcast(broadcastIntent);
            }
            if (type.equalsIgnoreCase("202") || type.equalsIgnoreCase("203")) {
                HehuaUtils.toInt(id);
                ;
            }
        }
    }

    /**
     * Row holder stored as the row view's tag. It holds only the message TextView.
     */
    class ViewHodler {
        private TextView textView;

    }
}
