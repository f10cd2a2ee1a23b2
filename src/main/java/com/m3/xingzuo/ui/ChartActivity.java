/*
 * Shows one person's chart and a fortune trend line for a chosen time scale, and switches between
 * a chart view and a trend (info) view. onCreate gets the profile either from a bundle holding
 * "num" or, by id, from the session user or a stored contact. refreshContent sets natalChart and
 * then calls updateChartData. updateChartData runs buildTrend, which steps through time points and
 * scores each one with computeScore and scoreOfSign, then copies the scores into the line chart's
 * points and axis labels. The selected tab and the sign field decide what is scored, and trendData
 * is one shared instance that is cleared and refilled on every rebuild.
 */
package com.m3.xingzuo.ui;

import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.m3.xingzuo.R;
import com.m3.xingzuo.adapter.ZodiacAdapter;
import com.m3.xingzuo.app.BaseActivity;
import com.m3.xingzuo.calc.GanZhi;
import com.m3.xingzuo.calc.LiuNianBean;
import com.m3.xingzuo.calc.LiuRiBean;
import com.m3.xingzuo.calc.LiuShiBean;
import com.m3.xingzuo.calc.LiuYueBean;
import com.m3.xingzuo.calc.LunarCalendar;
import com.m3.xingzuo.calc.ScoreCalculator;
import com.m3.xingzuo.calc.Star;
import com.m3.xingzuo.calc.StarTable;
import com.m3.xingzuo.calc.ZiWeiChart;
import com.brivirel.db.ContactDao;
import com.m3.xingzuo.model.Event;
import com.m3.xingzuo.model.EventSchedule;
import com.m3.xingzuo.model.FortuneCategory;
import com.m3.xingzuo.model.TimeScale;
import com.m3.xingzuo.model.User;
import com.m3.xingzuo.util.AppActions;
import com.m3.xingzuo.util.AppLog;
import com.m3.xingzuo.util.AppUtil;
import com.m3.xingzuo.util.DensityUtil;
import com.m3.xingzuo.view.ChartView;
import com.m3.xingzuo.view.IconView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.a_2;
import lecho.lib.hellocharts.f.b_2;
import lecho.lib.hellocharts.f.c_2;
import lecho.lib.hellocharts.f.j;
import lecho.lib.hellocharts.f.k;
import lecho.lib.hellocharts.view.LineChartView;

public class ChartActivity extends BaseActivity{
	
	/**
	 * Holds the bundle the activity was started or restored with. onSaveInstanceState writes it
	 * back whole, so a recreated activity takes the same load branch in onCreate.
	 */
	private Bundle arguments;
	
	
	private IconView editIcon;
	private TextView titleText2;
	private TextView nameText;
	private TextView infoText;
	private View chartButton;
	private View detailButton;
	private View moreButton;
	private View closeButton;
	
	private ChartView chartView;
	private View overlayView;
	private LineChartView lineChart;
	
	private User profile;
	private ZiWeiChart natalChart;
	/**
	 * tabIds, tabViews and timeScales are parallel by index: tab i is bound to timeScales[i]
	 * through its view tag in initTabs.
	 */
	private int tabIds[]={R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
	private View []tabViews=new View[tabIds.length];
	private TimeScale[] timeScales= {TimeScale.HOUR, 
			TimeScale.DAY, TimeScale.MONTH, TimeScale.YEAR};

	/**
	 * Read only by initTabs to pick the first selected tab. After that, the current tab is the
	 * view whose selected state is set (see getSelectedScale).
	 */
	private int selectedTab=0;
	/**
	 * Reused by every buildTrend call rather than replaced, so code holding its events list sees
	 * each rebuild.
	 */
	private EventSchedule trendData =new EventSchedule();
	/**
	 * Its code shifts the palace index in scoreOfSign, and its label appears in the trend title.
	 */
	FortuneCategory sign= FortuneCategory.CaiYun;
	View footerView;
	
	/**
	 * Dims or restores the whole activity window. onClick calls it with 0.5 before showing the
	 * category popup.
	 */
	void setWindowAlpha(float alpha){
		WindowManager.LayoutParams params=getWindow().getAttributes();
		params.alpha=alpha;
		getWindow().setAttributes(params);
	}
	
	/**
	 * A userType of 0 means the session user, and any other value is a contact id. When the
	 * contact is missing, finish() runs and the method returns before updateLocation, so profile
	 * stays null and refreshContent skips its work.
	 */
	private void loadProfile(int userType) {
		if( userType==0 ){
			profile= session.getUser();
		}else{
			profile= ContactDao.getContactById(getApplicationContext(), userType);
			if( profile==null ){
				finish();
				return;
			}
		}	
		profile.updateLocation(session.getDatabase());
		profile.refreshChart();
	}
	
	/**
	 * The period beans for hour, day and month are passed here as LiuNianBean, so they must be
	 * subtypes of it. The score is the star score of the shifted palace plus a palace score
	 * against the star grid built for that period.
	 */
	public int scoreOfSign(int signCode, LiuNianBean liuNian){
		// shift the palace index by the selected category
		signCode+= 12- sign.getCode();
		// Adding 12 before the modulo keeps the index in 0..11 for category codes from 0 to 12.
		// For example, signCode 3 with category code 5 gives 3 + 12 - 5 = 10, and 10 % 12 = 10.
		signCode%=12;
		List<Star> dlist= natalChart.getStarsInPalace(signCode);
		int score= ScoreCalculator.scoreStars(dlist);
		score+= ScoreCalculator.scorePalaces(dlist, StarTable.buildStarGrid(liuNian));
		return score;
	}
	
	/**
	 * Produces startOffset + range points. Index startOffset is the current period, and lower
	 * indexes are earlier periods. For example, with a start offset of 2, i = 0 lands two steps
	 * before the truncated current time.
	 */
	private EventSchedule buildTrend(TimeScale timeScale) {
		trendData.clearEvents();
		int limit= timeScale.getStartOffset()+ timeScale.getRange();
		
		Calendar startCal= Calendar.getInstance();
		startCal.set(Calendar.MINUTE, 0);
		startCal.set(Calendar.SECOND, 0);
		// For the hour scale only minutes and seconds are cleared, so the current hour is kept as
		// the anchor.
		if( timeScale==TimeScale.HOUR ){
			
		}else if( timeScale==TimeScale.DAY ){
			startCal.set(Calendar.HOUR_OF_DAY, 0);
		}else if( timeScale==TimeScale.MONTH ){
			startCal.set(Calendar.HOUR_OF_DAY, 0);
			startCal.set(Calendar.DAY_OF_MONTH, 1);
		}else if( timeScale==TimeScale.YEAR ){
			startCal.set(Calendar.HOUR_OF_DAY, 0);
			startCal.set(Calendar.DAY_OF_MONTH,1);
			startCal.set(Calendar.MONTH, Calendar.JANUARY);
		}
		long startTime= startCal.getTimeInMillis();
		trendData.referenceTime= startTime;
		
		for( int i=0; i<limit; i++ ){
			long timeMillis;
			if( timeScale==TimeScale.HOUR ){
				// Hour points are two hours apart. With a start offset of 2, i = 0 lands four
				// hours before the current hour.
				long duration= (i- timeScale.getStartOffset())*2*AlarmManager.INTERVAL_HOUR;
				timeMillis= startTime+ duration;
			}else if( timeScale==TimeScale.DAY ){
				long duration= (i- timeScale.getStartOffset())*AlarmManager.INTERVAL_DAY;
				timeMillis= startTime+ duration;
			}else if( timeScale==TimeScale.MONTH ){
				// A copy of startCal is made for each point, so every month point keeps day 1 and
				// hour 0. For example, month 10 plus a step of 3 gives 13, which becomes year + 1
				// and month 1.
				Calendar nowCal=Calendar.getInstance();
				nowCal.setTime(startCal.getTime());
				int year= nowCal.get(Calendar.YEAR);
				int month= nowCal.get(Calendar.MONTH);
				month+= i- timeScale.getStartOffset();
				nowCal.set(Calendar.YEAR, year+ month/12);
				nowCal.set(Calendar.MONTH, month%12);
				timeMillis= nowCal.getTimeInMillis();
			}else{
				Calendar nowCal=Calendar.getInstance();
				nowCal.setTime(startCal.getTime());
				int year= nowCal.get(Calendar.YEAR);
				year+= i- timeScale.getStartOffset();
				nowCal.set(Calendar.YEAR, year);
				timeMillis= nowCal.getTimeInMillis();
			}
			
			Date curDate= new Date(timeMillis);
			String nameTxt;
			// The point at the current index gets the scale's fixed label. Every other point is
			// formatted with the scale's short pattern, and a failed pattern leaves the label
			// empty rather than stopping the loop.
			if( i==timeScale.getStartOffset() ){
				nameTxt= timeScale.getNowLabel();
			}else{
				DateFormat shortFormat;
				try{
					shortFormat= new SimpleDateFormat(timeScale.getShortFormat());
					nameTxt= shortFormat.format(curDate);
				}catch(Exception err){
					err.printStackTrace();
					nameTxt="";
				}
			}	
			int pos= computeScore(curDate, timeScale);
			
			// Keeps the highest score in primaryKind and the lowest in secondaryKind, compared
			// against whatever they held before this loop.
			if( pos > trendData.primaryKind ){
				trendData.primaryKind= pos;
			}
			if( pos < trendData.secondaryKind ){
				trendData.secondaryKind=pos;
			}	
			Event event= new Event(nameTxt, pos, curDate.getTime());
			trendData.events.add(event);
			AppLog.logRaw("i = "+ i+ " socre = "+ pos);
		}
		trendData.updateDisplayTexts(timeScale);
		return trendData;
	}
	
	
	/**
	 * Converts the date to a lunar year, month and day, then scores the period that matches the
	 * scale. The month goes in 1-based and comes back decremented, which matches the 0-based
	 * fallback. If the conversion throws, the solar year, 0-based month and day are used
	 * unchanged.
	 */
	private int computeScore(Date date, TimeScale timeSpan) {
		Calendar shortCal = Calendar.getInstance();
		shortCal.setTime(date);
		
		int year = shortCal.get(Calendar.YEAR);
		int month= shortCal.get(Calendar.MONTH);
		int day = shortCal.get(Calendar.DATE);
		int dateInt[]={year, month, day};
		
		try {
			dateInt= LunarCalendar.solarToLunar(year, month+1, day);
			dateInt[1]--;
		} catch (Exception e) {	
			e.printStackTrace();
		}
		
		int hour = shortCal.get(Calendar.HOUR_OF_DAY);
		
		int score;

		if( timeSpan == TimeScale.HOUR ){
			LiuShiBean info=new LiuShiBean();
			// The hour of day is turned into an index by GanZhi.toIndex before the hour bean is
			// computed.
			info.calculateLiuShi(natalChart, dateInt[0], dateInt[1], dateInt[2], GanZhi.toIndex( hour ));
			score = scoreOfSign( (info.getLiuShiZhi()), info );
		}else if( timeSpan == TimeScale.DAY ){
			LiuRiBean info=new LiuRiBean();
			info.calculateLiuRi(natalChart, dateInt[0], dateInt[1], dateInt[2]);
			score = scoreOfSign( (info.getLiuRiZhi()), info );				
		}else if( timeSpan == TimeScale.MONTH ){	
			LiuYueBean info=new LiuYueBean();
			info.calculateLiuYue(natalChart, dateInt[0], dateInt[1]);
			score = scoreOfSign( (info.getLiuYueZhi()), info );				
		}else{
			LiuNianBean info=new LiuNianBean();
			info.calculateLiuNian(natalChart, dateInt[0]);
			score = scoreOfSign( (info.getLiuNianZhi()), info );
		}

		return score;
	}
	
	/**
	 * Each tab keeps its TimeScale as its tag and marks its selected state, which is what
	 * getSelectedScale reads back.
	 */
	private void initTabs(View contentView) {
		for( int i=0; i<tabIds.length; i++ ){
			View view= contentView.findViewById(tabIds[i]);
      view.setOnClickListener(this);
      view.setTag(timeScales[i]);
      view.setSelected( i==selectedTab );
      tabViews[i]=view;
		}
	}
	
	/**
	 * natalChart must be assigned before updateChartData, because every score reads it. The method
	 * ends on the info view, whatever view was showing before.
	 */
	private void refreshContent() {
		// loadProfile has already called finish() when the contact is gone.
		if( profile==null ) return;
		natalChart=profile.getLunarDate();
		chartView.setData(profile.getHouses(), profile.getPlanets()); 
		editIcon.loadIcon(AppUtil.getSignColor(AppUtil.solarTermIndex(profile.getBirthTime())), 
				profile.getIcon());
		
		updateChartData();
		showInfoView();

		nameText.setText(profile.getDateText());
		String text= profile.getPlanetSummary();
		infoText.setText(text);
	}

	@Override
  protected void onContentAttached(View contentView) {
    // refreshContent and updateChartData use these fields, so they must be bound before onCreate
    // calls refreshContent.
    chartView= (ChartView) contentView.findViewById(R.id.chartView);
    editIcon= (IconView) contentView.findViewById(R.id.userIcon);
    overlayView=contentView.findViewById(R.id.overlayView);
    titleText2=(TextView) contentView.findViewById(R.id.title2);
		nameText= (TextView) contentView.findViewById(R.id.userName);
		infoText= (TextView) contentView.findViewById(R.id.userInfo);
		lineChart= (LineChartView) contentView.findViewById(R.id.chartContainer);
		
		closeButton=contentView.findViewById(R.id.closeBtn);
		detailButton=contentView.findViewById(R.id.detailBtn);
		chartButton= contentView.findViewById(R.id.chartBtn);
		
		moreButton=contentView.findViewById(R.id.moreBtn);
		footerView=contentView.findViewById(R.id.footerView);
		
		initTabs(contentView);
		// setupChart must run before any updateChartData call, which casts the chart's data and
		// reads its first line.
		setupChart();
		
		editIcon.setOnClickListener(this);
		setClickListeners(moreButton, chartButton, detailButton, chartView, closeButton);
  }
	
  @Override
	protected boolean hasTitleBar() {
		return false;
	}

	/**
	 * Creates a single styled line with an empty point list and attaches the two axes.
	 * updateChartData later fills in the points and the horizontal axis labels.
	 */
	private void setupChart() {
		List<lecho.lib.hellocharts.f.g> pointList= new ArrayList<lecho.lib.hellocharts.f.g>();
		List<c_2> axisList= new ArrayList<c_2>();	
		List<lecho.lib.hellocharts.f.e> drawList= new ArrayList<lecho.lib.hellocharts.f.e>();
		
		lecho.lib.hellocharts.f.e drawLine= new lecho.lib.hellocharts.f.e(pointList);
		int color=0xfff2125a;
		drawLine.a( color );
		drawLine.a(j.CIRCLE);
		drawLine.c(4);
		drawLine.b(4);
		drawLine.b(true);
		drawLine.a(true);
		
		drawList.add(drawLine);
		lecho.lib.hellocharts.f.f chartData;
		chartData= new lecho.lib.hellocharts.f.f(drawList);
		chartData.b(Float.NEGATIVE_INFINITY);

		lineChart.setLineChartData(chartData);
		lineChart.setZoomEnabled(false);
		
		b_2 horizontaLA = new b_2()
				.b(true)
    		.b(0xff999999)
				.a(axisList);
		
		final b_2 verticalAxis = new b_2()
				.b(true)
				.a(true)
				.b(0xff999999);
		
		chartData.a( horizontaLA );
		chartData.b( verticalAxis );		
	}
	
	/**
	 * Finds the first pair of points whose later timestamp is at or after now, and returns the
	 * earlier index plus the fraction of that gap already passed, less a constant. For example,
	 * with points at 0h and 2h and now 0.5h in, i = 3 gives 3.25 before the subtraction. It
	 * returns 0 when there are fewer than two points or when now is past the last point.
	 */
	private float currentTrendPosition() {
		if( trendData.events.isEmpty() ){
			return 0;
		}
	 	long now= System.currentTimeMillis();
	 	List<Event> schedule= trendData.events;
	 	for( int i=0; i<schedule.size()-1; i++ ){
	 		Event t1= schedule.get(i);
	 		Event t2= schedule.get(i+1);
	 		if( t2.timestamp >= now ){
	 			float part= 1;
	 			float total= (t2.timestamp- t1.timestamp)/part;
	 			float followers= now- t1.timestamp;
	 			return  i+ followers/total -a_2.b;
	 		}
	 	}
	 	return 0;
	}
	
	/**
	 * A position of zero or below means no point pair was found, so the viewport is left where it
	 * is.
	 */
	private void scrollToCurrent() {
		float sectionIdx= currentTrendPosition();
		if( sectionIdx<= 0 ) return;
	  k newViewport= new k(lineChart.getCurrentViewport());
		newViewport.a= sectionIdx;
		newViewport.c= lineChart.b(sectionIdx);
		lineChart.setCurrentViewportWithAnimation(newViewport);
	}
	
	
	/**
	 * Falls back to HOUR when no tab view is selected.
	 */
	public TimeScale getSelectedScale() {
		for( int i=0; i<tabViews.length; i++ ){
      if( tabViews[i].isSelected() ){
      	return (TimeScale) tabViews[i].getTag();
      } 
  	}
		return TimeScale.HOUR;
	}
	
	/**
	 * Shows the chart view and hides the overlay, footer and text rows. showInfoView does the
	 * reverse.
	 */
	private void showChartView() {
    titleText2.setText(String.format("%s\u7684\u661f\u76d8", profile.getDisplayName() )); 
    
    chartView.setVisibility(View.VISIBLE);
    overlayView.setVisibility(View.GONE);
    footerView.setVisibility(View.GONE);
    
    nameText.setVisibility(View.GONE);
		infoText.setVisibility(View.GONE);
	}
	
	private void showInfoView() {
	  titleText2.setText(String.format("%s\u7684%s", 
  		profile.getDisplayName(), sign.getLabel() ));
	  
	  nameText.setVisibility(View.VISIBLE);
		infoText.setVisibility(View.VISIBLE);
		
		chartView.setVisibility(View.GONE);
		
    overlayView.setVisibility(View.VISIBLE);   
    footerView.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the trend for the selected tab and writes it into the line chart's single line.
	 * This replaces its points and horizontal axis labels.
	 */
	public void updateChartData(){
		TimeScale timeScale= getSelectedScale();
		titleText2.setText(String.format("%s\u7684%s", 
    		profile.getDisplayName(), sign.getLabel() ));
		
		EventSchedule chartData= buildTrend(timeScale);
		
		lecho.lib.hellocharts.f.f chart= (lecho.lib.hellocharts.f.f) lineChart.getChartData();
		lecho.lib.hellocharts.f.e current= (lecho.lib.hellocharts.f.e) chart.m().get(0);
		List<lecho.lib.hellocharts.f.g> listValue= current.b();
		List<c_2> axisList= new ArrayList<c_2>();
		List<lecho.lib.hellocharts.f.g> points= new ArrayList<lecho.lib.hellocharts.f.g>();
		
    // When the lowest score is negative, every point is shifted up by its size, so the lowest
    // point sits at zero. For example, a minimum of -3 turns a score of 2 into 5. A minimum of
    // zero or more gives no shift.
    int offset= chartData.secondaryKind;
    offset= offset<0 ? -offset: 0;
    
    // The line has points only after an earlier rebuild. On the first fill after setupChart, every
    // point is created new.
    boolean canUpdate= listValue!=null && !listValue.isEmpty();
    List<lecho.lib.hellocharts.f.g> viewPoints= new ArrayList<lecho.lib.hellocharts.f.g>();
    if( canUpdate ){
    	int bottom = (int)Math.floor( lineChart.getCurrentViewport().a );
    	int top = (int)(Math.floor( lineChart.getCurrentViewport().a )+ a_2.a);
    	for(int j=bottom; j<=top; j++ ){
    		lecho.lib.hellocharts.f.g item= listValue.get(j);
    		viewPoints.add(item);
    	}
    }
    
    float sectionI= currentTrendPosition();
    int lower_border=(int)Math.floor(sectionI);
    int upper_border= (int) (Math.ceil(sectionI)+a_2.a);
    
    for( int i=0, n=chartData.events.size(); i<n; i++){
    	Event event= chartData.events.get(i);
    	lecho.lib.hellocharts.f.g dot;
    	
    	// Inside the window around the current position, existing point objects are updated in
    	// place instead of being replaced. Outside it, new ones are created.
    	if( canUpdate && i>=lower_border && i<=upper_border && i<listValue.size() ){
    		dot=(lecho.lib.hellocharts.f.g) listValue.get(i);
    		dot.a( event.timestamp, 0.0);
    		dot.b(i, (float)(event.position+offset));
    	}else{
	    	dot = new lecho.lib.hellocharts.f.g(i, 
	    			(float)(event.position+offset), event.timestamp);
    	}
    	points.add(dot);
    	
    	// The point's flag follows the sign of the event ratio: 1 when positive, 0 when zero, 2
    	// when negative.
    	if( event.ratio> 0){
    		dot.c = 1;
    	}else if( event.ratio==0 ){
    		dot.c=0;
    	}else{
    		dot.c=2;
    	}
    	c_2 axisItem= new c_2(i,  event.name.toCharArray());
    	axisList.add(axisItem);
    }
    
    current.a="\u6700\u9ad8"+ chartData.nextText;
    current.b="\u6700\u4f4e"+ chartData.previousText;
    current.a( points );
    
    chart.a()
    		.a(axisList)
				.a(Color.parseColor("#767778"));
  
		lineChart.d();
		lineChart.setCurrentViewport(sectionI);
		lineChart.a();
	}

	/**
	 * Tapping the selected tab again only scrolls to the current position. Tapping another tab
	 * moves the selection, sets the chart mode and rebuilds the trend. The edit icon uses request
	 * code 10, which onActivityResult matches.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if( v == chartView ){
			Intent intent= new Intent(getApplicationContext(), ChartDetailActivity.class);
			Bundle userInfo= AppActions.userToBundle(null, profile);
			intent.putExtra("user",userInfo);
			startActivity(intent);
		}else if( v == closeButton ){
      finish();
		}else if( v == chartButton ){
			showChartView();
		}else if( v== detailButton ){
      showInfoView();
		}else if( v== tabViews[0] || v==tabViews[1]||
				v==tabViews[ 2 ]||v==tabViews[3]){
			TimeScale scale=(TimeScale) v.getTag();
			TimeScale current= getSelectedScale();
			if( current == scale ){
				scrollToCurrent();
			}else{
				for(View item: tabViews ){
	      	item.setSelected(item==v);
		  	}
				a_2.d= scale.getChartMode();
	    	updateChartData();
			}	
		}else if( v == moreButton ){
			// The category popup opens only while the overlay is visible, which is the info view
			// state.
			if( overlayView.getVisibility()!=View.VISIBLE ){
				return;
			}
			LayoutInflater inflater = getLayoutInflater();
			View layout= inflater.inflate(R.layout.popup_window, null);
			GridView gridView= (GridView) layout.findViewById(R.id.elv);
			View menuPop= layout.findViewById(R.id.menuPop);

			final PopupWindow window = new PopupWindow(layout, 
					ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
			
			OnItemClickListener listener= new ChartPopupListener(this, gridView, window);
			gridView.setOnItemClickListener(listener);
			
			setWindowAlpha(0.5f);
			window.setBackgroundDrawable( new BitmapDrawable());
			window.setOutsideTouchable(true);
			window.setFocusable(true);
			window.setOnDismissListener( new ChartPopupDismissListener(this) );
			
			// Grid columns are the screen width divided by 70dp. For example, 1080 px at a density
			// where 70dp is 210 px gives 5 columns.
			int ww= getResources().getDisplayMetrics().widthPixels;
			int cc= ww/ DensityUtil.dpToPx(getApplicationContext(), 70f );
			gridView.setNumColumns(cc);
			
			ZodiacAdapter adapter= new ZodiacAdapter(getApplicationContext());
			adapter.setData(Arrays.asList(FortuneCategory.values()));
			gridView.setAdapter(adapter);
			
			ChartPaddingLayoutListener layoutL= new ChartPaddingLayoutListener(this, layout, menuPop);
			layout.getViewTreeObserver().addOnGlobalLayoutListener(layoutL);
			
			// A negative y offset of 4dp pulls the popup up to overlap the bottom of the more
			// button.
			int bottom= DensityUtil.dpToPx(getApplicationContext(), 4f);
			window.showAsDropDown(moreButton, 0, -bottom);		
		}else if( v == editIcon ){
			Bundle userInfo= AppActions.userToBundle(null, profile);
			userInfo.putInt("type", 4);
			Intent intent= new Intent(getApplicationContext(), UserInfoActivity.class);
			intent.putExtra("data",userInfo);
			startActivityForResult(intent, 10);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Chart scale setup runs before the layout is set.
		AppUtil.initChartScale(getApplicationContext());
		super.setContentView(R.layout.activity_chart);
		
		// Saved state takes precedence over the intent. A bundle with "num" carries a whole user.
		// Otherwise the "id" is loaded, and a missing id reads as 0, which means the session user.
		if( savedInstanceState!=null ){
			arguments=savedInstanceState;
		}else{
			arguments = getIntent().getBundleExtra("data");
		}
		if(arguments.containsKey("num") ){
			profile= AppActions.bundleToUser(session, arguments);
		}else{
			loadProfile( arguments.getInt("id") );
		}
		refreshContent();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The original arguments are saved rather than the current profile, so recreation reloads
		// the profile from the same source.
		outState.putAll(arguments);
	  super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After an edit from the icon, the profile is reloaded by its userType and the screen is
		// refilled, so the changes made in UserInfoActivity are shown.
		if( requestCode==10 && resultCode==RESULT_OK ){
			loadProfile( profile.userType );
			refreshContent();
		}
	}
	
}
