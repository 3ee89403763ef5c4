package com.brireto.tong.base;

import static com.brireto.tong.MainActivityTest.next;

import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.brireto.tong.MainActivity;
import com.brireto.tong.MainActivityTest;
import com.brireto.tong.R;
import com.brireto.tong.TestSupport;
import com.brireto.tong.login.LoginViewController;
import com.brireto.tong.news.MyfoucsActivity;

@RunWith(RobolectricTestRunner.class)
public class InfomationControllerTest {

	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	@Test
	public void followIconOpensLoginForGuestAndKeywordsWhenLoggedIn() throws Exception {
		MainActivity activity = MainActivityTest.start();
		View follow = activity.findViewById(R.id.information_follow_icon);
		follow.performClick();
		next(activity, LoginViewController.class);
		TestSupport.loginDemo(activity);
		follow.performClick();
		MyfoucsActivity keywords = Robolectric.buildActivity(MyfoucsActivity.class, next(activity, MyfoucsActivity.class)).setup().get();
		MainActivityTest.waitShows(keywords.getWindow().getDecorView(), "华为");
	}
}
