/*
 * Shows a dialog that offers two lyric reports, error and bad, and passes the chosen one to an
 * optional listener. onCreate inflates the layout and makes the dialog the click handler for both
 * buttons. onClick tells the buttons apart by view id.
 */
package com.weibo.wemusic.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.weibo.wemusic.R;

public final class LyricReportDialog extends Dialog implements View.OnClickListener {
	/**
	 * Read at click time, so it may be set before or after the dialog is shown. While it is null,
	 * clicks do nothing, and the dialog is not dismissed either.
	 */
	private LyricReportListener listener;

	public LyricReportDialog(Context context) {
		super(context, R.style.LyricReportDialog);
	}

	public void setListener(LyricReportListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Ids other than the two report buttons are ignored.
		final int id = v.getId();
		if (id == R.id.lyric_report_error) {
			if (listener != null) {
				listener.onReportError();
			}
		} else if (id == R.id.lyric_report_bad) {
			if (listener != null) {
				listener.onReportBad();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vw_lyric_report_dialog);
		findViewById(R.id.lyric_report_error).setOnClickListener(this);
		findViewById(R.id.lyric_report_bad).setOnClickListener(this);
	}

	public interface LyricReportListener {
		public void onReportError();
		public void onReportBad();
	}
}
