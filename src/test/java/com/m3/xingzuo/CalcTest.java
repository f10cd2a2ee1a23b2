package com.m3.xingzuo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.m3.xingzuo.calc.LunarCalendar;
import com.m3.xingzuo.calc.Star;
import com.m3.xingzuo.calc.ZiWeiChart;
import com.m3.xingzuo.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The calendar and Zi Wei Dou Shu rules the trend and the pickers rest on. */
@RunWith(RobolectricTestRunner.class)
public class CalcTest {

    @Test
    public void solarLunarConversionWithLeapMonths() {
        // Published: 2020-01-25 正月初一; 2017 闰六月初一 = 2017-07-23; 2023 闰二月初一 = 2023-03-22;
        // 2033 闰十一月初一 = 2033-12-22.
        assertArrayEquals(new int[] {2020, 1, 1, 0}, LunarCalendar.solarToLunar(2020, 1, 25));
        assertArrayEquals(new int[] {2017, 6, 1, 1}, LunarCalendar.solarToLunar(2017, 7, 23));
        assertArrayEquals(new int[] {2017, 6, 29, 0}, LunarCalendar.solarToLunar(2017, 7, 22));
        assertArrayEquals(new int[] {2023, 2, 1, 1}, LunarCalendar.solarToLunar(2023, 3, 22));
        assertArrayEquals(new int[] {2033, 11, 1, 1}, LunarCalendar.solarToLunar(2033, 12, 22));
        assertArrayEquals(new int[] {2017, 7, 23}, LunarCalendar.lunarToSolar(2017, 6, 1, true));
        assertArrayEquals(new int[] {2017, 6, 24}, LunarCalendar.lunarToSolar(2017, 6, 1, false));
        assertArrayEquals(new int[] {2023, 3, 22}, LunarCalendar.lunarToSolar(2023, 2, 1, true));
        assertEquals(366, LunarCalendar.daysBetween(new int[] {2020, 1, 25}, new int[] {2021, 1, 25}));
        assertEquals("2017年闰六月初一午时", LunarCalendar.formatLunar(2017, 6, 1, 12, true));
        assertEquals("农历 甲子年正月初一 午时", LunarCalendar.formatLunarDisplay(1984, 1, 1, 12, false));
    }

    @Test
    public void ziWeiChartOfKnownBirth() {
        // Solar 1984-02-02 12:00, male: 甲子 year, 正月初一, 午 hour. 命宫: from 寅 to the month (寅),
        // back to the hour (午): 申. 五虎遁 makes it 壬申, 剑锋金: 金四局. 紫微, day 1 of 四局:
        // (1 + 3) / 4 = 1 from 寅, 3 (odd) back: 亥. The other stars by their rules, in Star order.
        User user = User.createDefault();
        user.setBirthTime(new java.util.GregorianCalendar(1984, 1, 2, 12, 0).getTimeInMillis());
        user.setCalendarType(1);
        ZiWeiChart chart = user.getLunarDate();
        assertEquals(0, chart.month);
        assertEquals(1, chart.day);
        assertEquals(8, chart.lifePalaceIndex);
        assertEquals(4, chart.fiveElementNumber);
        StringBuilder palaces = new StringBuilder();
        for (Star star : Star.values()) palaces.append("子丑寅卯辰巳午未申酉戌亥".charAt(star.palaceIndex));
        assertEquals("亥卯戌午午未未申申戌卯辰戌辰戌丑未卯申丑辰巳巳", palaces.toString());
        // 阳男: the ten-year periods run forwards, also after the profile is saved again.
        assertTrue(chart.yinYangMatch);
        user.refreshLunarDate();
        assertTrue(chart.yinYangMatch);
    }
}
