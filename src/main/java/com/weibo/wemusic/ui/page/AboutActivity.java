/*
 * Shows the about page: onCreate sets its layout, binds the title bar's clicks to this activity
 * and sets its title. It then lets BaseActivity finish setup, which needs that layout in place
 * first.
 */
package com.weibo.wemusic.ui.page;

import android.os.Bundle;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.ui.view.TitleBar;

public class AboutActivity extends BaseActivity {
	private static final String pageName = 
			MusicApplication.getInstance().getString(R.string.behavior_page_about);

	@Override
	public final String getPageName() {
		return pageName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_about);
		TitleBar bar = (TitleBar) findViewById(R.id.title_bar);
		bar.setListener(this);
		bar.setTitleRes(R.string.about_title);
		super.onCreate(savedInstanceState);
	}

}
