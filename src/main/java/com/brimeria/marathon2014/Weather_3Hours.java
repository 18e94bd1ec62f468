/*
 * Shows the current weather and a line chart of up to eight three-hourly forecasts on a screen
 * with a navigation drawer. onCreate binds the views in setupUI, which starts WeatherTask. Its
 * background step fetches a server clock, the current conditions and the forecast list, and the
 * two parse methods fill current_weather_bean, the weather list, isDay and the server-time fields.
 * onPostExecute then draws the chart and the current panel on the UI thread. The chart's click
 * handler refills the detail panel from the tapped point's bean. Icons and colours all switch on
 * isDay, which the current-conditions parse sets, so that parse must finish before anything is
 * displayed.
 */
package com.brimeria.marathon2014;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.adapters.NavigationDrawerAdapterNew;
import com.brimeria.marathon2014.beans.VersionBean;
import com.brimeria.marathon2014.beans.WeatherBean;
import com.brimeria.marathon2014.interfaces.MediaCommon;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.TimerTask;
import com.brimeria.marathon2014.utility.Util;
import com.rey.material.widget.ProgressView;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the MediaCommon callback target: startTask loads data once, backPressed finishes
 * the screen, and closeWeather and stopTask do nothing here.
 */
public class Weather_3Hours extends ActionBarActivity implements MediaCommon
{


	/**
	 * Set to this in onCreate before setupUI runs, because setupUI, the task, the drawer adapter
	 * and every resource lookup read it.
	 */
	Activity context;

	/**
	 * Hourly forecast beans, appended by parseJSON_Hourly on the task thread and read on the UI
	 * thread by the chart. List order is the chart's point order, so a tapped point's index picks
	 * its bean from this list.
	 */
	ArrayList<WeatherBean> weather = new ArrayList<WeatherBean>();
	

	private TextView curr_humidity_text, curr_humidity_value, curr_wind_text, curr_date,
			curr_time, curr_main_temp, curr_max_temp, curr_min_temp,
			curr_weather_condition, curr_wind_value, text_mumbai;
	private ImageView curr_icon, arrowDown, arrowUp;
	private LinearLayout ll_current_weather, ll_current_weather_hourlyChart,ll_humidity_wind;
	private RelativeLayout llmain_background;

	public String current_date;
	private int current_time;
	/**
	 * Built by parseJSON_Current. It stays null if that parse never ran, and onPostExecute then
	 * hides the current-weather panel.
	 */
	private WeatherBean current_weather_bean;

	TextView today_date;

	private WeatherTask wTask = new WeatherTask();

	private String todays_date_string;

	/**
	 * Set once the hourly list has been charted. While it is true, startTask does not fetch again.
	 */
	Boolean datasuccess = false;

	View progsection, errsection;

	/**
	 * Latch for parseJSON_Hourly. It turns true at the first forecast later than the server time
	 * and is never reset, so every following entry is inside the window until eight are taken.
	 */
	Boolean isTimeAvailable = false;

	String LOC = Locale.getDefault().getISO3Language();
    /**
     * Server clock parsed from the timer response. When it has a time, parseJSON_Current uses it
     * instead of the device clock.
     */
    VersionBean timebean=null;
 

	/*Chart Container  = llView_WeatherItem*/
	long currentMillisecondsTime=0;
	/**
	 * Detail panel under the chart. setWeatherItem fills the views found inside it, and
	 * setupUIWeatherContainerItem colours them.
	 */
	LinearLayout llView_WeatherItem=null;
	TextView valDay;
	TextView textTime, valTime,valCon,valMin,textHumidity,valHumidity,textCon,hourly_main_temp,curr_hourly_main_temp_forecast;
	TextView textWinds,valWinds,textMin,textDay;
	/**
	 * True when the current hour is 6 through 17. parseJSON_Current sets it once per load, and it
	 * then drives every icon and colour choice, including those in the hourly panel.
	 */
	Boolean isDay=false;
	
	
	/*Menus Declaration*/
	private NavigationDrawerAdapterNew nDrawer;
	private ListView mDrawerList;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private ActionBar actionbar;
	private Toolbar toolbar;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private String[] mModuleNames;
	private LinearLayout mDrawerLinear;
	private Padder padder;
	ProgressView progress_pv_circular_colors;
	
	
	/**
	 * Runs after onCreate as well, so it relies on setupUI having set mDrawerLayout. It
	 * re-attaches the drawer adapter, then posts a task on the drawer's queue that checks row 13
	 * and closes the drawer 300 ms later.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Util.isAlive(context)) {
			if (nDrawer != null && mDrawerList!=null) {
				nDrawer.notifyDataSetChanged();
				mDrawerList.setAdapter(nDrawer);
			}
			mDrawerLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					selectItem(13);
				}
			}, 300);
		}
	}
    
    /**
     * Reports a screen hit under a fixed name each time the activity starts while not finishing.
     */
    @Override
    public void onStart() {
            super.onStart();		
            if (Util.isAlive(context)) {
            	Util.sendTrackerHit(context,"Android_Weather_Screen");
            }
    }


	/**
	 * context must be set before setupUI, which reads it and starts the fetch. Row 13 is selected
	 * here only on a fresh start; after recreation, onResume still selects it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_2015);
		context = this;
		setupUI();
		if(savedInstanceState==null){
			selectItem(13);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void closeWeather()
	{
	}


	/**
	 * Returns false once the activity is finishing. The task checks it before fetching and before
	 * touching any view.
	 */
	private boolean isAlive()
	{
		return (this != null && !isFinishing());
	}

	/**
	 * Finishes the activity if it is not already finishing, and returns false in both cases.
	 */
	@Override
	public boolean backPressed()
	{
		if (isAlive())
			this.finish();
		return false;
	}

	/**
	 * Each call creates a new WeatherTask. Once a load has succeeded and datasuccess is true, it
	 * does nothing.
	 */
	@Override
	public void startTask()
	{
		if (isAlive() && !datasuccess)
			new WeatherTask().execute();
	}

	@Override
	public void stopTask()
	{
	}

	/**
	 * Downloads and parses off the UI thread and reports the outcome through errCode: -1 means
	 * parsed, 0 means offline, and 1 means an exception was thrown.
	 */
	public class WeatherTask extends AsyncTask<Void,Void,Void>
	{
		/**
		 * Starts at 0. An online run whose two weather responses are both null or blank, with no
		 * exception, therefore ends in the offline message.
		 */
		int errCode;


		@Override
		protected Void doInBackground(Void... params)
		{	
			// The offline check comes first. No request is made when it fails or when the activity
			// is finishing.
			if (Util.isOnline(context) && isAlive()) {
				try {

					String dataURL = context.getString(R.string.weather_link);
					String dataURL_currently = context .getString(R.string.current_temp_link);
					String TimeerDataURL=context.getString(R.string.url_timer);


					// All three requests finish before any parsing starts. The timer response is
					// parsed first because both parsers read timebean and currentMillisecondsTime.
					String data = Util.getResponseString(new URL(dataURL));
					String data_current = Util.getResponseString(new URL(dataURL_currently));
					String Timerdata=Util.getResponseString(new URL(TimeerDataURL));

					
					
					// Without a timer response, timebean keeps its earlier value and
					// currentMillisecondsTime stays 0.
					if(Timerdata!=null){
						timebean=TimerTask.timerParser(context, Timerdata);

						/*Getting the server time from the time bean*/
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
						// The server text is read strictly as UTC in the year-month-day
						// hours:minutes:seconds pattern, giving epoch milliseconds for the hourly
						// window. If the time is empty, the field stays 0 and every forecast
						// counts as later.
						dateFormat.setLenient(false);
						dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
						if(Util.notEmpty(timebean.getTime())){
							Date date = dateFormat.parse(timebean.getTime().toString());	
							currentMillisecondsTime=date.getTime();
						}
					}

					if (data_current != null)
					{
						if (data_current.trim().length() != 0)
						{
							// Only non-blank text is parsed. A JSON or date error escapes to the
							// catch and yields code 1.
							parseJSON_Current(data_current);
							errCode = -1;
						}
					}


					// Either parse sets -1, but a throw later in the try overwrites it with 1 even
					// after the current parse succeeded, and then nothing is displayed.
					if (data != null && data.trim().length() != 0)
					{
						parseJSON_Hourly(data);
						errCode = -1;
					}
				}
				catch (Exception e)
				{
					errCode = 1;
				}
			}
			else {
				errCode = 0;
			}
			return null;
		}

		/**
		 * Runs on the UI thread. AsyncTask makes the fields written in doInBackground visible
		 * here.
		 */
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			if (isAlive())
			{
				switch (errCode)
				{
				case -1:
					// The chart needs a non-empty list, because createTempGraph reads element 0
					// outside its try.
					if (Util.notEmpty(weather))
					{
						datasuccess = true;
						displayHourlyChart(); 
					}
					if (current_weather_bean != null) 					{
						ll_current_weather.setVisibility(View.VISIBLE);
						displayCurrentWeather();
					}
					else  					{
						ll_current_weather.setVisibility(View.GONE);
					}
					break;
				case 0:
					errsection.setVisibility(View.VISIBLE);
					Util.setErrorMessage(errsection, null,
							context.getString(R.string.no_net));
					break;
				case 1:
					errsection.setVisibility(View.VISIBLE);
					Util.setErrorMessage(
							errsection,
							null,
							context.getString(R.string.connection_error_message));
					break;
				}
				// The spinner section is hidden whatever the outcome.
				progsection.setVisibility(View.GONE);
			}
		}

		/**
		 * Runs on the UI thread when execute is called, so errsection and progsection must already
		 * be found. setupUI calls startTask after binding them.
		 */
		@Override
		protected void onPreExecute()
		{
			errsection.setVisibility(View.GONE);
			progsection.setVisibility(View.VISIBLE);
		}
	}
	
	/*Parses Current Weather Conditions, Date and Time*/
	public void parseJSON_Current(String data_current)throws ParseException, JSONException
	{
		// Runs on the task thread. Date and time come from the server clock when timebean has one.
		// Otherwise, when the response has "clouds", they come from its "dt" field and the device
		// clock. With neither, the bean gets no time and isDay keeps its value.
		JSONObject main = new JSONObject(data_current);
		JSONObject weather = new JSONObject();
		JSONObject main_temp = new JSONObject();
		JSONObject wind;
		JSONArray weather_array;

		current_weather_bean = new WeatherBean();
		if(timebean!=null && timebean.getTime()!=null && timebean.getTime().length()!=0)
		{
			/*Getting the Date from the time bean*/			
			String parts[]=timebean.getTime().split(" ");
			String part2=parts[1];

			// The pattern is shorter than the server text. parse(String) stops after the minutes
			// and ignores the trailing seconds.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:mm");
			sdf.setLenient(false);
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

			// Shown in a fixed +5:30 zone. For example, 10:00 UTC formats as weekday-with-comma,
			// day, month, "03:30", "PM". Split on spaces, that gives five pieces: the date comes
			// from pieces 0–2 with weekday and month upper-cased, and the time from pieces 3–4.
			SimpleDateFormat sdf2 = new SimpleDateFormat("EEE, d MMM hh:mm a");
			sdf2.setLenient(false);
			sdf2.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));

			SimpleDateFormat sdf3 = new SimpleDateFormat("H:mm");
			sdf3.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));

			
			Date date=sdf.parse(timebean.getTime());
			String formattedDateTime = sdf2.format(date);
			String[] old_weatherdate_str = formattedDateTime.split(" ");
			current_weather_bean.setDate(old_weatherdate_str[0].toUpperCase() + " "+ old_weatherdate_str[1] + " "+ old_weatherdate_str[2].toUpperCase());
			current_weather_bean.setTime(old_weatherdate_str[3] + " "+ old_weatherdate_str[4]);
			// The 24-hour form, "15:30" in that example, is what sets isDay below. H gives one
			// digit for hours before 10.
			current_weather_bean.setTime24HourFormat(sdf3.format(date));


		}
		else if (main.has("clouds"))
		{

			Calendar cal = Calendar.getInstance();
			// dt is in epoch seconds. Date.toString splits as weekday, month, day, so pieces 0, 2
			// and 1 build the same WEEKDAY day MONTH shape as the server branch.
			cal.setTimeInMillis(Long.parseLong(getValue(main, "dt")) * 1000);
			String old_weatherdate_str[] = String.valueOf(cal.getTime()).split(" ");

			if (old_weatherdate_str != null & old_weatherdate_str.length > 2){
				current_weather_bean.setDate(old_weatherdate_str[0].toUpperCase() + " "+ old_weatherdate_str[2] + " "+ old_weatherdate_str[1].toUpperCase());
			}
			/*Time Values*/
			Calendar cal_time = Calendar.getInstance();
			// In this branch the time shown is the device clock in the device time zone, not dt.
			long t = cal_time.getTime().getTime();
			SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
			current_weather_bean.setTime(formatter.format(cal_time.getTime()));

			SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
			current_weather_bean.setTime24HourFormat(sdf3.format(cal_time.getTime()));
			
		}


		if (main.has("weather"))
		{
			weather_array = main.getJSONArray("weather");
			// Only the first condition entry is read, for its description and icon code.
			weather = weather_array.getJSONObject(0);
			current_weather_bean.setComments(getValue(weather, "description"));
			current_weather_bean.setImage(getValue(weather, "icon"));
		}
		if (main.has("main"))
		{
			main_temp = main.getJSONObject("main");

			// Values are kept as strings. getValue yields an empty string for a missing key.
			current_weather_bean.setMain_temp(getValue(main_temp, "temp"));
			current_weather_bean.setMinTemp(getValue(main_temp, "temp_min"));
			current_weather_bean.setMaxTemp(getValue(main_temp, "temp_max"));
			current_weather_bean.setHumidity(getValue(main_temp, "humidity"));
		}
		if (main.has("wind"))
		{
			wind = main.getJSONObject("wind");
			current_weather_bean.setWindSpeed(getValue(wind, "speed"));
		}

		if(Util.notEmpty(current_weather_bean.getTime())){
			final String currentTime = current_weather_bean.getTime();
			// parseJSON_Current runs on the task's thread: the view is set on the UI thread.
			runOnUiThread(new Runnable() {
				@Override public void run() {
					curr_time.setText(currentTime);
				}
			});
			/*The hour has one or two digits*/
			String hourPart = current_weather_bean.getTime24HourFormat().substring(0, 2);
			int hourCurrent;
			// Two characters cover both widths. "9:30" yields "9:", and only the 9 is parsed;
			// "15:30" yields 15.
			if (hourPart.contains(":")) {
				hourCurrent = Integer.parseInt(hourPart.substring(0, 1));
			}
			else {
				hourCurrent = Integer.parseInt(hourPart);
			}
			/*Daytime is from 6:00 to 17:59*/
			if (hourCurrent < 18 && hourCurrent >= 6) {
				// So hour 6 counts as day and hour 18 as night.
				isDay = true;
			}
			else {
				isDay = false;
			}
		}

	}



	/*Parses Hourly Weather Conditions*/
	public void parseJSON_Hourly(String data)throws JSONException
	{
		// count is the number of forecasts taken. At most eight are kept, and the chart spaces
		// them three hours apart.
		int count = 0;
		JSONObject main = new JSONObject(data);
		JSONObject main_temp = new JSONObject();
		JSONObject temp_wind = new JSONObject();
		JSONArray weather_array, types;
		JSONObject weather = new JSONObject();

		if (main.has("list"))
		{
			weather_array = main.getJSONArray("list");

			// Entries are expected in time order. Once the window opens, each following entry is
			// taken until eight are stored.
			for (int i = 0; i < weather_array.length(); i++)
			{
				weather = weather_array.getJSONObject(i);
				types = new JSONArray();

				WeatherBean weatherSingle_Hour = new WeatherBean();
				try
				{

					String strDate=getValue(weather, "dt_txt");				
					String parts[]=strDate.split(" ");
					String date=parts[0];
					// dt_txt is split on its space, and only the clock part is used below.
					String time=parts[1];
					
					// dt is in epoch seconds, hence the multiplication by 1000 in the window test.
					long dt=weather.getLong("dt");	
					
					Log.d("currentMillisecondsTime", ""+currentMillisecondsTime);
					Log.d("dt", ""+dt);
					
					/*Listing starts with the first forecast after the server time*/
					if(!isTimeAvailable && ((dt * 1000)+28800000)>(currentMillisecondsTime+28800000)){
						// The same offset is added to both sides of the test, so it reduces to
						// dt*1000 being later than the server time. With no server time the field
						// is 0, and the first entry opens the window.
						isTimeAvailable=true;					
					}
					
					// Entries before the window, and all entries after the eighth, fall to the
					// continue and are not added.
					if(isTimeAvailable && count<8){
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
						sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
						// Only the clock text is parsed, as UTC on the epoch day. Re-formatting in
						// +5:30 turns 09:00 into "02:30 PM", "14:30" and "02:30".
						Date date_t=sdf.parse(time);

						SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");
						sdf2.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
						weatherSingle_Hour.setTime(sdf2.format(date_t));

						SimpleDateFormat sdf3 = new SimpleDateFormat("H:mm");
						sdf3.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
						weatherSingle_Hour.setTime24HourFormat(sdf3.format(date_t));
						
					
						SimpleDateFormat sdf4 = new SimpleDateFormat("hh:mm");
						sdf4.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
						weatherSingle_Hour.setTimetime12Hour(sdf4.format(date_t));
						
						
						/*Main Temperatures*/
						main_temp = weather.getJSONObject("main");
						weatherSingle_Hour.setMain_temp(getValue(main_temp, "temp"));
						weatherSingle_Hour.setHumidity(getValue(main_temp, "humidity"));


						if (weather.has("weather"))
						{
							types = weather.getJSONArray("weather");
						}
						// With no "weather" array, types is still the empty array created above.
						// getJSONObject(0) then throws and sends this entry to the catch.
						weatherSingle_Hour.setComments(getValue(types.getJSONObject(0), "description").trim());
						weatherSingle_Hour.setImage(getValue(types.getJSONObject(0), "icon"));
						// The condition id must be integer text, or this entry goes to the catch.
						weatherSingle_Hour.setWeatherCode(Integer.parseInt(getValue(types.getJSONObject(0), "id").trim()));


						temp_wind = weather.getJSONObject("wind");
						weatherSingle_Hour.setWindSpeed(getValue(temp_wind, "speed"));
						count=count+1;						
					}
					else{
						/*Forecasts outside the listed range are skipped*/
						continue;
					}
				}
				catch (Exception e)
				{
					// The add sits after the try, so an entry that throws is still added with
					// whatever fields were set before the throw. count does not rise for it.
					e.printStackTrace();
				}
				this.weather.add(weatherSingle_Hour);
			}
		}

	}

	/*Temperature generator for Container ==> llView_WeatherItem*/
	public void setWeatherItem(WeatherBean bean)
	{
		// Called for the first panel and on each chart tap. The panel is hidden, refilled and
		// faded back in; setAnimation only attaches the fade-out without starting it.
		if (bean != null)
		{
			
			final Animation Fadeout = AnimationUtils.loadAnimation(context, R.anim.fade_out);						
			llView_WeatherItem.setAnimation(Fadeout);
			llView_WeatherItem.setVisibility(View.INVISIBLE);

			/*Temperate Humidty*/
			if (bean.getHumidity() != null)
			{
				// Values are only null-checked, so any value present must be numeric text. For
				// example, a humidity of "78.6" shows as " 79%".
				valHumidity.setText(" " + Math.round(Float.parseFloat(bean.getHumidity())) + "%");
			}
			/*Time*/
			if (bean.getTime() != null)
			{
				valTime.setText(bean.getTime());
			}
			
			
			if (bean.getMain_temp() != null)
			{
				hourly_main_temp.setText(Math.round(Float.parseFloat(bean.getMain_temp())) + context.getResources().getString(R.string.degcelcius));
			}			
			if (bean.getComments() != null)
			{
				curr_hourly_main_temp_forecast.setText(bean.getComments());
			}
			
			if (bean.getWindSpeed() != null)
			{
				// Two decimals: a speed of "3.1" shows as " 3.10 " followed by the unit string.
				valWinds.setText(" " + String.format("%.2f", Float.parseFloat(bean.getWindSpeed())) + " " + context.getString(R.string.kmperhour));
			}


			int resID = 0;
			// The drawable name is day_ or night_ plus the feed's icon code, and a name with no
			// drawable gives 0 and falls back to the 02d image. The choice follows the
			// current-time isDay, not the forecast's own hour.
			if (!isDay)
				{
					resID = getResources().getIdentifier("night_" + bean.getImage(), "drawable", context.getPackageName());
					if (resID == 0)
					{
						resID = R.drawable.night_02d;
					}
				}
				else
				{
					resID = getResources().getIdentifier("day_" + bean.getImage(), "drawable", context.getPackageName());
					if (resID == 0)
					{
						resID = R.drawable.day_02d;
					}
				}

			ImageView icon = (ImageView) llView_WeatherItem.findViewById(R.id.curr_hourly_icon_item);	
			icon.setImageResource(resID);
			// Re-colours the panel for the same isDay on every call.
			setupUIWeatherContainerItem(isDay);			
			 
			llView_WeatherItem.setVisibility(View.VISIBLE);
			final Animation animFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
			llView_WeatherItem.startAnimation(animFadeIn);
			
			
			
		}
	}//END OF setWeatherItem

	public void displayHourlyChart(){
		/*Plotting Temp Graph*/
		createTempGraph(weather);
	}

	/**
	 * Fills the current panel from current_weather_bean, skipping empty fields. It picks the icon
	 * the same way as setWeatherItem, then sets the background and colours for isDay. Temperatures
	 * are rounded, while humidity and wind are shown as received.
	 */
	public void displayCurrentWeather(){
		if (Util.notEmpty(current_weather_bean.getTime())){
			curr_time.setText(current_weather_bean.getTime());
		}
		if (Util.notEmpty(current_weather_bean.getComments())){
			curr_weather_condition.setText(current_weather_bean.getComments());
		}
		if (Util.notEmpty(current_weather_bean.getMinTemp())){
			curr_min_temp.setText(Math.round(Float.parseFloat(current_weather_bean.getMinTemp())) + context.getResources().getString(R.string.degcelcius));
		}
		if (Util.notEmpty(current_weather_bean.getMaxTemp())){
			curr_max_temp.setText(Math.round(Float.parseFloat(current_weather_bean.getMaxTemp())) + context.getResources().getString(R.string.degcelcius));
		}
		if (Util.notEmpty(current_weather_bean.getMain_temp())){
			curr_main_temp.setText(Math.round(Float.parseFloat(current_weather_bean.getMain_temp())) + context.getResources().getString(R.string.degcelcius));
		}
		if (Util.notEmpty(current_weather_bean.getDate())){
			curr_date.setText(current_weather_bean.getDate());
		}
		if (Util.notEmpty(current_weather_bean.getHumidity())){
			curr_humidity_value.setText(current_weather_bean.getHumidity() + "%");
		}
		if (Util.notEmpty(current_weather_bean.getWindSpeed())){
			curr_wind_value.setText(current_weather_bean.getWindSpeed() + " km" + "/h");
		}
		int resID_current=0;
		resID_current=getResources().getIdentifier((isDay ? "day_" : "night_") + current_weather_bean.getImage(), "drawable", context.getPackageName());
		if (resID_current == 0){
			resID_current = isDay ? R.drawable.day_02d : R.drawable.night_02d;
		}
		curr_icon.setImageResource(resID_current);		
		setUIForDayOrNight(isDay);
		
	}


	/*Chart GENERATOR*/
	private void createTempGraph(final  ArrayList< WeatherBean> weatherHourlyList)
	{

		// x values are hours: the first bean's clock hour, then 3 more for each bean, without
		// wrapping. A first time of "14:30" gives 14, 17, 20 and so on up to 35, while the labels
		// show the real clock. The y range is the exact lowest and highest temperature.
		WeatherBean bean = null;	
		int i=0;

		/*TempChart*/
		XYSeries series = new XYSeries("");
		XYSeriesRenderer renderer = new XYSeriesRenderer();

		/*Y_Axis*/
		Double max_y=0.0;
		Double min_y=0.0;

		/*X Values Labels*/
		Double min_x=0.0;
		Double max_x=0.0;

		/*Labels for X Axis*/
		String xGroupLabels[] = new String[20];
		String yGroupLabels[] = new String[20];

		// The swap lists are sorted copies used only to find the minimum and maximum. The unsorted
		// lists keep list order for the labels.
		ArrayList<Double> temp_ListValues = new ArrayList<Double>();
		ArrayList<Double> temp_ListValues_swap = new ArrayList<Double>();

		ArrayList<Double> time_ListValues = new ArrayList<Double>();
		ArrayList<Double> time_ListValues_swap = new ArrayList<Double>();

		try{
			

			/*Temp & Time*/			
			bean = weatherHourlyList.get(0);
		
			
			Double time_now=0.0;
			// A two-digit hour gives the five-character form, such as "14:30". "9:30" has four
			// characters, and its first character is the hour.
			if(bean.getTime24HourFormat().length()==5){
				time_now=Double.parseDouble(bean.getTime24HourFormat().substring(0, 2));
			}
			else{
				time_now=Double.parseDouble(bean.getTime24HourFormat().substring(0, 1));
			}
			
			/*Adding to Graph and Setting Labels*/
			for (WeatherBean cb : weatherHourlyList)
			{
				// x is added before the temperature is parsed. A throw in the loop stops all later
				// points and keeps those already added.
				time_ListValues.add(time_now.doubleValue());				
				temp_ListValues.add(Double.parseDouble(cb.getMain_temp()));				
				// Label text is the first two characters of the 12-hour form plus AM or PM taken
				// from the full time, for example "02" and "PM" on two lines. Labels fill from
				// index 0, so the 20-slot array holds up to 20 points.
				String time_from_list_splitted=cb.getTimetime12Hour().substring(0, 2);
				
					if(cb.getTime().contains("am") || cb.getTime().contains("AM")){
						xGroupLabels[i] = time_from_list_splitted+"\n"+"AM";
					}
					else{
						xGroupLabels[i] = time_from_list_splitted+"\n"+"PM";
					}
				
				yGroupLabels[i]=cb.getMain_temp();
				series.add(time_now.doubleValue(), Double.parseDouble(cb.getMain_temp()));
				time_now=time_now+3;
				i++;
	
			}
		}
		catch(Exception e){
			System.out.print(e.toString());			
		}
		
		
	


		/*Temperature*/
		temp_ListValues_swap.addAll(temp_ListValues);
		// Needs at least one parsed temperature; with none, get(0) throws here, outside the try.
		Collections.sort(temp_ListValues_swap);
		// Subtracting and adding 0.0 leaves no margin, so the highest and lowest points sit on the
		// chart edges.
		min_y = temp_ListValues_swap.get(0)-0.0;
		max_y = temp_ListValues_swap.get(temp_ListValues_swap.size()-1)+0.0;

		/*Time*/
		time_ListValues_swap.addAll(time_ListValues);
		Collections.sort(time_ListValues_swap);
		min_x = time_ListValues_swap.get(0)-0.0;
		max_x = time_ListValues_swap.get(time_ListValues_swap.size()-1)+0.0;





		renderer.setLineWidth(3f);
		// The line is green at night and blue by day, the reverse pairing of the axes below.
		if (!isDay)		{
			renderer.setColor(getResources().getColor(R.color.Green_Day));
		}
		else 		{
			renderer.setColor(getResources().getColor(R.color.Blue_Day));
		}

		renderer.setDisplayBoundingPoints(true);
		renderer.setPointStyle(PointStyle.CIRCLE);
		renderer.setPointStrokeWidth(10);
		renderer.setFillPoints(true);




		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(series);


		XYMultipleSeriesRenderer tempRenderer = new XYMultipleSeriesRenderer();
		tempRenderer.addSeriesRenderer(renderer);
		tempRenderer.setChartTitle("");
		tempRenderer.setYAxisMax(max_y);
		tempRenderer.setYAxisMin(min_y);
		tempRenderer.setXAxisMin(min_x);
		tempRenderer.setXAxisMax(max_x);
		// Zero numeric x labels, so only the text labels added below are drawn, one at each
		// point's x value.
		tempRenderer.setXLabels(0);
		tempRenderer.setDisplayValues(false);




		int count_label=0;
		// time_ListValues and xGroupLabels share index order, so label k goes to the k-th x value.
		for (Double xVal : time_ListValues)
		{     
			tempRenderer.addXTextLabel(xVal, xGroupLabels[count_label]); 		
			count_label=count_label+1;
		}




		// Alpha 0 makes the margins transparent. Background colour 0 below, with
		// setApplyBackgroundColor, does the same for the plot area.
		tempRenderer.setMarginsColor(Color.argb(00, 0xFF, 0, 0));






		// The settings apply in order, so where a property is set twice, the later call decides
		// it.
		tempRenderer.setPanEnabled(false, false);
		tempRenderer.setShowGrid(false);
		tempRenderer.setZoomEnabled(false);
		tempRenderer.setShowLegend(false);
		tempRenderer.setShowLabels(true);
		tempRenderer.setLabelsTextSize(24f);
		tempRenderer.setPanEnabled(false, false);
		tempRenderer.setZoomButtonsVisible(false);
		tempRenderer.setZoomEnabled(false, false);
		tempRenderer.setZoomEnabled(false);
		tempRenderer.setExternalZoomEnabled(false);
		tempRenderer.setShowGridY(false);
		tempRenderer.setShowGridX(false);
		tempRenderer.setShowGrid(true);
		tempRenderer.setFitLegend(true);
		tempRenderer.setInScroll(false);
		tempRenderer.setLegendHeight(30);
		tempRenderer.setXLabelsAlign(Paint.Align.CENTER);
		tempRenderer.setYLabelsAlign(Paint.Align.RIGHT,0);
		tempRenderer.setBackgroundColor(0);

		tempRenderer.setApplyBackgroundColor(true);
		tempRenderer.setScale(2f);
		tempRenderer.setPointSize(10f);





		// Axes and axis labels are white at night and blue by day.
		if (!isDay)		{
			tempRenderer.setAxesColor(Color.WHITE);
			tempRenderer.setXLabelsColor(Color.WHITE);
			tempRenderer.setYLabelsColor(0,Color.WHITE);		
		}
		else 		{
			tempRenderer.setAxesColor(getResources().getColor(R.color.Blue_Day));
			tempRenderer.setXLabelsColor(getResources().getColor(R.color.Blue_Day));
			tempRenderer.setYLabelsColor(0,getResources().getColor(R.color.Blue_Day));
		}


		tempRenderer.setMargins(new int[] { 25, 70, 25, 25 });
		tempRenderer.setTextTypeface("sans_serif", Typeface.NORMAL);
		tempRenderer.setShowGridY(true);
		tempRenderer.setGridColor(getResources().getColor(R.color.Green_Day_Light));		 
		tempRenderer.setYLabelsPadding(20);



		final GraphicalView chartView = ChartFactory.getLineChartView(context, dataset, tempRenderer);
		// The detail panel starts on the second forecast, or on the first when only one hourly
		// entry exists.
		setWeatherItem(weatherHourlyList.get(weatherHourlyList.size() > 1 ? 1 : 0));


		tempRenderer.setClickEnabled(true);
		// A tap asks the view for the point under the last touch. Points were added in list order,
		// so the point index is also the bean's index in weatherHourlyList. When no point is hit,
		// nothing changes.
		chartView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SeriesSelection seriesSelection = chartView.getCurrentSeriesAndPoint();
				if (seriesSelection != null)
				{
					try
					{
						int pointIndex = seriesSelection.getPointIndex();
						int seriesIndex = seriesSelection.getSeriesIndex();
						WeatherBean bean = weatherHourlyList.get(pointIndex);
						if(bean!=null){
							setWeatherItem(bean);
						}
						

					}
					catch (Exception e)
					{
						System.out.print(e.toString());
						e.printStackTrace();
					}
				}
			}
		});
		
		
		// Adds a new chart view to the container on each call. displayHourlyChart runs only on a
		// successful load, after which startTask no longer fetches.
		ll_current_weather_hourlyChart.addView(chartView);
		ll_current_weather_hourlyChart.setVisibility(View.VISIBLE);
		


	}


	private float convertTemp(float temp)
	{
		// Celsius to Fahrenheit, rounded: 25 gives 1.8 × 25 + 32 = 77.
		return (float) (Math.round(1.8 * temp + 32));
	}



	/**
	 * Checks the drawer row, takes the title from the shared module names and closes the drawer.
	 * Position 13 stands for this screen throughout the class.
	 */
	private void selectItem(int position) {
		if(Util.isAlive(context)){
			mDrawerList.setItemChecked(position, true);
			setTitle(mModuleNames[position]);	
			mDrawerLayout.closeDrawer(mDrawerLinear);
		}
	}



	/**
	 * Returns an empty string for a null object or a missing key, so the parsers get empty text
	 * instead of an exception. A key holding a number comes back from getString as its text, such
	 * as "25.3".
	 */
	public String getValue(JSONObject json, String key) throws JSONException
	{
		if (json == null || !json.has(key))
		{
			return "";
		}
		return json.getString(key);
	}


	/**
	 * Must run after setContentView. It binds views and builds the toolbar and drawer toggle, then
	 * ends by starting the fetch, which needs the progress and error sections already bound. Any
	 * exception is printed and leaves the fields after it unset.
	 */
	private void setupUI(){
		try {
			if (Util.isAlive(context))	{


				toolbar = (Toolbar) findViewById(R.id.toolbar);
				setSupportActionBar(toolbar);
				
				actionbar = getSupportActionBar();
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setHomeButtonEnabled(true);


				mModuleNames = Codes.mModuleNames;
				// Index 13 of Codes.mModuleNames is this screen's title. The drawer adapter and
				// selectItem use the same index.
				mTitle = mModuleNames[13];
				mDrawerTitle = getString(R.string.app_name);

				mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
				mDrawerList = (ListView) findViewById(R.id.left_drawer);
				mDrawerLinear = (LinearLayout) findViewById(R.id.slidermenu);


				mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
				nDrawer=new NavigationDrawerAdapterNew(context,13);
				nDrawer.notifyDataSetChanged();
				mDrawerList.setAdapter(nDrawer);
				
				// The toggle shows this screen's title when the drawer closes and the app name
				// when it opens. On opening it also scrolls the list to row 13, and both callbacks
				// refresh the options menu.
				mDrawerToggle = new ActionBarDrawerToggle(this,
						mDrawerLayout,null,R.string.drawer_open, 
						R.string.drawer_close) {
					@Override
					public void onDrawerClosed(View view) {
						actionbar.setTitle(mTitle);
						ActivityCompat.invalidateOptionsMenu(context);
					}

					@Override
					public void onDrawerOpened(View drawerView) {
						actionbar.setDisplayShowTitleEnabled(true);
						actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
						actionbar.setTitle(mDrawerTitle);
						mDrawerList.smoothScrollToPosition(13);
						ActivityCompat.invalidateOptionsMenu(context);
					}
				};
				mDrawerLayout.setDrawerListener(mDrawerToggle);
				
				
				padder = new Padder(context);
				progsection = findViewById(R.id.progSection);
				progress_pv_circular_colors= (ProgressView) findViewById(R.id.progress_pv_circular_colors);
				// The spinner starts here and its section is hidden by onPostExecute.
				progress_pv_circular_colors.start(); //Showing Drawable Spinner...
				
				errsection = findViewById(R.id.errSection);
				
				today_date = (TextView) findViewById(R.id.tvTodaysDate);
				
				curr_icon = (ImageView) findViewById(R.id.curr_icon);

				curr_weather_condition = (TextView) findViewById(R.id.curr_condition);

				curr_max_temp = (TextView) findViewById(R.id.curr_max_temp);
				curr_main_temp = (TextView) findViewById(R.id.curr_main_temp);
				curr_min_temp = (TextView) findViewById(R.id.curr_min_temp);

				curr_humidity_text = (TextView) findViewById(R.id.curr_humidity_text);
				curr_humidity_value = (TextView) findViewById(R.id.curr_humidity_value);

				curr_wind_text = (TextView) findViewById(R.id.curr_wind_text);
				curr_wind_value = (TextView) findViewById(R.id.curr_wind_value);


				curr_date = (TextView) findViewById(R.id.curr_date);
				curr_time = (TextView) findViewById(R.id.curr_time);

				/*Arrows*/
				arrowDown=(ImageView)findViewById(R.id.arrowDown);
				arrowUp=(ImageView)findViewById(R.id.arrowUp);

				
				ll_current_weather = (LinearLayout) findViewById(R.id.ll_bigText);
				ll_humidity_wind = (LinearLayout) findViewById(R.id.ll_humidity_wind);

				// Hidden until a current-weather bean exists; onPostExecute decides.
				ll_current_weather.setVisibility(View.GONE);
				ll_current_weather_hourlyChart = (LinearLayout) findViewById(R.id.ll_hourlyChart);

				text_mumbai=(TextView)findViewById(R.id.text_mumbai);	

				/*Chart 's Container*/
				llView_WeatherItem=(LinearLayout)findViewById(R.id.container_item);

				valTime= (TextView) llView_WeatherItem.findViewById(R.id.hrly_Time_item);

				textWinds= (TextView) llView_WeatherItem.findViewById(R.id.textWind_item);
				valWinds= (TextView) llView_WeatherItem.findViewById(R.id.valWind_item);


				textHumidity= (TextView) llView_WeatherItem.findViewById(R.id.textHumidity_item);
				valHumidity= (TextView) llView_WeatherItem.findViewById(R.id.valHumidity_item);

				
				hourly_main_temp= (TextView) llView_WeatherItem.findViewById(R.id.curr_hourly_main_temp_item);
				curr_hourly_main_temp_forecast= (TextView) llView_WeatherItem.findViewById(R.id.curr_hourly_main_temp_forecast);
				
				
				llmain_background=(RelativeLayout)findViewById(R.id.llMain);
				
				text_mumbai.setTypeface(null, Typeface.BOLD);
				curr_date.setTypeface(null, Typeface.BOLD);
				
				
				   TextView mTextView=(TextView)findViewById(R.id.credits);
			        mTextView.setLinkTextColor(context.getResources().getColor(R.color.white));
			        String s1 = "<html>"+"Credits:    <a href='http://openweathermap.org/city/1275339' "
			                + "style='text-decoration:none'>OpenWeatherMap</a>"+"</html>";
			     
			        // LinkMovementMethod makes the anchor in the HTML text open when tapped.
			        mTextView.setText(Html.fromHtml(s1));
			        mTextView.setMovementMethod(LinkMovementMethod.getInstance());    
			        mTextView.setTypeface(Util.getRegularTypeFace(context));
			        
				
			        /*Calling data*/
				startTask();
			}
		}
		catch (Exception e) 	{
			e.printStackTrace();
		}
		
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

	     try {			       	
				// The toggle handles the home button. Any other item, including menu entries,
				// finishes the activity, and the method returns true in every case.
				if (mDrawerToggle.onOptionsItemSelected(item)) {
					return true;
				}
				else {
					this.finish();
				}
			}catch (Exception e) {e.printStackTrace();}
			return true;
	    }
	


		@Override
		protected void onPostCreate(Bundle savedInstanceState) {
			super.onPostCreate(savedInstanceState);
			// Sync the toggle state after onRestoreInstanceState has occurred.
			mDrawerToggle.syncState();
		}


		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// Passed on so the toggle stays in step with the new configuration.
			mDrawerToggle.onConfigurationChanged(newConfig);
		}

		/* Called whenever we call invalidateOptionsMenu() */
		@Override
		public boolean onPrepareOptionsMenu(android.view.Menu menu) {
			return super.onPrepareOptionsMenu(menu);
		}

		@Override
		public void onPause() {
			super.onPause();

			
		}
		


		
		/*Setup UI functions*/
		public void setUIForDayOrNight(boolean ISDAY){
			
				// Switches the page background, the current panel's text colours and the up and
				// down arrow images, found by drawable name, between the night and day sets.
				String model = Build.MODEL;
				if (!ISDAY)		{
					llmain_background.setBackgroundResource(R.drawable.night);
					
					curr_weather_condition.setTextColor(getResources().getColor(R.color.white));		
					curr_min_temp.setTextColor(getResources().getColor(R.color.Blue_Night));
					curr_max_temp.setTextColor(getResources().getColor(R.color.Blue_Night));
					text_mumbai.setTextColor(getResources().getColor(R.color.white));
					int id_arrow_up_down=getResources().getIdentifier("max_white", "drawable", context.getPackageName());
					arrowUp.setImageResource(id_arrow_up_down);
					id_arrow_up_down=getResources().getIdentifier("min_white", "drawable", context.getPackageName());
					arrowDown.setImageResource(id_arrow_up_down);
					
				}
				else 		{
					llmain_background.setBackgroundResource(R.drawable.day);
					
					
					
					curr_weather_condition.setTextColor(getResources().getColor(R.color.Green_Day));		
					curr_min_temp.setTextColor(getResources().getColor(R.color.Blue_Day));
					curr_max_temp.setTextColor(getResources().getColor(R.color.Blue_Day));
					text_mumbai.setTextColor(getResources().getColor(R.color.Green_Day));
					int id_arrow_up_down=getResources().getIdentifier("max_blue", "drawable", context.getPackageName());
					arrowUp.setImageResource(id_arrow_up_down);
					id_arrow_up_down=getResources().getIdentifier("min_blue", "drawable", context.getPackageName());
					arrowDown.setImageResource(id_arrow_up_down);
				}
			
		}
		
		
		/**
		 * Colours the detail panel and chart container dark-translucent at night or
		 * light-translucent by day, with matching text colours. The current date, time and main
		 * temperature are recoloured too, so each chart tap sets them again.
		 */
		public void setupUIWeatherContainerItem(boolean ISDAY){
			if (!ISDAY)		{
				/*Full Container*/
				llView_WeatherItem.setBackgroundColor(getResources().getColor(R.color.trans_black_social));
				
				ll_current_weather_hourlyChart.setBackgroundColor(getResources().getColor(R.color.trans_black_social_weather));
				valTime.setTextColor(getResources().getColor(R.color.white));
								
				textWinds.setTextColor(getResources().getColor(R.color.Green_Day));
				valWinds.setTextColor(getResources().getColor(R.color.Green_Day));

				textHumidity.setTextColor(getResources().getColor(R.color.Green_Day));
				valHumidity.setTextColor(getResources().getColor(R.color.Green_Day));

				
				hourly_main_temp.setTextColor(getResources().getColor(R.color.white));		
				curr_hourly_main_temp_forecast.setTextColor(getResources().getColor(R.color.white));
				
				/*Other Info*/
				curr_date.setTextColor(getResources().getColor(R.color.Green_Day));
				curr_time.setTextColor(getResources().getColor(R.color.Green_Day));
				curr_main_temp.setTextColor(getResources().getColor(R.color.white));
			}
			else{
				
				/*Full Container*/
				llView_WeatherItem.setBackgroundColor(getResources().getColor(R.color.trans_white_social));			
				ll_current_weather_hourlyChart.setBackgroundColor(getResources().getColor(R.color.trans_white_social_weather));
				valTime.setTextColor(getResources().getColor(R.color.Green_Day));

				
				textWinds.setTextColor(getResources().getColor(R.color.Blue_Day));
				valWinds.setTextColor(getResources().getColor(R.color.Blue_Day));

				textHumidity.setTextColor(getResources().getColor(R.color.Blue_Day));
				valHumidity.setTextColor(getResources().getColor(R.color.Blue_Day));

				
				hourly_main_temp.setTextColor(getResources().getColor(R.color.Blue_Day));			
				curr_hourly_main_temp_forecast.setTextColor(getResources().getColor(R.color.Blue_Day));

				/*Other Info*/
				curr_date.setTextColor(getResources().getColor(R.color.Green_Day));
				curr_time.setTextColor(getResources().getColor(R.color.Green_Day));
				curr_main_temp.setTextColor(getResources().getColor(R.color.Blue_Day));
			}
			
		}
	

}
