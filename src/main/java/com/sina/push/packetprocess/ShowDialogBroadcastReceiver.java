package com.sina.push.packetprocess;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import com.sina.push.response.MPS;
import com.sina.push.response.PushDataPacket;
import com.sina.push.store.Logger;

/**
 * Shows a push message whose display is "dialog" (sent by PacketProcessor as
 * "com.sina.showdialog.action.<appId>") as a system alert over whatever is on screen. Its button,
 * labelled with the message's act_button or "OK", opens the app. Without the overlay permission
 * the dialog cannot be shown and only a line is logged.
 */
public class ShowDialogBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		PushDataPacket packet = intent.getParcelableExtra("KEY_MSG_MPS_PUSH_DATA");
		if (packet == null || packet.getMessage() == null) {
			return;
		}
		MPS mps = packet.getMessage();
		String button = TextUtils.isEmpty(mps.getActButton()) ? "OK" : mps.getActButton();
		try {
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(PacketProcessor.format(mps.getTitle(), mps.getTitleArgs()))
					.setMessage(PacketProcessor.format(mps.getContent(), mps.getContentArgs()))
					.setPositiveButton(button, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
							if (launch != null) {
								launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(launch);
							}
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.create();
			dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
		} catch (Exception e) {
			Logger.error("ShowDialogBroadcastReceiver: cannot show dialog", e);
		}
	}
}
