/*
 * Shows a user's planets, aspects and signs in two lists and a grid, and pops up a tip when a row
 * or cell with tip text is tapped. The user is rebuilt from the "user" bundle, or from saved
 * state, which onSaveInstanceState fills with userToBundle. Each adapter gets the profile's
 * houses, planets and signs in onCreate and returns tip text by position. onItemClick anchors the
 * tip at a named child view, or at the row itself, and shows a toast when there is no text.
 */
package com.m3.xingzuo.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.m3.xingzuo.R;
import com.m3.xingzuo.adapter.AspectDetailAdapter;
import com.m3.xingzuo.adapter.PlanetDetailAdapter;
import com.m3.xingzuo.adapter.SignGridAdapter;
import com.m3.xingzuo.app.BaseActivity;
import com.m3.xingzuo.model.User;
import com.m3.xingzuo.util.AppActions;
import com.m3.xingzuo.util.DensityUtil;
import com.m3.xingzuo.util.NavUtil;

public class ChartDetailActivity extends BaseActivity implements OnItemClickListener{

	private User profile;
	private TextView summaryText;
	private TextView keywordText;
	private TextView dateText;
	ListView planetList;
	ListView aspectList;
	GridView signGrid;
	
	PlanetDetailAdapter planetAdapter;
	AspectDetailAdapter aspectAdapter;
	SignGridAdapter signAdapter;
	
	
	/**
	 * Despite its name, ww holds the screen height. Anchors whose top lies below three quarters of
	 * it, and every grid item, get the upward popup. For example, with a height of 1920 the limit
	 * is 1440, so an anchor at 1500 opens upward. The upward case registers a layout listener with
	 * the anchor, popup and offset before showing at the window origin plus the offset.
	 */
	private void showTipPopup(View view, String tipText, boolean isGridItem, boolean even ){
		int xy[]={0,0};
		view.getLocationOnScreen(xy);
		int ww= getResources().getDisplayMetrics().heightPixels;

		int offset= DensityUtil.dpToPx(getApplicationContext(), 1f);
		
		LayoutInflater inflater = getLayoutInflater();
		View layout= inflater.inflate(R.layout.popup_tip, null);
		final View tipParent= layout;
		View tipView= layout.findViewById(R.id.tipView);
		TextView tipTextView= (TextView) layout.findViewById(R.id.tipText);
		tipTextView.setText( Html.fromHtml(tipText) );

		final PopupWindow tipPop = new PopupWindow(tipParent, LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		
		tipPop.setBackgroundDrawable( new BitmapDrawable() );
		tipPop.setOutsideTouchable(true);
		tipPop.setFocusable(true);

		if( xy[1]> (ww*3/4) || isGridItem ){
			tipPop.setAnimationStyle(R.style.anim_drop_up);
			// Grid items choose their tip background by whether their position is even. List rows
			// opening upward use the left-corner shape.
			if( isGridItem ){
				if( even ){
					tipView.setBackgroundResource(R.drawable.shape_cirle_corner_0);
				}else{
					tipView.setBackgroundResource(R.drawable.shape_cirle_corner_right_8);
				}//end even
			}else{
				tipView.setBackgroundResource(R.drawable.shape_cirle_corner_left_10);
			}//bind gridview or listview

			ChartDetailPopupLayoutListener layoutL= new ChartDetailPopupLayoutListener(this, tipParent, 
					view, tipPop, offset );
			layout.getViewTreeObserver().addOnGlobalLayoutListener(layoutL);	
			int left=0, top= 0;
			tipPop.showAtLocation(view, Gravity.NO_GRAVITY, left, top+offset);
		}else{ 
			// The usual case drops the tip 1dp below the anchor.
			tipPop.setAnimationStyle(R.style.anim_drop_down);
			tipView.setBackgroundResource(R.drawable.shape_cirle_corner_right_10);
			tipPop.showAsDropDown(view, 0, offset);
		}//end case
	}

	@Override
	protected void onContentAttached(View contentView) {
		// onCreate sets adapters on these lists right after the layout is set, so they must be
		// bound here first.
		summaryText=(TextView) contentView.findViewById(R.id.summaryText);
		keywordText=(TextView) contentView.findViewById(R.id.keywordText);
		dateText=(TextView) contentView.findViewById(R.id.dateText);
		
		planetList= (ListView) contentView.findViewById( R.id.planetList );
		aspectList=(ListView) contentView.findViewById(R.id.neibashouru);
		signGrid=(GridView) contentView.findViewById( R.id.neibaxiushen );

		planetList.setOnItemClickListener(this);
		aspectList.setOnItemClickListener(this);
		signGrid.setOnItemClickListener( this );
	}

	@Override
	protected boolean hasBottomBar() {
		return true;
	}

	@Override
	public void onClick(View v) {
    super.onClick(v);		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_chart_detail);
		
		titleText.setText("\u661f\u76d8\u4fe1\u606f");
		Bundle userInfo= savedInstanceState==null? getIntent().getBundleExtra("user") 
    		:savedInstanceState;
		profile= AppActions.bundleToUser(session, userInfo);
		
		planetAdapter=new PlanetDetailAdapter(getApplicationContext());
		aspectAdapter= new AspectDetailAdapter(getApplicationContext());
		signAdapter= new SignGridAdapter(getApplicationContext());
		
		planetList.setAdapter(planetAdapter);
		aspectList.setAdapter(aspectAdapter);
		signGrid.setAdapter(signAdapter);
	
		planetAdapter.setData(profile.getHouses(), profile.getPlanets(), profile.getSigns());
		aspectAdapter.setData(profile.getHouses(), profile.getPlanets(), profile.getSigns());
		signAdapter.setData( profile.getPlanets() );
		
		// Calendar mode 1 shows the lunar birth date, and any other value shows the solar one.
		if( profile.getCalendarMode()==1 ){
      dateText.setText(profile.lunarBirth.toString());
		}else{
      dateText.setText(profile.solarBirth.toString());
		}
		keywordText.setText( profile.coordinates );
		
		summaryText.setText(profile.cityName);
	}
	
	/**
	 * A tap on a row with no tip text, or on any other adapter view, leaves text empty or null and
	 * shows the toast instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long obj) {
		String text=null;
		if( parent == planetList ){
			text=planetAdapter.getTip( profile.getDisplayName(), position );
			if( !TextUtils.isEmpty(text) ){
				View tipView= view.findViewById(R.id.name_planet);
				if( tipView== null )
					tipView=view;
				showTipPopup(tipView, text, false, false);
			}
		}else if( parent == aspectList ){
			text=aspectAdapter.getTip( profile.getDisplayName(), position );
			if( !TextUtils.isEmpty(text) ){
				View tipView= view.findViewById(R.id.gj_fen_type_text);
				if( tipView== null )
					tipView= view;
				showTipPopup(tipView, text, false, false);
			}
		}else if( parent == signGrid ){
			text=signAdapter.getTip( profile.getDisplayName(), position);
			if( !TextUtils.isEmpty(text) ){
				View tipView= view.findViewById(R.id.name_sign);
				if( tipView==null )
					tipView=view;
				// The even flag is position % 2 == 0, so cells 0, 2 and 4 get one background and
				// odd cells the other.
				showTipPopup(tipView, text, true, position%2==0);
			}
		}
		if( TextUtils.isEmpty(text) ){
			NavUtil.showToast(getApplicationContext(), "\u6728\u627e\u5230~");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The profile is written into outState before the superclass saves, and onCreate reads
		// that same bundle back when restoring.
		super.onSaveInstanceState(AppActions.userToBundle(outState, profile));
	}
	
}
