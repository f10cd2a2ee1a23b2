/*
 * Read-only lookups against a caller-supplied SQLite database: interpretation texts keyed by
 * planet and sign, by house and sign, or by an aspect between two planets, plus a city hierarchy
 * in table citys linked by pid. The hierarchy serves pickers, composed display names, ancestor id
 * chains and coordinates. Each lookup opens one or two cursors and reads the first row, or every
 * row for lists. On an exception it prints the stack trace and returns null, an empty list, 0 or
 * an array left at zeros. The DAO never opens or closes the database itself.
 */
package com.brivirel.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.m3.xingzuo.model.City;

import java.util.ArrayList;
import java.util.List;

public class AstroDataDao {
    /**
     * Owned by the caller and must stay open while this DAO is used; it is expected to contain the
     * citys, planet, aspect and house tables.
     */
    private SQLiteDatabase database;

    public AstroDataDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Fills only name and pid, leaving the other City fields at their defaults. Returns null when
     * no row matches or the query throws.
     */
    private City findCity(int cityId) {
        Cursor cursor = null;

        try {
            cursor = database.query("citys", new String[]{"name", "pid"}, "id=" + cityId, null, null, null, null);
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                int nameIndex = cursor.getColumnIndex("name");
                int parentIndex = cursor.getColumnIndex("pid");
                City city = new City();
                city.name = cursor.getString(nameIndex);
                city.pid = cursor.getInt(parentIndex);
                return city;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    public String loadPlanetData(int planetId, int sign) {
        Cursor cursor = null;

        try {
            // The sign argument is zero-based while stored signs are one-based. The expression
            // evaluates left to right as integer addition, so sign 11 becomes "12", not "111".
            cursor = database.query("planet", new String[]{"data"}, "planet=? and sign=?", new String[]{
                    planetId + "", sign + 1 + ""
            }, null, null, null);
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                return cursor.getString(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Matches the pair in either order. For planetA 1 and planetB 5, rows with planet1=1,
     * planet2=5 and rows with planet1=5, planet2=1 both qualify. If several rows match, only the
     * first returned is used.
     */
    public String loadAspectData(int planetA, int aspectId, int planetB) {
        Cursor cursor = null;

        try {
            String selection = "aspect=? AND ((planet1=? AND planet2=?) OR (planet1=? AND planet2=?))";
            String[] selectionArgs =
                    new String[]{aspectId + "", planetA + "", planetB + "", planetB + "", planetA + ""};
            cursor = database.query("aspect", new String[]{"data"}, selection, selectionArgs, null, null, null);
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                return cursor.getString(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    public List<City> getProvinces() {
        // Top-level entries are the rows whose pid is 1.
        return getCitiesByParent(1);
    }

    /**
     * Returns children in ascending sort order, or an empty list when none exist or the query
     * fails; it never returns null.
     */
    public List<City> getCitiesByParent(int parentId) {
        Cursor cursor = null;
        List<City> cities = new ArrayList<City>();

        try {
            cursor = database.query("citys", new String[]{"id", "name", "simple_name", "pid", "lngDegree", "lngMinute", "latDegree", "latMinute"},
                    "pid=" + parentId, null, null, null, "sort asc");
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                int idIndex = cursor.getColumnIndex("id");
                int nameIndex = cursor.getColumnIndex("name");
                int simpleNameIndex = cursor.getColumnIndex("simple_name");
                int parentIndex = cursor.getColumnIndex("pid");
                int lngDegreeIndex = cursor.getColumnIndex("lngDegree");
                int lngMinuteIndex = cursor.getColumnIndex("lngMinute");
                int latDegreeIndex = cursor.getColumnIndex("latDegree");
                int latMinuteIndex = cursor.getColumnIndex("latMinute");
                City city;

                do {
                    city = new City();
                    city.id = cursor.getInt(idIndex);
                    city.name = cursor.getString(nameIndex);
                    city.simpleName = cursor.getString(simpleNameIndex);
                    city.pid = cursor.getInt(parentIndex);
                    city.lngDegree = cursor.getInt(lngDegreeIndex);
                    city.lngMinute = cursor.getInt(lngMinuteIndex);
                    city.latDegree = cursor.getInt(latDegreeIndex);
                    city.latMinute = cursor.getInt(latMinuteIndex);
                    cities.add(city);
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cities;
    }

    /**
     * Counts the rows whose pid equals cityId. Returns 0 when there are none or the query fails.
     */
    private int countChildCities(int cityId) {
        Cursor cursor = null;

        try {
            cursor = database.query("citys", null, "pid=" + cityId, null, null, null, null);
            cursor.moveToFirst();
            return cursor.getCount();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Walks up the pid chain, prepending each level's name, so the result reads from the top level
     * down with no separator. Take city 1234 with pid 56, where 56 has one child and pid 3. At the
     * first level, 1234's name is skipped because its parent id lies in 11..99 and that parent has
     * only one child. The walk then moves to 56. Its pid of 3 takes the else branch, so its name
     * is added. Because 3 is not above 10, the loop stops and returns 56's name alone.
     */
    public String buildCityName(int cityId) {
        StringBuffer buffer = new StringBuffer();
        City city;

        do {
            city = findCity(cityId);

            if (city != null) {
                if (city.pid > 10 && city.pid < 100) {
                    if (countChildCities(city.pid) > 1) {
                        buffer.insert(0, city.name);
                    }
                } else {
                    buffer.insert(0, city.name);
                }

                cityId = city.pid;
            }
        } while (city != null && city.pid > 10);

        return buffer.toString();
    }

    /**
     * Follows the same one-based sign convention as loadPlanetData: house 2 with sign 0 queries
     * sign "1".
     */
    public String loadHouseData(int house, int sign) {
        Cursor cursor = null;

        try {
            cursor = database.query("house", new String[]{"data"}, "house=? and sign=?", new String[]{house + "", sign + 1 + ""}, null, null, null);
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                return cursor.getString(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Returns {grandparent id, parent id, cityId}, with any level that cannot be found left at 0.
     * For 1234 → 56 → 3, the result is {3, 56, 1234}.
     */
    public int[] getParentIds(int cityId) {
        Cursor cursor = null;
        int[] values = new int[3];

        try {
            cursor = database.query("citys", null, "id=" + cityId, null, null, null, null);
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                values[1] = cursor.getInt(cursor.getColumnIndex("pid"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The second lookup runs on the parent id from the first. If the first lookup found
        // nothing, it queries id 0 instead.
        try {
            cursor = database.query("citys", null, "id=" + values[1], null, null, null, null);
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                values[0] = cursor.getInt(cursor.getColumnIndex("pid"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // cityId is stored whether or not either lookup succeeded.
        values[2] = cityId;
        return values;
    }

    /**
     * Returns {lngDegree, lngMinute, latDegree, latMinute} as whole integers. All four stay 0 when
     * the city is missing or the query fails.
     */
    public int[] getCityCoordinates(int cityId) {
        Cursor cursor = null;
        int[] values = new int[]{0, 0, 0, 0};

        try {
            cursor = database.query("citys", null, "id=" + cityId, null, null, null, null);
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                int lngDegreeIndex = cursor.getColumnIndex("lngDegree");
                int lngMinuteIndex = cursor.getColumnIndex("lngMinute");
                int latDegreeIndex = cursor.getColumnIndex("latDegree");
                int latMinuteIndex = cursor.getColumnIndex("latMinute");
                values[0] = cursor.getInt(lngDegreeIndex);
                values[1] = cursor.getInt(lngMinuteIndex);
                values[2] = cursor.getInt(latDegreeIndex);
                values[3] = cursor.getInt(latMinuteIndex);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return values;
    }
}
