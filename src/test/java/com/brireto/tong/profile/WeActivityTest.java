/*
 * Checks that the about page shows 版本 1.0 and the app name from resources.
 */
package com.brireto.tong.profile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brireto.tong.R;

/** 关于我们: 应用名称和版本 */
@RunWith(RobolectricTestRunner.class)
public class WeActivityTest {

	@Test
	public void showsNameAndVersion() {
		WeActivity a = Robolectric.buildActivity(WeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WeActivity.class)).setup().get();
		assertEquals("版本 1.0", ((TextView) a.findViewById(R.id.we_version)).getText().toString());
		// The name is found by position, as child 1 of the version view's parent, so reordering
		// that layout breaks this check.
		ViewGroup page = (ViewGroup) a.findViewById(R.id.we_version).getParent();
		assertEquals(a.getString(R.string.app_name), ((TextView) page.getChildAt(1)).getText().toString());
	}
}
