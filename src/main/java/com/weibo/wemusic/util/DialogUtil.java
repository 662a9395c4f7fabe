/*
 * Builds and shows the app's alert dialogs from custom layouts, with an optional title, content,
 * checkbox and one or two buttons. Every resource-id and string helper leads to showCenterOkDialog
 * (one centred OK button) or to showFullDialog (OK and cancel). showMessageDialog is a separate
 * single-button form. All three builders choose the window host the same way: the passed Activity,
 * else the top activity if it is not finishing, else the passed context as a system-alert window.
 * Button clicks go to listener classes that dismiss the dialog and report to the callback.
 */
package com.weibo.wemusic.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;

/**
 * 弹出框.
 */
public final class DialogUtil {

	/**
	 * Confirm buttons report through onConfirm along with the checkbox state. The cancel button
	 * and the message-dialog button report through onAction.
	 */
	public interface DialogCallback {
		public void onConfirm(AlertDialog dialog, boolean isChecked);

		public void onAction(AlertDialog dialog);
	}

	/**
	 * A no-op implementation, so callers override only the method they need. showMessageDialog
	 * accepts only this type, not the bare interface.
	 */
	public static class DialogCallbackAdapter implements DialogCallback {
		@Override
		public void onConfirm(AlertDialog dialog, boolean isChecked) {
		}

		@Override
		public void onAction(AlertDialog dialog) {
		}
	}

	public static void showMessageDialog(Context context,
			int messageResId, DialogCallbackAdapter callback) {
		// The activity currently on top. It is used only when the given context is not itself an
		// Activity.
		Activity activity = MusicApplication.getTopActivity();
		boolean showAsDialog;
		boolean useTopActivity;
		// An Activity context hosts the dialog directly. Otherwise a top activity that is not
		// finishing hosts it. With neither, the given context is used and the window is later
		// typed as a system alert, because a non-activity context has no window token of its own.
		if (context instanceof Activity) {
			showAsDialog = false;
			useTopActivity = false;
		} else if (activity != null && !activity.isFinishing()) {
			showAsDialog = false;
			useTopActivity = true;
		} else {
			showAsDialog = true;
			useTopActivity = false;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(
				useTopActivity ? activity : context);
		AlertDialog dialog = builder.create();

		// The inflater comes from the same context that was chosen for the builder.
		LayoutInflater inflater = (LayoutInflater) (!useTopActivity ? context
				: activity).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.vw_message_dlg, null);
		TextView content = (TextView) layout.findViewById(R.id.dialog_content);
		content.setText(messageResId);
		TextView okButton = (TextView) layout.findViewById(R.id.dialog_i_know);
		// This button's listener calls onAction and only then dismisses the dialog.
		okButton.setOnClickListener(new MessageDialogListener(callback, dialog));

		// The window type is changed only in the no-activity case, and it must be set before show.
		if (showAsDialog) {
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// setContentView comes after show, because showing installs the alert's own content, which
		// would replace any layout set earlier. Here the layout takes the place of the whole alert
		// frame.
		dialog.show();
		dialog.setContentView(layout);
	}

	/**
	 * @param titleResId 标题的资源id，没有就传0
	 * @param contentResId 提示正文资源id
	 * @param checkboxResId 复选框上文字的资源id
	 * @param okResId 确定按钮文字的资源id，没有就传0
	 * @return 该对话框无回调函数，如需处理回调，使用其他函数
	 */
	public static AlertDialog showDialogByResIds(
			Context context,
			int titleResId, 
			int contentResId,
			int checkboxResId, 
			int okResId) {
		// An id of 0 becomes null. A null title or content shows empty text, a null checkbox text
		// hides the checkbox, and a null ok text keeps the layout's button label.
		String title = titleResId > 0 ? context.getString(titleResId) : null;
		String content = contentResId > 0 ? context.getString(contentResId) : null;
		String checkBox = checkboxResId > 0 ? context.getString(checkboxResId) : null;
		String ok = okResId > 0 ? context.getString(okResId) : null;
		// There is no callback, so the OK button only dismisses the dialog.
		return showCenterOkDialog(context, title, content, checkBox, ok, null);
	}

	/**
	 * @param titleResId 标题的资源id
	 * @param contentResId 提示正文资源id
	 * @param okResId 确定按钮文字的资源id
	 * @param cancelResId 取消按钮文字的资源id
	 * @param callback 回调函数
	 */
	public static AlertDialog showDialogByResIdsWithCallback(Context context,
			int titleResId, int contentResId,
			int okResId, int cancelResId,
			DialogCallback callback) {
		// Unlike the other id helpers, no id here is checked for 0, so every id must name a real
		// string resource.
		String title = context.getString(titleResId);
		String content = context.getString(contentResId);
		String ok = context.getString(okResId);
		String cancel = context.getString(cancelResId);
		// A null checkbox text hides the checkbox.
		return showDialogWithButtons(context, title, content, null, ok, cancel, callback);
	}

	/**
	 * @param titleResId 标题的资源id，没有就传0
	 * @param contentResId 提示正文资源id
	 * @param callback 回调函数
	 */
	public static AlertDialog showDialogByResIdsPair(Context context,
			int titleResId,
			int contentResId,
			DialogCallback callback) {
		String title = titleResId > 0 ? context.getString(titleResId) : null;
		String content = contentResId > 0 ? context.getString(contentResId) : null;
		// Null checkbox and ok text give a hidden checkbox and the layout's default OK label.
		return showCenterOkDialog(context, title, content, null, null, callback);
	}

	public static AlertDialog showDialog(Context context, String title,
			String content, DialogCallback callback) {
		// Gives a two-button dialog with no checkbox and with the layout's own OK and cancel
		// labels.
		return showCheckboxDialog(context, title, content, null, callback);
	}

	/**
	 * @param titleResId 标题的资源id
	 * @param contentResId 提示正文资源id
	 * @param callback 回调函数
	 */
	public static AlertDialog showDialogByResIdsWithCallbackPair(Context context,
			int titleResId, int contentResId, DialogCallback callback) {
		return showDialog(context, context.getString(titleResId), context.getString(contentResId), callback);
	}

	public static AlertDialog showCheckboxDialog(Context context, String title,
			String content, String checkbox, DialogCallback callback) {
		return showDialogWithButtons(context, title, content, checkbox, null, null, callback);
	}

	public static AlertDialog showDialogWithButtons(Context context, String title,
			String content, String checkbox, String ok, String cancel, DialogCallback callback) {
		// -1 means no line limit, because showFullDialog applies maxLines only when it is
		// positive.
		int maxLines =  -1;
		return showFullDialog(context, title, content, maxLines, checkbox, ok, cancel, callback);
	}

	public static AlertDialog showCenterOkDialog(Context context, String title,
			String content, String checkbox, String ok, DialogCallback callback) {
		// The host is chosen in the same way as in showMessageDialog.
		Activity activity = MusicApplication.getTopActivity();
		boolean showAsDialog;
		boolean useTopActivity;
		if (context instanceof Activity) {
			showAsDialog = false;
			useTopActivity = false;
		} else if (activity != null && !activity.isFinishing()) {
			showAsDialog = false;
			useTopActivity = true;
		} else {
			showAsDialog = true;
			useTopActivity = false;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(
				useTopActivity ? activity : context);
		AlertDialog dialog = builder.create();

		LayoutInflater inflater = (LayoutInflater) (!useTopActivity ? context
				: activity).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dlg_base, null);
		TextView dialogTitle = (TextView) layout.findViewById(R.id.dialog_title);
		TextView dialogContent = (TextView) layout.findViewById(R.id.dialog_content);
		CheckBox dialogCheckbox = (CheckBox) layout.findViewById(R.id.dialog_checkbox);
		TextView dialogOk = (TextView) layout.findViewById(R.id.dialog_center_ok);
		// title
		dialogTitle.setText(title);
		// content
		dialogContent.setText(content);
		// checkbox
		if (!TextUtils.isEmpty(checkbox)) {
			dialogCheckbox.setVisibility(View.VISIBLE);
			dialogCheckbox.setText(checkbox);
		} else {
			dialogCheckbox.setVisibility(View.GONE);
		}
		// button
		dialogOk.setVisibility(View.VISIBLE);
		// An empty or null label keeps the button text from the layout.
		if (!TextUtils.isEmpty(ok)) {
			dialogOk.setText(ok);
		}
		// This centred button is the only one wired here. Back or an outside touch still closes
		// the dialog, but neither calls the callback.
		dialogOk.setOnClickListener(new DialogCenterOkListener(dialog, callback, dialogCheckbox));

		if (showAsDialog) {
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// setView before show places the layout inside the alert's own frame, unlike
		// showMessageDialog.
		dialog.setView(layout);
		dialog.show();

		return dialog;
	}

	public static AlertDialog showFullDialog(Context context, String title,
			String content, int maxLines, String checkbox, String ok,
			String cancel, DialogCallback callback) {
		Activity activity = MusicApplication.getTopActivity();
		boolean showAsDailog;
		boolean useTopActivity;
		if (context instanceof Activity) {
			showAsDailog = false;
			useTopActivity = false;
		} else if (activity != null && !activity.isFinishing()) {
			showAsDailog = false;
			useTopActivity = true;
		} else {
			showAsDailog = true;
			useTopActivity = false;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(
				useTopActivity ? activity : context);
		AlertDialog dialog = builder.create();

		LayoutInflater inflater = (LayoutInflater) (!useTopActivity ? context
				: activity).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dlg_base, null);
		TextView dialogTitle = (TextView) layout.findViewById(R.id.dialog_title);
		TextView dialogContent = (TextView) layout.findViewById(R.id.dialog_content);
		// A value of 0 or below leaves the content's line count as the layout sets it.
		if (maxLines > 0) {
			dialogContent.setMaxLines(maxLines);
		}
		CheckBox dialogCheckbox = (CheckBox) layout.findViewById(R.id.dialog_checkbox);
		TextView dialogOk = (TextView) layout.findViewById(R.id.dialog_ok);
		TextView dialogCancel = (TextView) layout.findViewById(R.id.dialog_cancel);
		// This divider between the two buttons is made visible together with the cancel button.
		ImageView dialogSplitVertical = (ImageView) layout.findViewById(R.id.dialog_split_vertocal);
		// title
		dialogTitle.setText(title);
		// content
		dialogContent.setText(content);
		// checkbox
		if (!TextUtils.isEmpty(checkbox)) {
			dialogCheckbox.setVisibility(View.VISIBLE);
			dialogCheckbox.setText(checkbox);
		} else {
			dialogCheckbox.setVisibility(View.GONE);
		}
		// ok button
		dialogOk.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(ok)) {
			dialogOk.setText(ok);
		}
		// OK reports onConfirm with the checkbox state, and cancel below reports onAction. Both
		// listeners dismiss the dialog first.
		dialogOk.setOnClickListener(new DialogOkListener(dialog, callback, dialogCheckbox));
		// cancel button
		dialogSplitVertical.setVisibility(View.VISIBLE);
		dialogCancel.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(cancel)) {
			dialogCancel.setText(cancel);
		}
		dialogCancel.setOnClickListener(new DialogCancelListener(dialog, callback, dialogCheckbox));

		// As in the other builders, only a window with no activity host becomes a system alert.
		if (showAsDailog) {
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setView(layout);
		dialog.show();
		return dialog;
	}

}
