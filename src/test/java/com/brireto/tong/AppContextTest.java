package com.brireto.tong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brireto.tong.utils.SpTools;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

	@Test
	public void tokenKeptUnderTokenAndNullAfterLogout() {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		app.setAccesstoken("t1");
		assertEquals("t1", SpTools.getString("TOKEN", null, app));
		app.setAccesstoken("");
		assertNull(app.getAccesstoken());
		assertNull(SpTools.getString("TOKEN", null, app));
	}
}
