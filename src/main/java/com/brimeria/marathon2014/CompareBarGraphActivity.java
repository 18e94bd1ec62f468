/*
 * Shows three bar graphs of fitness comparison data, one per tab, and lets the user pick which
 * entry of the passed-in list the graphs show. onCreate reads the entry list and a name list from
 * the launching intent, builds three BarGraphFragment instances and puts them in a ViewPager
 * through MyPagerAdapter. onPageSelected has the visible page's fragment load the entry at
 * lastdropdownposition. It runs when a page is selected, and also when the adapter attaches a
 * different fragment instance to the current page. The toolbar action opens a popup of entry
 * months, and its click listeners restyle the old and new pick, update lastdropdownposition and
 * reload the current graph, so all tabs share one chosen entry.
 */
package com.brimeria.marathon2014;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.brimeria.marathon2014.beans.FitnessCompareBean;
import com.brimeria.marathon2014.fragments.BarGraphFragment;
import com.brimeria.marathon2014.utility.OnTabChange;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.PagerSlidingTabStripIcon;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

public class CompareBarGraphActivity extends ActionBarActivity implements  OnTabChange
{
	/**
	 * Set to this in onCreate; most callbacks pass it to Util.isAlive before touching views.
	 */
	private Activity context;

	private PagerSlidingTabStripIcon tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	/**
	 * One fragment per page (0, 1, 2). The adapter's instantiateItem overwrites these with
	 * whatever instance the pager attaches, so loadGraph calls reach the attached fragment.
	 */
	private BarGraphFragment fragCalories;
    private BarGraphFragment fragDistance;
    private BarGraphFragment fragPace;	
	private ActionBar actionbar;
	private Toolbar toolbar;
    private Padder padder;
    private PopupMenu menu;
	/**
	 * Set to the bean last picked in each tab's popup; the graph itself is loaded from the
	 * listener's own bean.
	 */
	private FitnessCompareBean fCalories;
	private FitnessCompareBean fDistance;
	private FitnessCompareBean fPace;
	/**
	 * Popup entry currently styled as picked in each tab, kept across popup rebuilds; null until
	 * the first pick in that tab.
	 */
	private MenuItem selected_distance_item=null;
	private MenuItem selected_calories_item=null;
	private MenuItem selected_pace_item=null;
	/**
	 * Menu index of each tab's picked entry, passed to getItem on the next pick to reset that
	 * entry's color.
	 */
	private int selectedDistance=0;
	private int selectedPace=0;
	private int selectedCalories=0;
	/**
	 * Index into fcList shared by all tabs: onPageSelected loads fcList.get of it, and popup
	 * building styles the entry at this index as picked. It stays 0 until a popup pick, so the
	 * first entry is shown at start.
	 */
	private int lastdropdownposition=0;
	/**
	 * Replaced in onCreate by the compareList extra; that call yields null if the key is absent.
	 */
	ArrayList<FitnessCompareBean> fcList=new ArrayList<FitnessCompareBean>();	
	private String title="Compare" ;
	private SpannableString s1;
	private SpannableString s2;
	/**
	 * Handed to every BarGraphFragment.newInstance call.
	 */
	private ArrayList<String> notYetStartedNameList=new ArrayList<String>();
	/**
	 * Minimum gap in milliseconds between popup openings; a press within 500 ms of the stored time
	 * does nothing.
	 */
	static final int MAX_DURATION=500;

	/**
	 * Runs once from onCreate after the fragments exist. It ends by calling onPageSelected for the
	 * current item, so the first page's graph loads without any swipe.
	 */
	private void setupUI() {	
		if (Util.isAlive(context)) {
			
			toolbar = (Toolbar) findViewById(R.id.toolbar);
        	setSupportActionBar(toolbar);
        	actionbar = getSupportActionBar();
    		actionbar.setDisplayHomeAsUpEnabled(true);		
    		actionbar.setHomeButtonEnabled(true);
    		padder=new Padder(context);
    		DisplayMetrics metrics = new DisplayMetrics();
    		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    		actionbar.setDisplayHomeAsUpEnabled(true);
    		actionbar.setDisplayShowHomeEnabled(true);
    		s1=Util.getRegularSpannableString(context,title);
    		actionbar.setTitle(s1);
    		   		
			tabs = (PagerSlidingTabStripIcon)findViewById(R.id.tabs);
			// Registers this activity as the strip's OnTabChange listener; the three page
			// callbacks below implement that interface.
			tabs.setOntablistener(this);
			pager = (ViewPager)findViewById(R.id.pager);
			adapter = new MyPagerAdapter(getSupportFragmentManager());
			pager.setAdapter(adapter);
			// With three pages, a limit of 3 keeps every page's fragment alive, so a graph loaded
			// off screen is not torn down on a swipe.
			pager.setOffscreenPageLimit(3);
			// Converts 4 dp to pixels for this screen's density, e.g. 8 px at density 2.0.
			final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
					.getDisplayMetrics());
			pager.setPageMargin(pageMargin);
			tabs.setViewPager(pager);
			if (pager != null) {
				onPageSelected(pager.getCurrentItem());
			}
		}
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	        
	}
	@Override
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graph_activity_main);
		context = this;
		try {
				// If graphBundle is missing, the next line throws inside this try, the exception
				// is printed and setupUI never runs, leaving the pager without an adapter.
				Bundle bundle=context.getIntent().getBundleExtra("graphBundle");
				fcList=bundle.getParcelableArrayList("compareList");			
				notYetStartedNameList=bundle.getStringArrayList("NotYetStartedList");
				// The fragments are built before setupUI. The adapter hands out these same
				// instances, or replaces them with the ones the pager restores, and
				// onPageSelected calls loadGraph on them.
				fragCalories = BarGraphFragment.newInstance(notYetStartedNameList);
				fragDistance = BarGraphFragment.newInstance(notYetStartedNameList);
				fragPace = BarGraphFragment.newInstance(notYetStartedNameList);
				setupUI();
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {        
        // Supplies the R.id.action_menu item that onOptionsItemSelected handles.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.action_menu, menu);        
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		try {
			switch (item.getItemId()) {
			
			case R.id.action_menu:

				// Debounce: ignore presses that come too soon after the previous one
				long lastPressTime = Util.getSavedLongDataFromPref(context,"GRAPHMENU_SYSTEM_MILLSECONDS");
				if (System.currentTimeMillis() - lastPressTime > MAX_DURATION) {					
					// Anchor for the popup: the toolbar's view for the action item.
					View v = findViewById(R.id.action_menu);					
					if(Util.isAlive(context)){
						// The current page picks the listener type, so a popup pick reloads only
						// that page's graph.
						switch (pager.getCurrentItem()) {
										case 0:
										Log.d("Graph", "Selected Month");	
										menu=new PopupMenu(context, v);
										Menu mnu=menu.getMenu();
										if(fcList!=null){
												if(fcList.size()>0){
													for(int i=0;i<fcList.size();i++){
														FitnessCompareBean fBean= fcList.get(i);
														// One entry per bean with a non-empty month. The
														// entry at lastdropdownposition gets the first color
														// and all others the second, marking the shared
														// pick. A skipped bean shifts later entries, so a
														// menu index can be lower than its list index i.
														if(Util.notEmpty(fBean.getMonth())){
															if(i==lastdropdownposition)
																s2=Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#005c87'>"+fBean.getMonth()+"</font></span></html>"));	
															else
																s2=Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#6A6A6A'>"+fBean.getMonth()+"</font></span></html>"));
															MenuItem mItem=mnu.add(s2);														
															// The listener keeps the bean and its list index i.
															mItem.setOnMenuItemClickListener(new Graph_Calories_ItemClickListener(fBean,i));
															}
														}
													}	
												}
										break;
										// Same build as page 0, attaching the distance listener.
										case 1:
										Log.d("Training", "Selected Training Marathon");	
										menu=new PopupMenu(context, v);
										Menu mnu1=menu.getMenu();
										if(fcList!=null){
												if(fcList.size()>0){
													for(int i=0;i<fcList.size();i++){
														FitnessCompareBean fBean= fcList.get(i);
														if(Util.notEmpty(fBean.getMonth())){
															if(i==lastdropdownposition)
																s2=Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#005c87'>"+fBean.getMonth()+"</font></span></html>"));
															else
																s2=Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#6A6A6A'>"+fBean.getMonth()+"</font></span></html>"));	
															MenuItem mItem=mnu1.add(s2);
															mItem.setOnMenuItemClickListener(new Graph_Distance_ItemClickListener(fBean,i));	
														}
													}
												}
										}
										break;
										// Same build as page 0, attaching the pace listener.
										case 2:
										Log.d("Training", "Selected Training Marathon");	
										menu=new PopupMenu(context, v);
										Menu mnu2=menu.getMenu();
										if(fcList!=null){
												if(fcList.size()>0){
													for(int i=0;i<fcList.size();i++){
														FitnessCompareBean fBean= fcList.get(i);
														if(Util.notEmpty(fBean.getMonth())){
															if(i==lastdropdownposition)
																s2=Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#005c87'>"+fBean.getMonth()+"</font></span></html>"));
															else
																s2=Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#6A6A6A'>"+fBean.getMonth()+"</font></span></html>"));
															MenuItem mItem=mnu2.add(s2);														
															mItem.setOnMenuItemClickListener(new Graph_Pace_ItemClickListener(fBean,i));
														}
													}
												}
										}
										break;
								}
								
								
										}					
							// Runs after the switch whenever the debounce passes: it appends the
							// action_menu items below the month entries, shows the popup, then
							// stores the press time the debounce reads.
							menu.inflate(R.menu.action_menu);
							menu.show();
							Util.saveLongDataInPref(context,
									"GRAPHMENU_SYSTEM_MILLSECONDS", System.currentTimeMillis());
					}
				break;
			
			
			// Any other item, including the home/up arrow enabled in setupUI, closes the screen.
			default:
				finish();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		// Reports the item as handled even when a press was debounced or an exception was printed.
		return true;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int position) {
		try {
				if(Util.isAlive(context)){
					// Rebuilds the options menu so onPrepareOptionsMenu runs again for the new
					// page.
					supportInvalidateOptionsMenu();
					if(fcList!=null){
						if(fcList.size()>0){
							// The page position also serves as the graph type passed to loadGraph.
							// Example: after a popup pick of entry 2 on page 0, selecting page 1
							// loads fcList.get(2) into fragDistance. A null or empty list loads
							// nothing.
							if(position==0){
								if(fragCalories==null)
									fragCalories = BarGraphFragment.newInstance(notYetStartedNameList);
								fragCalories.loadGraph(context, position, fcList.get(lastdropdownposition));
							}else if(position==1){
								if(fragDistance==null)
									fragDistance = BarGraphFragment.newInstance(notYetStartedNameList);
								fragDistance.loadGraph(context, position, fcList.get(lastdropdownposition));
							}else if(position==2){
								if(fragPace==null)
									fragPace = BarGraphFragment.newInstance(notYetStartedNameList);
								fragPace.loadGraph(context, position, fcList.get(lastdropdownposition));
							}
						}
					}
				}				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class MyPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStripIcon.IconTabProvider {	    
	    /**
	     * One icon per page, and its length is the page count. Adding a page means adding an icon,
	     * a fragment field and a branch in each position check.
	     */
	    private final int[] ICONS = {
	            R.drawable.calorieburn_icon_selecter,
	            R.drawable.distancecovered_icon_selector,
	            R.drawable.pace_icon_selecteor
	    };

	    public MyPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }

	    @Override
	    public int getCount() {	            
	        return ICONS.length;
	    }

	    /**
	     * The base adapter calls this when it holds no fragment for the position yet. It returns
	     * null when the activity is not alive or the position is outside 0 to 2.
	     */
	    @Override
	    public Fragment getItem(int position) {
	    	if(Util.isAlive(context)){
	    		if(position==0){
	    			if(fragCalories==null)
	    				fragCalories = BarGraphFragment.newInstance(notYetStartedNameList);
					return fragCalories;
	    		}
	    		else if(position==1){
	    			if(fragDistance==null)
	    				fragDistance = BarGraphFragment.newInstance(notYetStartedNameList);
					return fragDistance;
	    		}
	    		else if(position==2){
	    			if(fragPace==null)
	    				fragPace = BarGraphFragment.newInstance(notYetStartedNameList);
					return fragPace;
	    		}
	    	}
			return null;	
	    }

	    /**
	     * After a configuration change, the base class can return a fragment restored by the
	     * FragmentManager instead of the one built in onCreate. Storing what it returns keeps the
	     * fields on attached fragments. If that replaced the held instance on the visible page,
	     * onPageSelected reruns so the new instance loads its graph. Positions above 2 are
	     * compared against fragPace but stored nowhere.
	     */
	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	    	BarGraphFragment f = (BarGraphFragment) super.instantiateItem(container, position);
	    	BarGraphFragment old = position==0 ? fragCalories : position==1 ? fragDistance : fragPace;
	    	if(position==0) fragCalories = f;
	    	else if(position==1) fragDistance = f;
	    	else if(position==2) fragPace = f;
	    	if(f!=old && pager!=null && position==pager.getCurrentItem())
	    		CompareBarGraphActivity.this.onPageSelected(position);
	    	return f;
	    }

	    @Override
	    public int getPageIconResId(int position) {
	        // There is no bounds check, so callers must pass a position below getCount.
	        return ICONS[position];
	    }

	}


	/**
	 * Handles a popup pick on page 0. It resets the previously picked entry to the unselected
	 * color, styles the clicked one, records the pick and reloads the calories graph. It also
	 * writes the same position to lastdropdownposition, so other pages show this entry when
	 * selected.
	 */
	class Graph_Calories_ItemClickListener implements PopupMenu.OnMenuItemClickListener,MenuItem.OnMenuItemClickListener {

		private FitnessCompareBean event;		
		private int position;

		public Graph_Calories_ItemClickListener(FitnessCompareBean event, int position) {
			this.event = event;
			this.position = position;
		}
		
		@Override
		public boolean onMenuItemClick(MenuItem menu_item) {
			try {				
									if(Util.isAlive(context)){
										if(pager!=null){
											if(pager.getCurrentItem()==0){
												// The title changes only while the user is still on
												// this listener's page.
												setTitle(event.getMonth());
											}
										}
									}
										
										// On the first pick in this tab, menu entry 0 and index 0
										// are treated as the previous pick, so entry 0 is reset to
										// the unselected color.
										if(selected_calories_item==null){
											if(menu!=null){
												if(menu.getMenu()!=null){
													selected_calories_item=menu.getMenu().getItem(0);
													selectedCalories=0;
												}
											}
										}
										if(selected_calories_item!=null){
											// The popup is rebuilt on each opening, so the
											// previous pick is looked up again by index in the
											// current one before its color is reset. Example: pick
											// index 2, reopen, click index 4: getItem(2) is reset
											// and index 4 is styled.
											selected_calories_item = menu.getMenu().getItem(selectedCalories);
											s2=Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#6A6A6A'>"+selected_calories_item.getTitle()+"</font></span></html>"));
											selected_calories_item.setTitle(s2);
										}
										s2=Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#005c87'>"+menu_item.getTitle()+"</font></span></html>"));
										menu_item.setTitle(s2);
										selected_calories_item = menu_item;
										fCalories = event;
										selectedCalories = this.position;
										lastdropdownposition=this.position;
										// Loads from this listener's bean with graph type 0,
										// without reading fcList.
										fragCalories.loadGraph(context,0, event);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		

	}

	/**
	 * Page 1 counterpart of the calories listener: it uses its own selection fields and reloads
	 * fragDistance as type 1. It is attached through MenuItem.setOnMenuItemClickListener, so the
	 * MenuItem interface is the one that fires.
	 */
	class Graph_Distance_ItemClickListener implements MenuItem.OnMenuItemClickListener,android.widget.PopupMenu.OnMenuItemClickListener {

		private FitnessCompareBean event;		
		private int position;


		public Graph_Distance_ItemClickListener(FitnessCompareBean event, int position) {
			this.event = event;			
			this.position = position;
		}
		
		@Override
		public boolean onMenuItemClick(MenuItem menu_item) {
			try {				
									if(Util.isAlive(context)){
										if(pager!=null){
											if(pager.getCurrentItem()==1){
												setTitle(event.getMonth());
											}
										}
									}
										
										if(selected_distance_item==null){
											if(menu!=null){
												if(menu.getMenu()!=null){
													selected_distance_item=menu.getMenu().getItem(0);
													selectedDistance=0;
												}
											}
										}
										if(selected_distance_item!=null){
											selected_distance_item = menu.getMenu().getItem(selectedDistance);
											s2=Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#6A6A6A'>"+selected_distance_item.getTitle()+"</font></span></html>"));
											selected_distance_item.setTitle(s2);
										}
										s2=Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#005c87'>"+menu_item.getTitle()+"</font></span></html>"));
										menu_item.setTitle(s2);
										selected_distance_item = menu_item;
										fDistance = event;
										selectedDistance = this.position;
										lastdropdownposition= this.position;
										fragDistance.loadGraph(context,1, event);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		
	}

	/**
	 * Page 2 counterpart of the calories listener: it uses its own selection fields and reloads
	 * fragPace as type 2.
	 */
	class Graph_Pace_ItemClickListener implements MenuItem.OnMenuItemClickListener,android.widget.PopupMenu.OnMenuItemClickListener {

		private FitnessCompareBean event;		
		private int position;
		

		public Graph_Pace_ItemClickListener(FitnessCompareBean event, int position) {
			this.event = event;			
			this.position = position;
		}
		
		@Override
		public boolean onMenuItemClick(MenuItem menu_item) {
			try {	
									if(Util.isAlive(context)){
										if(pager!=null){
											if(pager.getCurrentItem()==2){
												setTitle(event.getMonth());
											}
										}
									}
										
										if(selected_pace_item==null){
											if(menu!=null){
												if(menu.getMenu()!=null){
													selected_pace_item=menu.getMenu().getItem(0);
													selectedPace=0;
												}
											}
										}
										if(selected_pace_item!=null){
											selected_pace_item = menu.getMenu().getItem(selectedPace);
											s2=Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#6A6A6A'>"+selected_pace_item.getTitle()+"</font></span></html>"));
											selected_pace_item.setTitle(s2);
										}
										s2=Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#005c87'>"+menu_item.getTitle()+"</font></span></html>"));
										menu_item.setTitle(s2);
										selected_pace_item = menu_item;
										fPace = event;
										selectedPace = this.position;
										lastdropdownposition= this.position;
										fragPace.loadGraph(context, 2, event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Runs after each supportInvalidateOptionsMenu from onPageSelected. The inflated menu
		// needs at least one item, otherwise getItem(0) throws.
		menu.getItem(0).setVisible(true);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		

	}
}
