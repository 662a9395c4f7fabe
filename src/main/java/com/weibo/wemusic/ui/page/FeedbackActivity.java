/*
 * Collects feedback text and optional contact details and posts them to a feedback server. The
 * title bar's right button checks the text, shows a progress dialog and starts a RequestTask with
 * form parameters. onTaskFinished runs because this activity is the task's listener; it dismisses
 * the dialog and reports success, failure or a network error. The back button hides the keyboard
 * and leaves the rest to a runnable posted on a WeakHandler.
 */
package com.weibo.wemusic.ui.page;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.parser.FeedBackParser;
import com.weibo.wemusic.ui.view.CustomEditView;
import com.weibo.wemusic.ui.view.TitleBar;
import com.weibo.wemusic.util.AppUtils;
import com.sina.push.store.PushPreferences;
import com.weibo.wemusic.util.WeakHandler;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import com.weibo.wemusic.util.PreferenceUtil;

public class FeedbackActivity extends BaseActivity implements TitleBar.OnTitleBarListener, TaskFinishedListener {
	private static final String pageName = 
			MusicApplication.getInstance().getString(R.string.behavior_page_feedback);

	CustomEditView contentEdit;
	private EditText contactEdit;
	TextView textCountView;
	private ProgressDialog progressDialog;
	private WeakHandler delayHandler = new WeakHandler();

	// 供延迟任务调用父类的返回处理
	void callSuperBackClick() {
		super.onBackClick();
	}

	@Override
	public final void onBackClick() {
		AppUtils.hideKeyboard(contentEdit);
		// This override never calls finish directly; the ReloadRunnable, given this activity, runs
		// after a 100 ms delay.
		delayHandler.postDelayed(new ReloadRunnable(this), 100);
	}

	@Override
	public final void onRightClick() {
		String content = contentEdit.getText().toString();
		// Trimming makes whitespace-only input count as empty: for example, "   " becomes "" and
		// gets the input_null toast.
		if (!TextUtils.isEmpty(content)) {
			content = content.trim();
		}
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, R.string.input_null, Toast.LENGTH_SHORT).show();
		} else {
			AppUtils.hideKeyboard(contentEdit);
			progressDialog.show();
			
			String contact = "";
			// With a logged-in user, the contact becomes the user name, a comma, then the typed
			// contact: name N and text C give "N,C". Without a user it is just the typed text.
			if (LoginManager.getInstance().getLoginInfo().getUser() != null) {
				contact = contact + LoginManager.getInstance().getLoginInfo().getUser().getName();
				contact = contact + ",";
			} 

			RequestTask task = new RequestTask(new FeedBackParser());
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("pd", "yy"));
			params.add(new BasicNameValuePair("pt", "5010"));
			params.add(new BasicNameValuePair("pv", MusicApplication.getVersionName() + ""));
			params.add(new BasicNameValuePair("device", Build.MODEL + ""));
			params.add(new BasicNameValuePair("sv", Build.VERSION.RELEASE + ""));
			params.add(new BasicNameValuePair("uid",  PushPreferences.getDeviceId(this) + ""));
			params.add(new BasicNameValuePair("contact", contact + contactEdit.getText().toString()));
			params.add(new BasicNameValuePair("content", content));
			task.setPostParams(params);
			RequestParams requestParams = new RequestParams();
			requestParams.setParam("httpmethod", "POST");
			// The URL passes through PreferenceUtil.serverUrl before use.
			requestParams.setParam("url", PreferenceUtil.serverUrl("http://feedback.example/app/feed.php"));
			// Registering this activity routes the result to onTaskFinished, which dismisses the
			// dialog shown above.
			task.setListener(this);
			task.execute(new RequestParams[] { requestParams });
		}
	}

	@Override
	public final String getPageName() {
		return pageName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_feedback);
		
		contentEdit = (CustomEditView) findViewById(R.id.ev_feedback_input);
		contactEdit = (EditText) findViewById(R.id.et_contact_you);
		textCountView = (TextView) findViewById(R.id.tv_text_num);

		// The dialog is created here so that onRightClick can show it and onTaskFinished can
		// dismiss it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.msg_sending));

		// contentEdit and textCountView are package-private, so this watcher, given the activity,
		// can reach them.
		contentEdit.addTextChangedListener(new FeedbackTextWatcher(this));
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onTaskFinished(TaskResult result) {
		progressDialog.dismiss();
		
		// Success needs HTTP 200 and a String body equal to "ok" ignoring case, and it also closes
		// the page. A 200 with any other String shows send_fail, and a 200 with non-String content
		// only dismisses the dialog. A null result or any other code shows network_error.
		if (result != null && result.getCode() == HttpStatus.SC_OK) {
			if (result.getContent() instanceof String) {
				if ("ok".equalsIgnoreCase((String) result.getContent())) {
					Toast.makeText(this, R.string.send_success, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(this, R.string.send_fail, Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}
}
