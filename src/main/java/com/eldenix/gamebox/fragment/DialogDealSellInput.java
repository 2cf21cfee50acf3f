/*
 * Collects one line of text in a full-width dialog configured by a bundle holding the prefill
 * content, title, hint and minimum and maximum lengths. onCreate copies the bundle into fields.
 * initViews applies the maximum as a length filter, fills in any non-empty strings and wires the
 * commit button. On commit, text at least input_min characters long goes to the
 * OnInputCompleteListener and the dialog closes; shorter text only shows a toast. showDialog
 * returns the instance so the caller can attach the listener; a rebuilt instance has none.
 */
package com.eldenix.gamebox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldenix.gamebox.R;

public class DialogDealSellInput extends DialogFragment {
    public final static String TAG_CONTENT = "content";
    public final static String TAG_TITLE = "title";
    public final static String TAG_HINT = "hint";
    public final static String TAG_INPUT_MIN = "inputmin";
    public final static String TAG_INPUT_MAX = "inputmax";
    private OnInputCompleteListener listener;
    private String title, hint, content;
    private Button commitButton;
    private ImageView imageLeft;
    private TextView dialogTitle;
    private EditText inputView;
    private int input_min,input_max;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without a bundle the strings stay null and both limits stay 0.
        if (bundle!=null){
            content =  bundle.getString(TAG_CONTENT);
            title = bundle.getString(TAG_TITLE);
            hint = bundle.getString(TAG_HINT);
            // getInt returns 0 for a missing key, so an absent minimum accepts empty input.
            input_min = bundle.getInt(TAG_INPUT_MIN);
            input_max = bundle.getInt(TAG_INPUT_MAX);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_dealsell_input, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        getDialog().getWindow().setLayout(metrics.widthPixels, getDialog().getWindow().getAttributes().height);

    }

    private void initViews(View view) {
        imageLeft = (ImageView) view.findViewById(R.id.image_left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        inputView = (EditText) view.findViewById(R.id.edit_title_input);
        // The filter is set before the prefill, so setText content longer than input_max is cut to
        // that length. A maximum of 0 (a missing key) allows no input at all.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(input_max)});
        dialogTitle = (TextView) view.findViewById(R.id.dialog_title);

        if (!TextUtils.isEmpty(content)){
            inputView.setText(content);
        }
        if (!TextUtils.isEmpty(hint)){
            inputView.setHint(hint);
        }
        if (!TextUtils.isEmpty(title)){
            dialogTitle.setText(title);
        }
        commitButton = (Button) view.findViewById(R.id.button_commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length counts characters. Example: with input_min 5, "abcd" (4) triggers the
                // toast, while "abcde" reaches the listener.
                if (inputView.getText().length() >= input_min) {

                    // listener is null in an instance the system rebuilt (e.g. after a rotation),
                    // which then only closes.
                    if (listener != null) {
                        listener.onInputComplete(inputView.getText().toString());
                    }
                    dismiss();
                } else {
                    // The toast states the required minimum number of characters.
                    Toast.makeText(getActivity(), "您输入的内容少于"+input_min+"个字", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setListener(OnInputCompleteListener listener) {
        this.listener = listener;
    }

    public interface OnInputCompleteListener {
        void onInputComplete(String content);
    }

    /**
     * show(transaction, tag) commits the given transaction. The instance is returned so the caller
     * can call setListener on it.
     */
    public static DialogDealSellInput showDialog(FragmentTransaction transaction, Bundle bundle) {
        DialogDealSellInput dialogDealSellInput = generateInstance(bundle);
        dialogDealSellInput.show(transaction, DialogDealSellInput.class.getName());
        return dialogDealSellInput;
    }

    /**
     * Only attaches the bundle and does not show the dialog; callers wanting to show it later must
     * call show themselves.
     */
    public static DialogDealSellInput generateInstance(Bundle bundle){
        DialogDealSellInput dialogDealSellInput = new DialogDealSellInput();
        dialogDealSellInput.setArguments(bundle);
        return dialogDealSellInput;
    }
}
