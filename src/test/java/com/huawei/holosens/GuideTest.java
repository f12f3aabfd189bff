/*
 * Checks the older GuideActivity. Its start button stays invisible until the pager reaches the
 * last page. A click there opens the older LoginActivity with the alarm extras copied over, stores
 * the guide_page flag and finishes the guide.
 */
package com.huawei.holosens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The older guide: the start button shows on the last page only and opens the older login, passing the alarm on. */
public class GuideTest extends AppTestCase {

    @Test
    public void lastPageStartsTheLoginWithTheAlarm() {
        Intent intent = new Intent(App.getContext(), GuideActivity.class);
        intent.putExtra("alarm_id", "A1");
        intent.putExtra("alarm_type", "motion");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        View start = guide.findViewById(R.id.btn_start);
        // More than one page is needed; otherwise the first page would already be the last, and
        // the hidden state of the button could not be checked.
        assertTrue(pager.getAdapter().getCount() > 1);
        assertEquals(View.INVISIBLE, start.getVisibility());
        // Jumping straight to the last index, count minus one, is enough for the button to show.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Intent next = nextStarted("login");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A1", next.getStringExtra("alarm_id"));
        assertEquals("motion", next.getStringExtra("alarm_type"));
        assertTrue(MySharedPreference.getBoolean("guide_page", false));
        assertTrue(guide.isFinishing());
    }
}
