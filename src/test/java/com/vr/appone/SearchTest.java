/*
 * Robolectric test of the search screen as reached from the home tab, covering the tag chips in a
 * flow layout, the autocomplete box with its clear button, the keyboard search action and closing.
 * The search activity is built from the intent MainActivity itself started, so the home button's
 * launch is part of the path under test.
 */
package com.vr.appone;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.vr.appone.ui.activity.MainActivity;
import com.vr.appone.ui.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.lankton.flowlayout.FlowLayout;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() {
        // Runs before any activity is built, so every screen created below has the test server to
        // talk to.
        AppTestSupport.server();
    }

    @Test
    public void searchScreenFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The search button exists only once the home screen has finished building it, so the test
        // polls for it rather than clicking a null view.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.home_ig_search) != null);
        main.findViewById(R.id.home_ig_search).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Window focus, windowShown and a short idle let layout and posted work run, so chip
        // widths and positions are measured before they are checked.
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, next).setup().windowFocusChanged(true).get();
        AppTestSupport.windowShown(s);
        AppTestSupport.idle(100);

        String[] tags = {"3D电影", "美女", "运动", "娱乐", "现场", "风景", "音乐", "科幻", "纪实", "恐怖", "探索"};
        FlowLayout flow = s.findViewById(R.id.search_fl_tag);
        assertEquals(tags.length, flow.getChildCount());
        // Chip top coordinates go into a set, so more than one distinct value means the flow
        // layout wrapped chips onto several rows.
        Set<Integer> rows = new HashSet<>();
        for (int i = 0; i < tags.length; i++) {
            TextView chip = (TextView) flow.getChildAt(i);
            assertEquals(tags[i], chip.getText().toString());
            // Each chip must have been laid out with a positive width and must end inside the flow
            // layout's width.
            assertTrue(chip.getWidth() > 0 && chip.getRight() <= flow.getWidth());
            rows.add(chip.getTop());
        }
        assertTrue("chips wrap into rows", rows.size() > 1);
        // Child 6 is the seventh tag, "音乐", so the toast must echo the text of the tapped chip.
        flow.getChildAt(6).performClick();
        assertEquals("音乐", ShadowToast.getTextOfLatestToast());

        AutoCompleteTextView box = s.findViewById(R.id.search_et_search);
        View clear = s.findViewById(R.id.search_ig_clear_et);
        // The clear button stays hidden while the box is empty.
        assertEquals(View.GONE, clear.getVisibility());
        box.requestFocus();
        box.setText("long");
        // Typing "long" must open the suggestion popup, which offers three matches; completing
        // with index 1 puts "LongVr2" in the box and closes the popup.
        AppTestSupport.waitFor(box::isPopupShowing);
        assertEquals(3, box.getAdapter().getCount());
        box.setListSelection(1); // the second suggestion picked
        box.performCompletion();
        assertEquals("LongVr2", box.getText().toString());
        assertFalse(box.isPopupShowing());
        // Once the box holds text, the clear button is shown.
        assertEquals(View.VISIBLE, clear.getVisibility());
        // The keyboard's search action answers with a toast.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("开始搜索", ShadowToast.getTextOfLatestToast());
        // Clearing empties the box and hides the button again.
        clear.performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        s.findViewById(R.id.search_tv_close).performClick();
        assertTrue(s.isFinishing());
    }
}
