package com.weibo.wemusic;

import static org.junit.Assert.assertNotNull;

import com.weibo.wemusic.ui.page.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void launchOpensMainScreen() {
		host.launch(false);
		MainActivity main = host.follow(MainActivity.class);
		assertNotNull(main.findViewById(R.id.main_container));
	}
}
