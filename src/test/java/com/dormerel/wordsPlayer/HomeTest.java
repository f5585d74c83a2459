package com.dormerel.wordsPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Before
	public void setUp() {
		Host.setUp();
	}

	@Test
	public void launcherEndsSplashAndShowsTheDefaultEditionsBooks() {
		HomeGroupActivity home = Host.startHome();
		assertEquals(View.GONE, home.findViewById(R.id.home_splash).getVisibility());
		GroupMainActivity books = (GroupMainActivity) home.getLocalActivityManager().getCurrentActivity();
		GridView grid = books.findViewById(R.id.main_grid_view);
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("人教版", home.middleText.getText().toString());
		assertTrue(grid.isShown());
	}
}
