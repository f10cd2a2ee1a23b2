/*
 * Holds one person's profile and derives astrology data from it. setBirthTime turns the birth
 * instant into a solar date, a lunar date and a zodiac index. updateLocation fills coordinates and
 * city text from the database. refreshChart then uses birth time, latitude and longitude to
 * rebuild houses, planet positions, retrograde flags, aspects and a short summary; it reads the
 * coordinates, so updateLocation must run first or the chart is computed at 0,0. getLunarDate
 * builds a ZiWeiChart once and caches it, refreshLunarDate re-initialises it, and
 * updateDaysToBirthday counts days to the next birthday in whichever calendar calendarMode
 * selects.
 */
package com.m3.xingzuo.model;

import com.m3.xingzuo.app.AppSession;
import com.m3.xingzuo.calc.LunarCalendar;
import com.m3.xingzuo.calc.ZiWeiChart;
import com.m3.xingzuo.util.AppLog;
import com.m3.xingzuo.util.AppUtil;
import com.brivirel.db.AstroDataDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class User {

    public int userType;
    private String accountId;
    private String token;
    private String    userName    ;
    private String displayName;

    private long birthTime;

    private int cityId;
    private int calendarType;
    private int calendarMode;
    private long updateTime;

    public String icon;
    public int    selected;

    public int selectedIndex;

    public int zodiacIndex;

    /**
     * Placeholder until updateDaysToBirthday succeeds; a failed update leaves the previous value
     * in place.
     */
    public int daysToBirthday = 355;
    public String phone;

    /**
     * Both birth dates are set only by setBirthTime, using the device's default time zone, and
     * stay null until it has been called.
     */
    public LunarDateTime solarBirth;
    public LunarDateTime lunarBirth;

    public int cachedValue;

    public double  longitude;
    public double  latitude;
    public String planetSummary = "";
    public String remark        = "";
    public String coordinates   = "";
    public String cityName      = "";

    private List<Constellation> signs   = new ArrayList<Constellation>();
    private List<HouseCusp>     houses  = new ArrayList<HouseCusp>();
    private List<Planet>        planets = new ArrayList<Planet>();

    /**
     * Created lazily by getLunarDate and kept; changing the birth time does not rebuild it, only
     * refreshLunarDate re-initialises it.
     */
    private ZiWeiChart lunarDate;

    /**
     * Builds a sample profile. setBirthTime is used instead of assigning the field so the solar,
     * lunar and zodiac values are derived too; selectedIndex -1 and calendarType 1 differ from a
     * plain new User().
     */
    public static User createDefault() {
        User user = new User();
        user.userName = "阿不";
        user.displayName = user.userName;

        user.setBirthTime(1433131200000L);

        user.accountId = "10000";
        user.selectedIndex = -1;
        user.cityId = 1001;
        user.userType = 0;
        user.calendarType = 1;
        return user;
    }

    public User() {
    }

    public User(int userType, String accountId, String userName, String displayName, int cityId,
            int calendarType, String icon, long birthTime, int calendarMode, long updateTime) {
        super();
        this.userType = userType;
        this.accountId = accountId;
        this.userName = userName;
        this.displayName = displayName;
        this.cityId = cityId;
        this.calendarType = calendarType;
        this.icon = icon;
        this.birthTime = birthTime;
        this.calendarMode = calendarMode;
        this.updateTime = updateTime;

        // The field was assigned above, but this call is what derives solarBirth, lunarBirth and
        // zodiacIndex from it.
        setBirthTime(birthTime);
    }

    public void setName(String name) {
        this.userName = name;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getName() {
        return userName;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Keeps the derived birth fields consistent with birthTime, so callers should set the time
     * through this method only.
     */
    public void setBirthTime(long birthTime) {
        this.birthTime = birthTime;

        zodiacIndex = AppUtil.solarTermIndex(this.birthTime);

        // The default-zone calendar gives the local wall-clock date, whereas getJulianDay reads
        // the same instant in UTC.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(birthTime);

        int gYear = cal.get(Calendar.YEAR);
        int gMonth = cal.get(Calendar.MONTH) + 1;
        int gDay = cal.get(Calendar.DATE);
        int gHour = cal.get(Calendar.HOUR_OF_DAY);
        int gMinute = cal.get(Calendar.MINUTE);

        solarBirth = LunarDateTime.createSolar(gYear, gMonth, gDay, gHour, gMinute);

        int[] lunar = LunarCalendar.solarToLunar(gYear, gMonth, gDay); // 农历

        // The lunar birth keeps the solar hour; minutes are not carried over.
        lunarBirth = LunarDateTime.createLunar(lunar[0], lunar[1], lunar[2], gHour,
                lunar[3] == 1);
    }

    public long getBirthTime() {
        return birthTime;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCalendarType(int calendarType) {
        this.calendarType = calendarType;
    }

    public int getCalendarType() {
        return calendarType;
    }
    
    /**
     * calendarMode 1 shows the lunar date and any other value the solar one; an empty string comes
     * back when setBirthTime never ran.
     */
    public String getDateText() {
        LunarDateTime d = solarBirth;
        if (calendarMode == 1) d  = lunarBirth;
        return (d == null) ? "" : d.toString();
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String setIcon(String icon) {
        this.icon = icon;
        return icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setCalendarMode(int calendarMode) {
        this.calendarMode = calendarMode;
    }

    public int getCalendarMode() {
        return calendarMode;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Reads the birth instant in UTC and folds the time of day into one fractional hour before
     * passing date and hour to b.s; for 12:30:00.000 UTC, ut is 12 + 30/60 = 12.5.
     */
    public double getJulianDay() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));
        cal.setTimeInMillis(birthTime); // origin, in UTC

        int gYear = cal.get(Calendar.YEAR);
        int gMonth = cal.get(Calendar.MONTH) + 1;
        int gDay = cal.get(Calendar.DATE);
        double ut = cal.get(Calendar.HOUR_OF_DAY) +
		cal.get(Calendar.MINUTE) / 60.0 +
        			cal.get(Calendar.SECOND)/3600.0 + cal.get(Calendar.MILLISECOND) /3600000.0 ;
        b.s time = new b.s(gYear, gMonth, gDay, ut);
        return time.a();
    }

    /**
     * The four values are read as degrees and minutes of east longitude, then of north latitude:
     * {120, 30, 30, 15} gives longitude 120 + 30/60 = 120.5, latitude 30 + 15/60 = 30.25 and the
     * text 经度:120:30E 纬度:30:15N.
     */
    public void updateLocation(AstroDataDao dbHelper) {
        final int[] coor = dbHelper.getCityCoordinates(cityId);
        longitude = coor[0] + coor[1] / 60f;
        latitude = coor[2] + coor[3] / 60f;

        StringBuffer sb = new StringBuffer();
        sb.append("经度:")
        .append(coor[0]).append(":")
        .append(coor[1]).append("E ")
        .append("纬度:")
        .append(coor[2]).append(":")
        .append(coor[3]).append("N");
        
        coordinates = sb.toString();
        cityName = dbHelper.buildCityName(cityId);
    }

    public double getLongitude() {
        return longitude; // in East longitude
    }

    public double getLatitude() {
        return latitude; // positive value for latitude north
    }

    /**
     * Clears every chart list first, so calling it again does not duplicate entries; signs and
     * planets are refilled from the session, and the Planet objects are then updated in place.
     */
    public void refreshChart() {
        signs.clear();
        houses.clear();
        planets.clear();

        final AppSession ad = AppSession.getInstance();

        signs.addAll(ad.getConstellations());
        planets.addAll(ad.getPlanets() );

        final double lo = getLongitude();
        final double la = getLatitude();
        final double jd = getJulianDay();
        
        // Only cusps 1 to 12 are read back below; index 0 is not used by this method.
        final double[] cusps = new double[13];
        final double[] ascmc = new double[10];
        ad.getEphemerisReader().a(jd, 0, la, lo, 0x50, cusps, ascmc);

        StringBuilder sb = new StringBuilder();
        double lng = 0.0f;
        for (int i=1; i<=12; i++) {
            lng = cusps[i];     // starts from 1
            final HouseCusp cr = new HouseCusp(i,"", "", lng);
            houses.add(cr);
            sb.setLength(0);
            sb.append(i).append(", ").append(cr.longitude);
            AppLog.logRaw(sb.toString());
        }
        // The four angles take the longitudes of their house cusps
        AppUtil.findAscendant(planets).longitude = houses.get(0).longitude;
        // Because the loop adds cusp i at list position i-1, positions 0, 3, 6 and 9 are cusps 1,
        // 4, 7 and 10.
        AppUtil.findImumCoeli(planets).longitude = houses.get(3).longitude;
        AppUtil.findDescendant(planets).longitude = houses.get(6).longitude;
        AppUtil.findMidheaven(planets).longitude = houses.get(9).longitude;
        // Get the positions of stars with speed
        double now;
        final double[] lngs = new double[6];

        for (Planet st : planets) {
            // Entries with a negative id get no position from the reader and keep their current
            // longitude.
            if (st.id < 0) continue;
            final int id = st.id;
            ad.getEphemerisReader().a(jd, id, 0x0002 | 0x0100, lngs,  new StringBuffer());
            now = lngs[0];
            st.longitude = now;
            AppLog.logRaw(st.name + ", " + st.longitude  );
            // check  retrograde
            st.retrograde = lngs[3] < 0;
        }
        // check aspects between planets
        Planet first = null;
        double  angle = 0;
        Aspect aspect = null;

        // Old aspects are cleared first so a repeated refresh does not pile up entries from
        // earlier runs.
        for (Planet p : planets) {
            if (p.aspects != null)  p.aspects.clear();
        }
        // Each unordered pair is visited once, and its aspect is recorded on both planets: flagged
        // true on the earlier one, pointing at the later, and false on the reverse.
        for (int index=0; index<planets.size()-1; index++) {
            first  = planets.get(index);
            // Start from the item after this, so the subList will not overlap.
            for (int i2= index+1 ; i2<planets.size(); i2++) {
                // The difference is folded into the smaller arc, 0 to 180: 350 and 10 give 340,
                // which becomes 20; 10 and 350 give -340, which becomes 20; 30 and 100 give -70,
                // which becomes 70.
                angle = planets.get(index).longitude - planets.get(i2).longitude;
                if (angle >= 180)
                    angle = 360 - angle;
                else if (angle <= -180)
                    angle = 360 + angle;
                else
                    angle = Math.abs(angle);
                // check aspect
                aspect = Aspect.fromAngle(angle);
                if (aspect == null) continue;
                // Only pairs where both ids are negative are skipped; a negative id paired with a
                // real body keeps its aspect.
                if (planets.get(index).id < 0 && planets.get(i2).id < 0) continue; // both pts, skip
                angle = angle - aspect.getAngle();
                // Aspect lists may still be null and are created on first use.
                if (planets.get(index).aspects == null) {
                    planets.get(index).aspects = new ArrayList<AspectPoint>();
                }
                final AspectPoint ap = new AspectPoint(aspect, planets.get(i2), true);
                planets.get(index).aspects.add(ap);
                // reverse, from i2 to first
                if (planets.get(i2).aspects == null) {
                    planets.get(i2).aspects = new ArrayList<AspectPoint>();
                }
                final AspectPoint ap2 = new AspectPoint(aspect, planets.get(index), false);
                planets.get(i2).aspects.add(ap2);
            }
        }

        // Summary of the sun (id 0), ascendant and moon (id 1) signs, separated by spaces.
        final StringBuffer sb1 = new StringBuffer();
        appendSign(sb1, "太阳", AppUtil.findStarById(planets,  0).longitude );
        sb1.append(" ");
        appendSign(sb1, "上升", AppUtil.findAscendant(planets).longitude );
        sb1.append(" ");
        appendSign(sb1, "月亮", AppUtil.findStarById(planets, 1).longitude );
        planetSummary = sb1.toString();
    }

    /**
     * 下一年的生日还有多少天
     *
     */
    public void updateDaysToBirthday() {
        final Calendar cal = Calendar.getInstance();

        int gYear = cal.get(Calendar.YEAR);
        int gMonth = cal.get(Calendar.MONTH) + 1;
        int gDay = cal.get(Calendar.DATE);

        // If setBirthTime never ran, solarBirth or lunarBirth is null and the exception is caught
        // below, leaving daysToBirthday unchanged.
        try {
            int[] bir;
            if (getCalendarMode() == 1) {
                // Today is converted to a lunar date and compared by lunar month and day; once
                // this lunar year's birthday has passed, next lunar year's birthday is converted
                // back to solar, always as a non-leap month.
                bir = LunarCalendar.solarToLunar(gYear, gMonth, gDay);
                if (bir[1] > lunarBirth.month ||
                        (bir[1] == lunarBirth.month && bir[2] > lunarBirth.day) ) {
                    bir = LunarCalendar.lunarToSolar(bir[0] + 1, lunarBirth.month, lunarBirth.day, false);
                }
                else {
                    bir = LunarCalendar.lunarToSolar(bir[0], lunarBirth.month, lunarBirth.day, false);
                }
            }
            else {
                // Only a strictly later today moves the birthday to next year: with birth month 3
                // day 5, today month 3 day 6 targets next year, while month 3 day 5 stays in this
                // year.
                int birthYear = gYear;
                if (gMonth > solarBirth.month ||
                        (gMonth == solarBirth.month && gDay > solarBirth.day) ) {
                    birthYear++;
                }
                bir = new int[] {birthYear, solarBirth.month, solarBirth.day};
            }

            // Both ends are solar year, month, day triples.
            daysToBirthday = LunarCalendar.daysBetween( new int[] {gYear, gMonth, gDay}, bir);
        }
        catch (Exception e) {
            AppLog.logRaw(""+e);
        }
    }

    public List<HouseCusp> getHouses() {
        return houses;
    }

    public List<Planet> getPlanets() {
        return planets;
    }

    public List<Constellation> getSigns() {
        return signs;
    }

    /**
     * Re-initialises the cached chart with the same inputs as getLunarDate: calendarType 1 maps to
     * gender 0, any other value to 1, and Calendar.MONTH is passed unadjusted, so the month is
     * 0-based here.
     */
    public void refreshLunarDate() {
        final ZiWeiChart chart = getLunarDate();
        chart.gender = (calendarType == 1) ? 0 : 1;
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(this.getBirthTime());

        chart.initChart(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                        cal.get(Calendar.HOUR_OF_DAY),  chart.gender);

        // Both this method and the first call to getLunarDate reset TimeScale's year start from
        // the chart's nominal age in the current year.
        TimeScale.setYearStart(chart.nominalAge(Calendar.getInstance().get(Calendar.YEAR)));
    }

    public ZiWeiChart getLunarDate() {
        if (lunarDate == null) {
            lunarDate = new ZiWeiChart();
            final Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(this.getBirthTime());

            lunarDate.initChart(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                    cal.get(Calendar.HOUR_OF_DAY),  calendarType != 1 ? 1 : 0);

            TimeScale.setYearStart(lunarDate.nominalAge(Calendar.getInstance().get(Calendar.YEAR)));
        }
        return lunarDate;
    }

    public String getPlanetSummary() {
        return planetSummary;
    }

    /**
     * Looks up the sign containing the longitude and appends the label plus the sign name with
     * every 座 removed, so a name X座 is appended as X.
     */
    private void appendSign(StringBuffer sb, String text, double lng) {
        final Constellation sign = AppUtil.getSignByLongitude(signs, lng);
        sb.append(text).append(sign.name.replace("座",""));
   }

    @Override
    public String toString() {
        return "User{" +
                "num=" + accountId +
                ", token=" + token +
                ", name='" + userName + '\'' +
                ", birthTime=" + birthTime +
                ", cityId=" + cityId +
                ", icon='" + icon + '\'' +
                ", isSelected=" + selected +
                '}' ;
    }
}
