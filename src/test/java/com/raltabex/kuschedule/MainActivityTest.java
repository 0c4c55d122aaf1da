package com.raltabex.kuschedule;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTabsHintRowAndCampusToast() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals("시간표", pager.getAdapter().getPageTitle(0));
        assertEquals("설정", pager.getAdapter().getPageTitle(1));

        ListView list = activity.findViewById(R.id.main_first_listView);
        assertEquals(1, list.getChildCount());
        TextView title = list.getChildAt(0).findViewById(R.id.main_first_item_title);
        assertEquals("우측하단 (+)아이콘을 눌러\n시간표를 추가하세요", title.getText().toString());
        assertEquals("설정 탭에서 캠퍼스를 선택해 주세요", ShadowToast.getTextOfLatestToast());
    }
}
