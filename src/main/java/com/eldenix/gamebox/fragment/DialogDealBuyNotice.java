/*
 * Shows a full-width purchase notice that the user can leave only by ticking the checkbox and then
 * pressing the button. The checkbox listener keeps mIsChecked in step with the box and swaps the
 * button background between active and inactive drawables. The button dismisses the dialog only
 * while mIsChecked is true. Static factories create fresh instances, optionally with an argument
 * bundle.
 */
package com.eldenix.gamebox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.eldenix.gamebox.R;

public class DialogDealBuyNotice extends DialogFragment {
    private CheckBox checkBox;
    private Button button;
    /**
     * This is the only gate on dismissal, because back presses and outside taps are disabled
     * below.
     */
    private boolean mIsChecked = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_dealbuy_notice, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews(view);
        // Not cancelable, so the back key and outside touches never close it, and the
        // checked-and-pressed path is the only exit.
        setCancelable(false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Widens the window to the full screen width while keeping its current height attribute.
        // The window exists and is shown by onStart.
        getDialog().getWindow().setLayout(metrics.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    private void initViews(View view) {
        checkBox = (CheckBox) view.findViewById(R.id.rb_select);
        // The listener uses button, which is assigned just after; this works because the callback
        // only fires on a later user toggle.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                mIsChecked = isChecked;
                if(isChecked){
                    button.setBackgroundResource(R.drawable.bt_bc_active);
                }else {
                    button.setBackgroundResource(R.drawable.bt_bc_inactive);
                }
            }
        });
        button = (Button) view.findViewById(R.id.verity_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsChecked){
                    dismiss();
                }
            }
        });
    }

    public static void showDialog(FragmentManager manager){
        DialogDealBuyNotice.getInstance().show(manager, DialogDealBuyNotice.class.getName());
    }
    public static DialogDealBuyNotice getInstance(){
        return new DialogDealBuyNotice();
    }
    public static DialogDealBuyNotice getInstance(Bundle bundle){
        return DialogDealBuyNotice.getInstance().setBundle(bundle);
    }
    /**
     * Returns this so it can be chained from getInstance. Arguments must be set before the
     * fragment is added.
     */
    public DialogDealBuyNotice setBundle(Bundle bundle){
        setArguments(bundle);
        return this;
    }
}
