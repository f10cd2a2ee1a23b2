/*
 * Checks calculation code against hand-worked values: solar and lunar conversion with leap months,
 * the palaces of a Zi Wei chart, the pairing of aspects between planets, signed angle differences,
 * the year scale, and the comparators behind sorted sets. Each test builds its own inputs. The
 * comparator checks reach some classes by name through reflection and run a shared consistency
 * check on each pair.
 */
package com.m3.xingzuo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.m3.xingzuo.calc.LunarCalendar;
import com.m3.xingzuo.calc.Star;
import com.m3.xingzuo.calc.ZiWeiChart;
import com.m3.xingzuo.model.AspectPoint;
import com.m3.xingzuo.model.Constellation;
import com.m3.xingzuo.model.ContactEntry;
import com.m3.xingzuo.model.Planet;
import com.m3.xingzuo.model.TimeComparator;
import com.m3.xingzuo.model.TimeScale;
import com.m3.xingzuo.model.User;
import com.m3.xingzuo.util.AppUtil;
import com.m3.xingzuo.zodiac.ZodiacData;

import java.lang.reflect.Constructor;
import java.util.Comparator;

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
        // The result is year, month, day and a leap flag; the day before the leap sixth month is
        // the 29th of the ordinary sixth month.
        assertArrayEquals(new int[] {2017, 6, 1, 1}, LunarCalendar.solarToLunar(2017, 7, 23));
        assertArrayEquals(new int[] {2017, 6, 29, 0}, LunarCalendar.solarToLunar(2017, 7, 22));
        assertArrayEquals(new int[] {2023, 2, 1, 1}, LunarCalendar.solarToLunar(2023, 3, 22));
        assertArrayEquals(new int[] {2033, 11, 1, 1}, LunarCalendar.solarToLunar(2033, 12, 22));
        // The leap flag picks which sixth month is meant; with the flag false, the same lunar day
        // falls 29 days earlier.
        assertArrayEquals(new int[] {2017, 7, 23}, LunarCalendar.lunarToSolar(2017, 6, 1, true));
        assertArrayEquals(new int[] {2017, 6, 24}, LunarCalendar.lunarToSolar(2017, 6, 1, false));
        assertArrayEquals(new int[] {2023, 3, 22}, LunarCalendar.lunarToSolar(2023, 2, 1, true));
        // The span includes a February 29, so it is 366 days rather than 365.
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
        // GregorianCalendar months are zero-based, so 1 here is February.
        user.setBirthTime(new java.util.GregorianCalendar(1984, 1, 2, 12, 0).getTimeInMillis());
        user.setCalendarType(1);
        ZiWeiChart chart = user.getLunarDate();
        // The chart's month is zero-based (0 is 正月), while its day stays one-based.
        assertEquals(0, chart.month);
        assertEquals(1, chart.day);
        // Palace indices count from 子 as 0, so 8 is 申, which is the same lookup string used below.
        assertEquals(8, chart.lifePalaceIndex);
        assertEquals(4, chart.fiveElementNumber);
        StringBuilder palaces = new StringBuilder();
        // Gives one character per star, in Star declaration order: the palace of its palaceIndex,
        // read from the 子…亥 string.
        for (Star star : Star.values()) palaces.append("子丑寅卯辰巳午未申酉戌亥".charAt(star.palaceIndex));
        assertEquals("亥卯戌午午未未申申戌卯辰戌辰戌丑未卯申丑辰巳巳", palaces.toString());
        // 阳男: the ten-year periods run forwards, also after the profile is saved again.
        assertTrue(chart.yinYangMatch);
        // The chart object fetched earlier is checked again, so the flag has to survive
        // refreshLunarDate.
        user.refreshLunarDate();
        assertTrue(chart.yinYangMatch);
    }

    @Test
    public void twoChartsKeepTheirOwnStarsAndGender() {
        ZiWeiChart first = new ZiWeiChart();
        first.initChart(1984, 1, 2, 12, 1);
        String before = palaces(first);
        ZiWeiChart second = new ZiWeiChart();
        second.initChart(1990, 6, 15, 3, 1);
        // Star constants carry a palaceIndex of their own, so this checks that charting a second
        // birth leaves the first chart's answers as they were.
        assertNotEquals(before, palaces(second));
        assertEquals(before, palaces(first));
        // the same chart again with gender 0 (阳男, as ziWeiChartOfKnownBirth)
        first.initChart(1984, 1, 2, 12, 0);
        assertEquals(0, first.gender);
        assertTrue(first.yinYangMatch);
    }

    private static String palaces(ZiWeiChart chart) {
        StringBuilder sb = new StringBuilder();
        // The '|' after each palace keeps two layouts from comparing equal when they differ only
        // in where one palace ends.
        for (int p = 0; p < 12; p++) sb.append(chart.getStarsInPalace(p)).append('|');
        return sb.toString();
    }

    @Test
    public void aspectsStandOnBothPlanetsOnceAfterEveryRefresh() {
        User user = User.createDefault();
        // The same birth instant as ChartTest's eclipse chart.
        user.setBirthTime(934369380000L);
        user.refreshChart();
        // A second refresh must not add aspects again; duplicates would make the back count below
        // 2.
        user.refreshChart();
        int direct = 0, reverse = 0;
        for (Planet p : user.getPlanets()) {
            // A planet with no aspects has a null list, not an empty one.
            if (p.aspects == null) continue;
            for (AspectPoint a : p.aspects) {
                if (a.direct) direct++; else reverse++;
                int back = 0;
                // For an aspect from p to another planet, exactly one entry on that planet points
                // back to p, with the opposite direct flag.
                for (AspectPoint b : a.planet.aspects) if (b.planet == p && b.direct != a.direct) back++;
                assertEquals(1, back);
            }
        }
        assertTrue(direct > 0);
        // Every pair is counted once as direct and once as reverse, so the two totals are equal.
        assertEquals(direct, reverse);
    }

    @Test
    public void angleAndYearScaleRules() {
        // the signed difference takes the short way round, across 0° Aries both ways
        assertEquals(-20.0, AppUtil.signedAngleDiff(10, 350), 1e-9);
        assertEquals(20.0, AppUtil.signedAngleDiff(350, 10), 1e-9);
        // a young chart: the year trend still ends at age 120
        TimeScale.setYearStart(3);
        assertEquals(lecho.lib.hellocharts.a_2.a, TimeScale.YEAR.getStartOffset());
        // Offset plus range is also the point count that ChartTest's trend expects for the year
        // scale.
        assertEquals(120, TimeScale.YEAR.getStartOffset() + TimeScale.YEAR.getRange());
    }

    /** The orderings of the sorted sets: 0 for the same item only, opposite signs both ways. */
    @Test
    public void orderingsAreConsistentAndKeepTies() throws Exception {
        // Two default Users must still compare as non-zero; a sorted set drops any element that
        // compares 0 to one already held.
        consistent(comparator("com.brivirel.db.ContactComparator"), new User(), new User());
        Planet chiron = new Planet(15, "M", "Chir", "Chiron", "凯龙星", "F23837", "");
        Planet juno = new Planet(19, "M", "Juno", "Juno", "婚神星", "F23837", "");
        consistent(new TimeComparator(), chiron, juno);
        ContactEntry hash = entry("#1", "13800000001"), other = entry("#1", "13800000002"), zhang = entry("ZHANG", "13800000003");
        consistent(Comparator.naturalOrder(), hash, other);
        consistent(Comparator.naturalOrder(), hash, zhang);
        // A key starting with '#' sorts after letter keys, so "ZHANG" comes first.
        assertTrue(zhang.compareTo(hash) < 0);
        Constellation aries = ZodiacData.getSigns().get(0), taurus = ZodiacData.getSigns().get(1);
        // Equal scores force the comparator to break the tie by something else.
        aries.score = taurus.score = 0.25f;
        consistent(comparator("com.m3.xingzuo.ui.ChartEntryComparator"), aries, taurus);
    }

    @SuppressWarnings("unchecked")
    private static Comparator<Object> comparator(String name) throws Exception {
        // The first declared constructor is made accessible so that a non-public class can be
        // built; every parameter is passed null.
        Constructor<?> c = Class.forName(name).getDeclaredConstructors()[0];
        c.setAccessible(true);
        return (Comparator<Object>) c.newInstance(new Object[c.getParameterCount()]);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void consistent(Comparator c, Object a, Object b) {
        assertEquals(0, c.compare(a, a));
        int ab = c.compare(a, b);
        assertNotEquals(0, ab);
        // Swapping the arguments must flip the sign: for example, 3 one way needs a negative
        // result the other way.
        assertEquals(-Integer.signum(ab), Integer.signum(c.compare(b, a)));
    }

    private static ContactEntry entry(String key, String phone) {
        ContactEntry e = new ContactEntry();
        // hash and other share the key "#1" and differ only by phone, so the phone must break the
        // tie.
        e.sortKey = key;
        e.phone = phone;
        return e;
    }
}
