/*
 * Builds a centred, lightly dimmed progress dialog from progress_custom whose message can change
 * after creation and whose back-key press can go to a caller's BackKeyListener. createDialog does
 * all the setup, and show calls it with no listener. The stored messageView lets setMessage update
 * the text later, and the spinner starts on each focus change.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tempi.pecktb.R;

/**
 * 自定义进度提示框
 * 
 */
public class ProgressDialog extends Dialog {
	public TextView messageView;
	public BackKeyListener keyListener;

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static ProgressDialog show(Context context, CharSequence message,
			boolean cancelable) {
		return createDialog(context, message, cancelable, null);
	}

	public static ProgressDialog createDialog(Context context,
			CharSequence message, boolean cancelable,
			BackKeyListener listener) {
		ProgressDialog dialog = new ProgressDialog(context,
				R.style.Custom_Progress);
		dialog.setTitle("");
		dialog.setContentView(R.layout.progress_custom);
		dialog.setKeyListener(listener);
		// Kept in a field so setMessage can change the text later.
		dialog.messageView = dialog.findViewById(R.id.message);
		if (message == null || message.length() == 0) {
			// 没有内容则不显示
			dialog.messageView.setVisibility(View.GONE);
		} else {
			// 有内容则显示
			dialog.messageView.setVisibility(View.VISIBLE);
			dialog.messageView.setText(message);
		}
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Only a back-key press-down reaches the listener, which is read at event time, so a later
		// setKeyListener call still takes effect; true consumes the key, while no listener or any
		// other key returns false and leaves normal handling, such as cancelling, in place.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (dialog.keyListener != null) {
						return dialog.keyListener.onBackKey();
					}
				}

				return false;
			}
		});
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}
	
	
	public  interface BackKeyListener {

		 boolean onBackKey();
	}
	
	
	public void setKeyListener(BackKeyListener listener){
		this.keyListener=listener;
	}
	
	/**
	 * Null or empty text is ignored and visibility is not changed, so a dialog created without a
	 * message keeps the view hidden.
	 */
	public void setMessage(CharSequence message){
		if (message != null&& message.length() > 0) { 
			if (messageView != null) { 
				messageView.setText(message);	
				messageView.invalidate(); 
			} 
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ImageView imageView = findViewById(R.id.spinnerImageView);
		AnimationDrawable spinner = (AnimationDrawable) imageView
				.getBackground();
		spinner.start();
	}

}
