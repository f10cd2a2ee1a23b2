/*
 * Draws a circular chart: a background disc, a ring of sign sectors with one-degree ticks and
 * symbols, house cusp lines, four axis lines, planet markers with labels and aspect lines, and
 * optionally a watermark bitmap. The constructor fixes the view size from the screen width and
 * loads the signs from the session. setData must run before anything beyond the background is
 * drawn, because it fills houses and planets, spreads the planet labels, sets the rotation and
 * computes every radius. onDraw then paints its layers in order, each over the earlier ones, and
 * every angle goes through pointOnCircle, which applies the shared rotation.
 */
package com.m3.xingzuo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.m3.xingzuo.R;
import com.m3.xingzuo.app.AppSession;
import com.m3.xingzuo.model.AspectPoint;
import com.m3.xingzuo.model.Constellation;
import com.m3.xingzuo.model.HouseCusp;
import com.m3.xingzuo.model.Planet;
import com.m3.xingzuo.model.TimeComparator;
import com.m3.xingzuo.util.AppLog;
import com.m3.xingzuo.util.AppUtil;
import com.m3.xingzuo.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ChartView extends View{

	private Paint linePaint = new Paint();
	private Paint textPaint = new Paint();

	private List<Constellation> signs = new ArrayList<Constellation>();
	private List<HouseCusp> houses = new ArrayList<HouseCusp>();
	private List<Planet> planets = new ArrayList<Planet>();

	/**
	 * Degrees added to every angle in pointOnCircle; setData sets it so that the ascendant lands
	 * at 180 degrees, the left edge.
	 */
	private double rotationOffset = 0;

	private PointF center = new PointF();
	/**
	 * All five radii stay zero until setData derives them from innerRadius, the largest ring; for
	 * a 250 px tall view they are 125 inner, about 126.3 guide, 104.6 tick, 98.3 outer and 66.6
	 * planet.
	 */
	private float innerRadius;
	private float outerRadius;
	private float tickRadius;
	private float planetRadius;
	private float guideRadius;

	private int guideColor = Color.rgb(0xe6,0xe6,0xe6);

	private int ringFillColor = Color.rgb(0xf6,0xf6,0xf6);

	private int backgroundColor = Color.WHITE;

	private int viewWidth;
	private int viewHeight;

	private Bitmap watermark;
	private int watermarkX;
	private int watermarkY;
	private boolean showWatermark;

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		viewWidth = metrics.widthPixels;
		// Height keeps a 325:250 width-to-height ratio, e.g. 1080 px wide gives 830 px after
		// truncation.
		viewHeight = (int) (viewWidth * 250.0f / 325);

		center.x = viewWidth / 2;
		center.y = viewHeight / 2;

		linePaint.setStrokeWidth(2);
		linePaint.setAntiAlias(true);

		linePaint.setTextSize(DensityUtil.dpToPx(context, 12));

		textPaint.setAntiAlias(true);
		textPaint.setTextSize(DensityUtil.dpToPx(context, 12));
		textPaint.setTypeface(AppSession.getInstance().getSymbolTypeface());

		signs.clear();
		signs.addAll(AppSession.getInstance().getConstellations());

		watermark = BitmapFactory.decodeResource(getResources(), R.drawable.common_watermark);
	}

	/** In degree */
	private PointF pointOnCircle(PointF center, double radius, double angleInDegree){
		// The sine is subtracted because screen y grows downward, so 0 degrees points right and
		// angles increase counterclockwise.
		angleInDegree += rotationOffset;
		float x = (float)(center.x + radius * Math.cos(angleInDegree * Math.PI / 180));
		float y = (float)(center.y - radius * Math.sin(angleInDegree * Math.PI / 180));
		return new PointF(x, y);
	}

	/** Spreads planet labels so that neighbouring labels keep at least 13 degrees apart. */
	private void arrangePlanets(){
		// Labels are reset to the true longitudes on each call so that nudges from an earlier call
		// do not pile up.
		for (Planet p : planets){
			p.displayDegree = p.longitude;
		}

		// Looks for a wide gap between neighbouring planets to start the label chain after, trying
		// 50, then 40, then 30 degrees; k becomes the index just after the first adjacent pair
		// that meets the threshold.
		int gap = 50;
		int k = -1;
		for (int i = 0; i < 3; i++){
			for (int j = 0; j < planets.size() - 1; j++){
				Planet p1 = planets.get(j);
				Planet p2 = planets.get(j + 1);

				int m = (int) AppUtil.angleDiff(p1.longitude, p2.longitude);
				if (m >= gap){
					k = j + 1; break;
				}
			}

			if (k >= 0) {
				break;
			} else {
				gap -= 10;
			}
		}

		if (k < 0) k = 0;

		// Rotates the order so the chain starts at planet k, e.g. with five planets and k = 3 the
		// order is 3, 4, 0, 1, 2.
		Planet[] planetArr = new Planet[planets.size()];
		for (int i = 0; i < planets.size(); i++){
			planetArr[i] = planets.get((k + i) % planets.size());
		}

		Planet prev = planetArr[0];
		for (int i = 1; i < planetArr.length; i++){
			Planet next = planetArr[i];

			// A label closer than 13 degrees to the previous label is moved to exactly 13 past it,
			// e.g. previous at 100 and next at 105 gives 113, and the push can cascade down the
			// chain.
			int m = (int) AppUtil.signedAngleDiff(prev.displayDegree, next.displayDegree);
			if (m < 13){
				next.displayDegree = AppUtil.addAngle(prev.displayDegree, 13);
			}

			prev = planetArr[i];
		}
	}

	private void drawWatermark(Canvas canvas){
		// Places the bitmap in the bottom-right corner, inset on both sides by 4% of the view
		// width.
		watermarkX = (int)(getWidth() - (watermark.getWidth() + getWidth() * 0.04f));
		watermarkY = (int)(getHeight() - (watermark.getHeight() + getWidth() * 0.04f));
		canvas.drawBitmap(watermark, watermarkX, watermarkY, new Paint());
	}
	private void drawLabel(Canvas canvas, String text, double angle, float x, float y, Paint paint){
		canvas.drawText(text, x, y, paint);
	}

	private void drawAxisLines(Canvas canvas){
		linePaint.setColor(Color.rgb(0xac,0xac,0xaf));

		PointF p = null;

		// Each axis is a line from the centre to just beyond the inner ring, at a longitude looked
		// up in the planet list.
		p = pointOnCircle(center, guideRadius, AppUtil.findAscendant(planets).longitude);
		canvas.drawLine(center.x, center.y, p.x, p.y, linePaint);

		p = pointOnCircle(center, guideRadius, AppUtil.findDescendant(planets).longitude);
		canvas.drawLine(center.x, center.y, p.x, p.y, linePaint);

		p = pointOnCircle(center, guideRadius, AppUtil.findMidheaven(planets).longitude);
		canvas.drawLine(center.x, center.y, p.x, p.y, linePaint);

		p = pointOnCircle(center, guideRadius, AppUtil.findImumCoeli(planets).longitude);
		canvas.drawLine(center.x, center.y, p.x, p.y, linePaint);
	}

	private void drawBackground(Canvas canvas){
		// Drawing lines and points with this paint is not affected by the FILL style, so the style
		// is never reset.
		linePaint.setStyle(Paint.Style.FILL);

		canvas.drawColor(backgroundColor); /* Clear the canvas */
		linePaint.setColor(ringFillColor);
		// The ring-coloured disc is covered by a smaller background-coloured disc, leaving the
		// band between outerRadius and innerRadius as the sign ring.
		canvas.drawCircle(center.x, center.y, innerRadius, linePaint);
		linePaint.setColor(backgroundColor);
		canvas.drawCircle(center.x, center.y, outerRadius, linePaint);
	}

	private void drawHouseLines(Canvas canvas){
		linePaint.setColor(Color.rgb(0xe2,0xe2,0xe2));
		PointF p;
		for (int i = 0; i < houses.size(); i++){
			HouseCusp h = houses.get(i);
			p = pointOnCircle(center, outerRadius, h.longitude);
			canvas.drawLine(center.x, center.y, p.x, p.y, linePaint);
		}
	}

	private void drawSigns(Canvas canvas){
		linePaint.setColor(guideColor);
		PointF p_outer, p_inner;
		for (Constellation s: signs){
			// The sector boundary spans the whole ring at the sign's start degree.
			p_outer = pointOnCircle(center, outerRadius, s.startDegree);
			p_inner = pointOnCircle(center, innerRadius, s.startDegree);
			linePaint.setColor(Color.rgb(0xc4,0xc4,0xc4));
			canvas.drawLine(p_outer.x, p_outer.y, p_inner.x, p_inner.y, linePaint);

			// Draws 30 one-degree ticks between outerRadius and tickRadius, darker at every fifth
			// degree and lighter in between.
			for(int i = 0; i < 6; i++){
				linePaint.setColor(Color.rgb(0xc4,0xc4,0xc4));

				p_outer = pointOnCircle(center, outerRadius, s.startDegree + 5 * i);
				p_inner = pointOnCircle(center, tickRadius, s.startDegree + 5 *i);
				canvas.drawLine(p_outer.x, p_outer.y, p_inner.x, p_inner.y, linePaint);

				linePaint.setColor(Color.rgb(0xe3,0xe3,0xe3));
				for (int j = 1; j <= 4; j++){
					p_outer = pointOnCircle(center, outerRadius, s.startDegree + 5 * i + j);
					p_inner = pointOnCircle(center, tickRadius, s.startDegree + 5 *i + j);
					canvas.drawLine(p_outer.x, p_outer.y, p_inner.x, p_inner.y, linePaint);
				}
			}

			// Draw sign symbol.
			
			AppUtil.setPaintColor(textPaint, s.color);

			// The symbol sits at the sector midpoint, halfway between tickRadius and innerRadius,
			// and is shifted by half its width and height to centre it.
			PointF t = pointOnCircle(center, (innerRadius + tickRadius) / 2, s.startDegree + 15);
			t.offset(-textPaint.measureText(s.symbol)/2, (textPaint.descent() - textPaint.ascent()) / 2);
			drawLabel(canvas, s.symbol, s.startDegree + 15, t.x, t.y, textPaint);
		}
	}

	private void drawPlanets(Canvas canvas){
		PointF p1, p2, p4, p5;
		for (Planet p: planets){
			linePaint.setColor(Color.rgb(0xb2,0xb2,0xb2));
			// The marker stays at the true longitude, and a leader line runs out to the spread
			// label position.
			p4 = pointOnCircle(center, planetRadius, p.longitude);
			p5 = pointOnCircle(center, planetRadius * 1.1f, p.displayDegree);
			canvas.drawLine(p4.x, p4.y, p5.x, p5.y, linePaint);

			AppUtil.setPaintColor(textPaint, p.color);

			p1 = pointOnCircle(center, planetRadius * 1.2f, p.displayDegree);
			p1.offset(-textPaint.measureText(p.symbol)/2, (textPaint.descent() - textPaint.ascent()) / 2);
			drawLabel(canvas, p.symbol, p.longitude, p1.x, p1.y, textPaint);

			AppUtil.setPaintColor(linePaint, p.color);
			canvas.drawPoint(p4.x, p4.y, linePaint);

			if (p.aspects != null){
				for (AspectPoint ap: p.aspects){
					// Only aspects flagged direct get a line.
					if (!ap.direct) continue;
					p2 = pointOnCircle(center, planetRadius, ap.planet.longitude);
					linePaint.setColor(ap.aspect.getColor());
					canvas.drawLine(p4.x, p4.y, p2.x, p2.y, linePaint);
				}
			}
		}
	}

	public void setData(List<HouseCusp> houses_, List<Planet> planets_){
		houses.clear();
		planets.clear();

		houses.addAll(houses_);

		// The TreeSet both sorts the planets by TimeComparator and drops any planet that the
		// comparator ranks equal to one already added.
		Set<Planet> set = new TreeSet<Planet>(new TimeComparator());
		set.addAll(planets_);

		planets.addAll(set);

		AppLog.log("planetList = " + planets);

		arrangePlanets();

		// An ascendant longitude of 40 gives an offset of 140, which rotates the ascendant to 180
		// degrees.
		rotationOffset = 180 - AppUtil.findAscendant(planets).longitude;

		// Integer division happens before the value becomes a float, so an odd height loses half a
		// pixel.
		innerRadius = viewHeight / 2;

		guideRadius = innerRadius * 1.01f;

		tickRadius = innerRadius * 0.83653843f;
		outerRadius = innerRadius * 0.7865385f;
		planetRadius = innerRadius * 0.5326923f;

		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		drawBackground(canvas);

		// With no data only the background is drawn, so the axis lookups on an empty planet list
		// are never reached.
		if (houses.isEmpty() && planets.isEmpty()) return;

		drawSigns(canvas);

		drawHouseLines(canvas);

		drawAxisLines(canvas);

		drawPlanets(canvas);

		if(showWatermark){
			drawWatermark(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view always takes the size fixed in the constructor, whatever the parent's measure
		// specs are.
		setMeasuredDimension(viewWidth, viewHeight);
	}
	
	
	
}
