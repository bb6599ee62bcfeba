/*
 * Builds a dialog from a layout and puts the given text into its content view after
 * HehuaUtils.setTextType. The dialog closes when the confirm button is tapped or when the user
 * touches outside it. Nothing appears until show is called.
 */
package com.lanravo.hehua.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;

/**
 * Shows the supplier's certification text from the goods detail params row.
 */
public class GroupDetailSupplierDialog {

    Dialog dialog;

    public GroupDetailSupplierDialog(Context context, String content) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.hehua_dialog_group_supplier);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_d_content);
        HehuaUtils.setTextType(context, tv_content);
        tv_content.setText(content);
        dialog.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
