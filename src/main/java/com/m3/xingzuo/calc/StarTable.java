/*
 * Holds four parallel arrays indexed by stem 0–9; together they give the four stars tied to a
 * stem. buildStarGrid turns each stem held by a LiuNianBean chain into one row of four stars for
 * ScoreCalculator.scorePalaces.
 */
package com.m3.xingzuo.calc;

public class StarTable {

	public static Star[] primaryStars = { Star.LianZhen, Star.TianJi, Star.TianTong, Star.TaiYin, Star.TanLang, Star.WuQu, Star.TaiYang, Star.JuMen, Star.TianLiang,
			Star.PoJun };
	public static Star[] secondaryStars = { Star.PoJun, Star.TianLiang, Star.TianJi, Star.TianTong, Star.TaiYin, Star.TanLang, Star.WuQu, Star.TaiYang, Star.ZiWei,
			Star.JuMen };
	public static Star[] tertiaryStars = { Star.WuQu, Star.ZiWei, Star.WenChang, Star.TianJi, Star.YouBi, Star.TianLiang, Star.TaiYin, Star.WenQu, Star.ZuoFu,
			Star.TaiYin };
	public static Star[] quaternaryStars = { Star.TaiYang, Star.TaiYin, Star.LianZhen, Star.JuMen, Star.TianJi, Star.WenQu, Star.TianTong, Star.WenChang,
			Star.WuQu, Star.TanLang };

	/**
	 * Column k comes from the k-th table; a stem still at -1 (not calculated) is out of range and
	 * throws.
	 */
	private static void fillStarGroup(final Star[] group, final int i) {
		group[0] = StarTable.primaryStars[i];
		group[1] = StarTable.secondaryStars[i];
		group[2] = StarTable.tertiaryStars[i];
		group[3] = StarTable.quaternaryStars[i];
	}

	/**
	 * The exact class sets the row count (LiuRiBean gives 5 rows), and instanceof fills the extra
	 * rows. The row order is birth, decade, year, month, day, hour.
	 */
	public static Star[][] buildStarGrid(final LiuNianBean bean) {
		Star[][] grid;
		if (bean.getClass() == LiuYueBean.class) {
			grid = new Star[4][4];
		} else if (bean.getClass() == LiuRiBean.class) {
			grid = new Star[5][4];
		} else if (bean.getClass() == LiuShiBean.class) {
			grid = new Star[6][4];
		} else {
			grid = new Star[3][4];
		}
		if (bean instanceof LiuYueBean) {
			StarTable.fillStarGroup(grid[3], ((LiuYueBean) bean).getLiuYueGan());
			if (bean instanceof LiuRiBean) {
				StarTable.fillStarGroup(grid[4], ((LiuRiBean) bean).getLiuRiGan());
				if (bean instanceof LiuShiBean) {
					StarTable.fillStarGroup(grid[5], ((LiuShiBean) bean).getLiuShiGan());
				}
			}
		}
		StarTable.fillStarGroup(grid[0], bean.getBenMingGan());
		StarTable.fillStarGroup(grid[1], bean.getDaYunGan());
		StarTable.fillStarGroup(grid[2], bean.getLiuNianGan());
		return grid;
	}

}
