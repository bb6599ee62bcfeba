/*
 * Shows a server-given tip in a dialog with confirm and cancel buttons. Confirm dismisses the
 * dialog and then calls dialogshare on the callback if one is set. Cancel and a touch outside only
 * dismiss. The click handler reads the callback field when tapped, so setDialogCallback works at
 * any time before the tap.
 */
package com.lanravo.hehua.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;

/**
 * Tells the user the join code has been copied (tip from the server); its button goes on to the
 * goods page through the callback.
 */
public class TmallGoodsdetailCopyKeyDialog {

    Dialog dialog;
    Context context;
    /**
     * Stays null until setDialogCallback; confirm then only closes the dialog.
     */
    DialogButtonOnClickLiscener dialogcallback;

    public TmallGoodsdetailCopyKeyDialog(Context con, String tip) {
        this.context = con;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.hehua_dialog_tmall_copykey);
        TextView tv_tip = (TextView) dialog.findViewById(R.id.tv_d_content);
        HehuaUtils.setTextType(context, tv_tip);
        tv_tip.setText(tip);
        Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        HehuaUtils.setTextType(context, bt_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs.
                dialog.dismiss();
                if (dialogcallback != null) {
                    dialogcallback.dialogshare();
                }
            }
        });
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void setDialogCallback(DialogButtonOnClickLiscener dialogcallback) {
        this.dialogcallback = dialogcallback;
    }

    public interface DialogButtonOnClickLiscener {
        public void dialogshare();
    }

    public void show() {
        dialog.show();
    }
}
