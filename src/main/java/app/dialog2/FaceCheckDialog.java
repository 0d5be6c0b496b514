/*
 * Builds a centred, lightly dimmed dialog from progress_face_check with an optional message, and
 * runs its spinner animation whenever the window focus changes.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tempi.pecktb.R;

public class FaceCheckDialog extends Dialog {
	public FaceCheckDialog(Context context, int theme) {
		super(context, theme);
	}

	public static FaceCheckDialog show(Context context, CharSequence message,
			boolean cancelable) {
		FaceCheckDialog dialog = new FaceCheckDialog(context,
				R.style.Custom_Progress);
		dialog.setTitle("");
		dialog.setContentView(R.layout.progress_face_check);
		// A null or empty message hides the message view entirely rather than showing a blank
		// line.
		if (message == null || message.length() == 0)

		{
			// 没有内容则不显示
			dialog.findViewById(R.id.message).setVisibility(View.GONE);
		} else {
			// 有内容则显示
			TextView messageView = dialog.findViewById(R.id.message);
			messageView.setText(message);
		}
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.2f;
		// Applies both the centre gravity and the 0.2 dim amount, on a 0 to 1 scale, to the
		// window.
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on both gaining and losing focus; the spinnerImageView background must be an
		// AnimationDrawable or this cast throws.
		ImageView imageView = findViewById(R.id.spinnerImageView);
		AnimationDrawable spinner = (AnimationDrawable) imageView
				.getBackground();
		spinner.start();
	}

}
