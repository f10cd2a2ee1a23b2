/*
 * Static helpers for an astrology chart display. They cover angle arithmetic on 0–360 longitudes,
 * zodiac sign lookup by date, longitude or index, and degree-minute-second text. There are also
 * hex color parsing, planet lookup by name or id, and small Android helpers. The only state is the
 * hellocharts field set by initChartScale.
 */
package com.m3.xingzuo.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.m3.xingzuo.model.Constellation;
import com.m3.xingzuo.model.HouseCusp;
import com.m3.xingzuo.model.Planet;
import com.m3.xingzuo.zodiac.ZodiacData;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class AppUtil {

	/**
	 * Smallest separation, 0–180 for inputs in 0–360, e.g. 350 and 10 give |340| then 20.
	 */
	public static double angleDiff(double angle1, double angle2) {
		double d = Math.abs(angle1 - angle2);
		return d <= 180.0 ? d : 360.0 - d;
	}

	/**
	 * Calendar field 2 is MONTH (0-based) and 5 is DAY_OF_MONTH. The loop finds the sign starting
	 * in this month, or sign 0 if none does. A day before that sign's start day belongs to the
	 * previous sign, and -1 wraps to 11, which assumes twelve signs.
	 */
	public static int solarTermIndex(long timeMillis) {
		int fallback = 0;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		int month = 1 + calendar.get(2);
		int day = calendar.get(5);
		List<Constellation> signs = ZodiacData.getSigns();
		int index = 0;
		while (true) {
			if (index >= signs.size()) {
				index = fallback;
				break;
			} else if (signs.get(index).startMonth == month) {
				break;
			} else {
				index++;
			}
		}
		// 早于起始日则属于上一个星座
		if (day < signs.get(index).startDay) {
			index--;
		}
		if (index < 0) {
			index = 11;
		}
		return index;
	}

	/**
	 * Expects "RRGGBB" with no leading '#'; a short, null or non-hex string leaves the default
	 * opaque black.
	 */
	public static int parseColor(String hex) {
		int color = -16777216;
		try {
			int red = Integer.parseInt(hex.substring(0, 2), 16);
			int green = Integer.parseInt(hex.substring(2, 4), 16);
			int blue = Integer.parseInt(hex.substring(4, 6), 16);
			color = Color.rgb(red, green, blue);
			return color;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return color;
	}

	public static long currentTimeSeconds() {
		return System.currentTimeMillis() / 1000L;
	}

	public static Planet findAscendant(List<Planet> planets) {
		return findStarByName(planets, "Asc");
	}

	public static Planet findStarById(List<Planet> planets, int id) {
		for (Planet planet : planets) {
			if (planet.id == id)
				return planet;
		}
		return null;
	}

	/**
	 * Returns the first case-insensitive match, or null; a planet with a null name never matches.
	 */
	public static Planet findStarByName(List<Planet> planets,
			String name) {
		for (Planet planet : planets) {
			if (name.equalsIgnoreCase(planet.name))
				return planet;
		}
		return null;
	}

	/**
	 * An out-of-range index falls back to sign 0 rather than throwing.
	 */
	public static Constellation getSignByIndex(int index) {
		List<Constellation> signs = ZodiacData.getSigns();
		if ((index >= signs.size()) || (index < 0))
			index = 0;
		return signs.get(index);
	}

	/**
	 * One sign per 30°, e.g. 95° gives index 3; longitude must lie in [0, 360).
	 */
	public static Constellation getSignByLongitude(
			List<Constellation> signs, double longitude) {
		return signs.get((int) Math.floor(longitude / 30));
	}

	/**
	 * Formats the position inside the sign, with the seconds rounded half-up, e.g. 45.5125 gives
	 * 15.5125 and then "15°30′45″".
	 */
	public static String formatDegrees(double num) {
		num = num % 30;
		StringBuffer sb = new StringBuffer();
		int degree = (int) num;
		if (degree == 0) {
			sb.append("00°");
		} else {
			if (degree < 10) {
				sb.append("0");
			}
			sb.append(degree + "°");
		}
		double min = (num - degree) * 60;
		if ((int) min < 10) {
			sb.append("0");
		}
		sb.append((int) min + "′");
		double sec = (min - (int) min) * 60;
		BigDecimal ss = new BigDecimal(sec);
		sec = ss.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		if ((int) sec < 10) {
			sb.append("0");
		}
		sb.append((int) sec + "″");
		return sb.toString();
	}

	public static void initChartScale(Context context) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// Stores the screen width in 50-dp units, e.g. 1080 px at density 3 gives 7.
		lecho.lib.hellocharts.a_2.a = (int) (displayMetrics.widthPixels / (50.0F * displayMetrics.density));
	}

	public static void hideKeyboard(Context context, EditText editText) {
		try {
			((InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					editText.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setPaintColor(Paint paint, String hex) {
		try {
			int red = Integer.parseInt(hex.substring(0, 2), 16);
			int green = Integer.parseInt(hex.substring(2, 4), 16);
			int blue = Integer.parseInt(hex.substring(4, 6), 16);
			paint.setColor(Color.rgb(red, green, blue));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Result lies in (-180, 180], positive when to lies ahead of from: from 350 to 10 gives -340
	 * and then 20, and from 10 to 350 gives -20.
	 */
	public static double signedAngleDiff(double from,
			double to) {
		double d = to - from;
		if (d > 180.0) d -= 360.0;
		return d >= -180.0 ? d : 360.0 + d;
	}
	
	/**
	 * Wraps only once, so diff must stay within ±360; exactly 360 is kept as 360.
	 */
	public static double addAngle(double angle, double diff) {
		double f = angle + diff;
		if (f < 0) {
			f += 360;
		} else if (f > 360) {
			f -= 360;
		}
		return f;
	}

	/**
	 * Same clamp-to-0 rule as getSignByIndex, applied to ZodiacData.iconIds.
	 */
	public static int getSignColor(int index) {
		int[] signColors = ZodiacData.iconIds;
		if ((index >= signColors.length) || (index < 0))
			index = 0;
		return signColors[index];
	}

	/**
	 * Returns the 1-based house whose span holds longitude. Cusps 0,30,60… and longitude 45: at
	 * i=1, d3 = 15 < d2 = 30 and 30+15 lands on 45, so 2 is returned. If no span matches, the
	 * result is the last house, which wraps from the last cusp to the first.
	 */
	public static int findCrossIndex(List<HouseCusp> cusps,
			double longitude) {
		for (int i = 0; i < cusps.size() - 1; i++) {
			double d1 = cusps.get(i).longitude;
			double d2 = angleDiff(d1,
					cusps.get(i + 1).longitude);
			double d3 = angleDiff(d1, longitude);
			if (((360.0D + (d1 + d3)) % 360.0D == (360.0D + longitude) % 360.0D)
					&& (d3 < d2))
				return i + 1;
		}
		return cusps.size();
	}

	/**
	 * Adds a random offset to the clock so seeds taken in the same millisecond differ.
	 */
	public static long randomSeed() {
		return System.currentTimeMillis() + new Random().nextLong();
	}

	public static Planet findDescendant(List<Planet> planets) {
		return findStarByName(planets, "Des");
	}

	/**
	 * Gives exactly the same output as formatDegrees.
	 */
	public static String formatDegreesAlt(double num) {
		num = num % 30;
		StringBuffer sb = new StringBuffer();
		int degree = (int) num;
		if (degree == 0) {
			sb.append("00°");
		} else {
			if (degree < 10) {
				sb.append("0");
			}
			sb.append(degree + "°");
		}
		double min = (num - degree) * 60;
		if ((int) min < 10) {
			sb.append("0");
		}
		sb.append((int) min + "′");
		double sec = (min - (int) min) * 60;
		BigDecimal ss = new BigDecimal(sec);
		sec = ss.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		if ((int) sec < 10) {
			sb.append("0");
		}
		sb.append((int) sec + "″");
		return sb.toString();
	}

	/**
	 * 取得当前进程
	 */
	public static String getCurrentProcessName(Context mContext) {
		// Returns null when no running process has this pid.
		String processName = null;
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				processName = appProcess.processName;
				break;
			}
		}
		return processName;
	}

	public static Planet findMidheaven(List<Planet> planets) {
		return findStarByName(planets, "MC");
	}

	public static Planet findImumCoeli(List<Planet> planets) {
		return findStarByName(planets, "IC");
	}
}
