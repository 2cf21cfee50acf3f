/*
 * Shows a full-width notice dialog with no title that the user cannot cancel, and that closes only
 * after a check box is ticked. The check box listener records its state in mIsChecked and swaps
 * the confirm button's background between the active and inactive drawables. The confirm button's
 * click handler reads that flag and dismisses only when it is true. showDialog and the getInstance
 * factories build a new instance on every call, and setBundle attaches optional arguments and
 * returns the same instance for chaining.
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

public class DialogDealSellNotice extends DialogFragment {
    private CheckBox checkBox;
    private Button button;
    /**
     * Starts false, so the confirm button does nothing until the box is ticked; only the check box
     * listener changes it.
     */
    private boolean mIsChecked = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_dealsell_notice, container, false);
        // Runs in onCreateView, before the dialog's content is set, which is when a window feature
        // must be requested.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews(rootView);
        // With cancel disabled, the back key and outside taps leave the dialog open, so ticking
        // and confirming is the way to close it here.
        setCancelable(false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stretches the dialog to the full screen width in pixels and keeps its current height;
        // onStart is used because the dialog window exists by then.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    private void initViews(View view) {
        checkBox = (CheckBox) view.findViewById(R.id.rb_select);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener uses button, which is assigned a few lines later; this works
                // because the callback only fires on later user input.
                mIsChecked = isChecked;
                if (isChecked) {
                    button.setBackgroundResource(R.drawable.bt_bc_active);
                } else {
                    button.setBackgroundResource(R.drawable.bt_bc_inactive);
                }
            }
        });

        button = (Button) view.findViewById(R.id.verity_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsChecked) {
                    dismiss();
                }
            }
        });

    }


    public static void showDialog(FragmentManager fm) {
        // Uses the class name as the fragment tag, and each call shows a newly created instance.
        getInstance().show(fm, DialogDealSellNotice.class.getName());
    }


    public static DialogDealSellNotice getInstance() {
        return new DialogDealSellNotice();
    }

    public static DialogDealSellNotice getInstance(Bundle bundle) {
        return getInstance().setBundle(bundle);
    }

    /**
     * Returns this so getInstance(Bundle) can create the instance and set its arguments in one
     * expression.
     */
    public DialogDealSellNotice setBundle(Bundle bundle) {
        setArguments(bundle);
        return this;
    }


}
