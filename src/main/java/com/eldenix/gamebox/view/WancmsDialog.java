/*
 * Shows a dialog that, depending on type, either displays a gift code with a copy button or shows
 * an edit field with a modify button, and passes button taps to a listener the caller supplies.
 * The owner must call setClicklistener before any button is tapped, because the inner click
 * handler calls the listener directly. The keyboard helpers share one static InputMethodManager,
 * so closeKeyboard acts only after showKeyboard or hintKeyboard has stored one.
 */
package com.eldenix.gamebox.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldenix.gamebox.R;

/**
 * 验证码获取福利代码展示窗口
 */
public class WancmsDialog extends AlertDialog {
	private Context context;
	private ClickListenerInterface clickListenerInterface;
	private String giftMa;
	private String pwd;
	private EditText editText;
	/**
	 * 1 hides the edit field and shows the code, 2 hides the code and shows the edit field; any
	 * other value keeps the layout's default visibility and button text.
	 */
	private int type;// dialog显示类型
	/**
	 * Static so closeKeyboard can reach it without an instance; it holds whichever manager the
	 * last showKeyboard or hintKeyboard call fetched.
	 */
	private static InputMethodManager inputMethodManager;

	public interface ClickListenerInterface {

		/**
		 * Receives the edit field's current text for either type, even when the field is hidden.
		 */
		public void doBind(String text);

		public void doCancel();
	}
	
	public WancmsDialog(Context context,String giftMa,int type) {
		super(context);
		this.context = context;
		this.giftMa = giftMa;
		this.type = type;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.gift_dialog, null);
        setContentView(view);
		TextView dialog_tv_text = (TextView) view.findViewById(R.id.dialog_tv_text);
		dialog_tv_text.setText(giftMa);
		editText = (EditText) view.findViewById(R.id.dialog_et);
		Button dialog_btn_ignore = (Button) view.findViewById(R.id.dialog_btn_ignore);
		Button dialog_btn_ok = (Button) view.findViewById(R.id.dialog_btn_nolonger);
		dialog_btn_ignore.setOnClickListener(new ClickListener());
		// Both buttons share one listener class, which tells them apart by view id.
		dialog_btn_ok.setOnClickListener(new ClickListener());

		//判断dialog分类绑定控件
		switch(type) {
		case 1:
				editText.setVisibility(View.GONE);
				dialog_btn_ok.setText("复制");
				dialog_tv_text.setVisibility(View.VISIBLE);
			break;
		case 2:				
				dialog_btn_ok.setText("修改");
				dialog_tv_text.setVisibility(View.GONE);
				editText.setVisibility(View.VISIBLE);
			break;
		}		
	}

	public void showKeyboard(){
		// editText is assigned only in onCreate, so before the dialog has been created this does
		// nothing.
		if (editText != null) {
			//设置可获得焦点
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			//请求获得焦点
			editText.requestFocus();
			//调用系统输入法
			inputMethodManager = (InputMethodManager) editText
					.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(editText, 0);
		}
	}

	public void hintKeyboard(){
		//拿到InputMethodManager
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		//如果输入法在窗口上已经显示，则隐藏，反之则显示
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void closeKeyboard(){
		// Stays null until one of the instance helpers has run; isActive skips the toggle when the
		// input method reports nothing active.
		if((inputMethodManager != null) && (inputMethodManager.isActive())){
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 申明接口
	 * @param clickListenerInterface
	 */
	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	/**
	 * 控件点击接口，获取点击动作
	 */
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_btn_ignore:
				clickListenerInterface.doCancel();
				break;

			case R.id.dialog_btn_nolonger:
				// Sends the edit field text, not giftMa, whatever the type.
				clickListenerInterface.doBind(editText.getText().toString());
				break;
			default:
				break;
			}
		}
	}
}
