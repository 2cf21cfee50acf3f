/*
 * Shows a full-width usage-instructions dialog that can be closed only through its back image.
 * showDialog creates a fresh instance each time and shows it tagged with the class name.
 * DealRecordFragment opens it from a row's "how to use" link.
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
import android.widget.ImageView;

import com.eldenix.gamebox.R;

public class DialogDealHowtouse extends DialogFragment {
    private ImageView btnBack;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_deal_howtouse, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews(view);
        // Back presses and outside taps are ignored, so btnBack is the only way to close it.
        setCancelable(false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // In onStart the window exists, so its width is set to the screen width while its current
        // height is kept.
        getDialog().getWindow().setLayout(metrics.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    private void initViews(View view) {
        btnBack = (ImageView) view.findViewById(R.id.image_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static void showDialog(FragmentManager manager){
        // Each call adds a new instance, so repeated calls can stack several copies under the same
        // tag.
        DialogDealHowtouse.getInstance().show(manager, DialogDealHowtouse.class.getName());
    }
    public static DialogDealHowtouse getInstance(){
        return new DialogDealHowtouse();
    }
}
