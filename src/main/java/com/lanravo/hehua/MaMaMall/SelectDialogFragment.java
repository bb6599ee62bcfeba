/*
 * Shows a titled dialog with a non-cyclic wheel of strings and reports the chosen string when OK
 * is pressed. newInstance puts the title and list into the fragment's arguments, and onCreateView
 * reads them back each time the view is built, so they are restored when the system recreates the
 * fragment. On OK, the wheel's current index picks the item passed to onItemSelected, and then the
 * dialog closes; the close button only dismisses.
 */
package com.lanravo.hehua.MaMaMall;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.view.wheelview.ArrayWheelAdapter;
import com.dalrolor.view.wheelview.OnWheelChangedListener;
import com.dalrolor.view.wheelview.WheelView;

@SuppressLint("WrongViewCast")
public class SelectDialogFragment extends DialogFragment implements
        View.OnClickListener {
    private static final String KEY_TITLE = "title";
    private static final String KEY_LIST = "list";

    private WheelView wheelView;
    Button okButton, closeButton;
    private String[] items;
    /**
     * Kept only as a field and not in the arguments, so a recreated fragment needs it set again;
     * while it is null, OK just dismisses.
     */
    private onItemSelectedListener itemSelectedListener;

    public void setOnItemSelectedListener(onItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public interface onItemSelectedListener {
        public void onItemSelected(String item);
    }

    public static SelectDialogFragment newInstance(String title, String[] list) {
        SelectDialogFragment pf = new SelectDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        if (list != null) {
            bundle.putStringArray(KEY_LIST, list);
        }
        pf.setArguments(bundle);
        return pf;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lmall_fragment_select_dialog,
                container, false);
        TextView dialogTitle = (TextView) view.findViewById(R.id.dialogTitle);
        // Starts as an empty array so items is not null even when newInstance got no list.
        items = new String[0];
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString(KEY_TITLE);
            dialogTitle.setText(title);

            String[] list = bundle.getStringArray(KEY_LIST);
            if (list != null) {
                items = list;
            }
        }
        wheelView = (WheelView) view.findViewById(R.id.wheelView);
        wheelView.setCyclic(false);
        ArrayWheelAdapter<String> viewAdapter = new ArrayWheelAdapter<String>(
                getActivity(), items);
        wheelView.setViewAdapter(viewAdapter);

        // This listener fires while the wheel is still scrolling and does nothing; the selection
        // is read only when OK is pressed.
        wheelView.addChangingListener(new OnWheelChangedListener() {

            // 只是移动的时候，不是停止。
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }

        });

        okButton = (Button) view.findViewById(R.id.btnOK);
        closeButton = (Button) view.findViewById(R.id.closeIv);

        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        if (view == okButton) {
            if (itemSelectedListener != null && wheelView != null) {
                int current = wheelView.getCurrentItem();
                // Checks the index against the array length: an empty list has length 0, so
                // nothing is reported and the dialog still closes.
                if (items != null && current < items.length) {
                    itemSelectedListener.onItemSelected(items[current]);
                }
            }
            dismiss();
        } else if (view == closeButton) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Removes the window's title bar; the title is shown by the dialogTitle view from the
        // layout instead.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

}
