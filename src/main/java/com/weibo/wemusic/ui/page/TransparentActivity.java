/*
 * All of the work happens in onCreate, which reads the serializable "data" extra, the intent's
 * data Uri and the "msg_from_Ad" flag, and then starts the next activity. The keys are remapped on
 * the way: the incoming Uri travels on as "data", and the incoming serializable as "ext_data". The
 * static MainActivity.mainRunning flag picks the target, and the activity finishes itself in every
 * case, even with no intent.
 */
package com.weibo.wemusic.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.weibo.wemusic.R;

import java.io.Serializable;

/** 透传界面：把收到的数据转交给 MainActivity，主界面未运行时转交给 SplashActivity */

public class TransparentActivity extends Activity{
	private Serializable extraData;
	private Uri dataUri;
	private boolean fromAd;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.act_transparent);
		super.onCreate(savedInstanceState);

		Intent intent = this.getIntent();
		if (intent != null) {
			extraData = intent.getSerializableExtra("data");
			dataUri = intent.getData();
			fromAd  = intent.getBooleanExtra("msg_from_Ad", false);

			// The ad flag is forwarded only on this path; the splash path sends "src" instead.
			if (MainActivity.mainRunning){
				Intent broaddcast = new Intent();
				broaddcast.setClass(this, MainActivity.class);
				broaddcast.putExtra("data", dataUri);
				if (extraData != null) {
					broaddcast.putExtra("ext_data", extraData);
				}
				broaddcast.putExtra("msg_from_Ad", fromAd);
				this.startActivity(broaddcast);
			}else{
				// Built as a launcher-style main intent with FLAG_ACTIVITY_NEW_TASK and then
				// pinned to SplashActivity by class.
				Intent broaddcast = new Intent(Intent.ACTION_MAIN);
				broaddcast.addCategory(Intent.CATEGORY_LAUNCHER);
				broaddcast.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				broaddcast.putExtra("data", dataUri);
				if (extraData != null) {
					broaddcast.putExtra("ext_data", extraData);
				}
				broaddcast.putExtra("src", true);
				broaddcast.setClass(this, SplashActivity.class);
				this.startActivity(broaddcast);
			}
		}
		// Reached on both paths and also when there is no intent, so this activity never stays on
		// screen.
		this.finish();
	}
}
