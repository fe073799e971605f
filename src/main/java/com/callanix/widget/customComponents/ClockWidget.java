package com.callanix.widget.customComponents;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.callanix.widget.MainActivity;
import com.callanix.widget.R;
import com.callanix.widget.helpers.WeatherAsyncTaskHelper;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * 
 * Main Class that is provided by App.
 * Clock widget provider; the clock itself is drawn by the UpdateService below.
 *
 */
public class ClockWidget extends AppWidgetProvider  implements WeatherAsyncTaskHelper.RefreshInterface {
	
	public static String WIDGET_BUTTON = "android.appwidget.action.WIDGET_BUTTON";
	public static SharedPreferences sharedpreferences;
	public static SharedPreferences.Editor editor;
	public static Context mContext;
	static ClockWidget thisClock;
	
	
	/*
	 * Called when user removes the application's all widgets from homescreen.
	 * Sets the the shared preference variable to false saying that widget's removed from screen.
	 * Also the service that updates the clock is stopped.
	 */
	 @Override
	public void onDisabled(Context context) {
            super.onDisabled(context);            
            // The editor is set up before setWidgetActive, which uses the static editor.
            ClockWidget.sharedpreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        	ClockWidget.editor = sharedpreferences.edit();
              
            /* store that the widget is no longer active */
            setWidgetActive(false);
            
           /* Stop the update service */
            context.stopService(new Intent(context, UpdateService.class));         
	}
	 
	 /*
	  * Called when a user adds an application widget  to homescreen,
	  * Set the shared preference variable saying that widget's active.
	  * Start the service which updates the clock
	  */
	 @Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		
		ClockWidget.sharedpreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ClockWidget.editor = sharedpreferences.edit(); 
        
        setWidgetActive(true);
        // The context and provider are kept statically for refreshWeather. They stay null if
        // onEnabled has not run in this process.
        mContext = context;
        thisClock=this;
        /* start the update service */
        context.startService(new Intent(context, UpdateService.class));
	}
	
	 /*
	  * Called when the application's widgets have to be updated.
	  */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		super.onUpdate(context, appWidgetManager, appWidgetIds);
		  /* start the update service */
		context.startService(new Intent(context, UpdateService.class));
	}
	

	/*
	 * Callback when Weather Update is done 
	 * Start the service to refresh the clock
	 */ 
	@Override
	public void OnRefreshFinish(Context context) {
    	 context.startService(new Intent(context, UpdateService.class));
	} 

	/*
	 * Handles broadcasts. called with every broadcast
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
		/* Called when update button is clicked*/
		if (WIDGET_BUTTON.equals(intent.getAction())) 
        {  
			/*launch weather API call*/
			new WeatherAsyncTaskHelper(context,this);
        }  
	}
	/*
	 * public method that calls an API to fetch weather info.
	 * 
	 * @param void
	 * @return void
	 */
	public static void refreshWeather()
	{
		new WeatherAsyncTaskHelper(mContext,thisClock);
	}
	
	
	

    /*sets preference to true saying widgets's active or inActive dependning on the param.*/
    private void setWidgetActive(boolean val)
    {
    	// commit writes synchronously, so the flag is stored before the service is stopped or
    	// started.
    	editor.putBoolean("widgetactive", val);       
        editor.commit();
    }
    
    /* method to determine HOUR format from system preference*/
    private static boolean is24HourMode(final Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }
    /*
     * 
     * Service that handles all operations related to clock's design. 
     * 
     *
     */
    @SuppressLint("DefaultLocale")
    public static final class UpdateService extends Service {
    	
    	/*variable required for time formatting*/
        private static final IntentFilter intentFilter = new IntentFilter();
        private String AM;
        private String PM;
        private Calendar calendar;

        static {
            // TIME_TICK cannot be declared in the manifest, so it only arrives through this
            // runtime registration while the service is alive.
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }

        /*
         * (non-Javadoc)
         * Callback - Called when the service is created or re created.
         * Initialises the calendar and AM/PM strings and registers the time and network broadcasts.
         * @see android.app.Service#onCreate()
         */
        @Override
        public void onCreate() {
        	 super.onCreate();

            reinit();

            //Register for the required broadcasts; the receiver redraws the clock on every event
        	registerReceiver(timeChangedReceiver, intentFilter);
        }

        /*
         * (non-Javadoc) called when the service is destroyed
         * @see android.app.Service#onDestroy()
         */
        @Override
        public void onDestroy() {
        	 super.onDestroy();
            // The receiver must be unregistered here because it was registered in onCreate, and a
            // service that stays registered leaks it.
            unregisterReceiver(timeChangedReceiver);
        }
        

        
        /**
         * Callback - Called when the service is started. Redraws the clock when started with an intent.
        */
        @Override
        public void onStart(Intent intent, int startId) {
            super.onStart(intent, startId);
            // A null intent means the service was restarted by the system. In that case no redraw
            // happens until the next broadcast.
            if (intent != null) {
                update();
            }
        }
        

        /* 
         * (non-Javadoc) not used currently, not bindable service
         * @see android.app.Service#onBind(android.content.Intent)
         */
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
        

        /*
         * Stores a string value in the shared preferences
         */
        public void shared(String key,String value)
        {
        	
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString(key  , value);
            editor.apply();

            
        }
        /**
         * Redraws the whole widget: background, time, date, temperature, icons and click actions
         * @return void
         */
        private void update() {
            // A new RemoteViews is built on every call and pushed whole at the end. Any view not
            // set here falls back to its layout default.
            RemoteViews v = new RemoteViews(getPackageName(), R.layout.design_1_layout_n);

            /* required for formatting of date - Locale specific */
            final java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
           
            // The shared calendar is set to now on every redraw. The minute check, the time text
            // and the date all read from it.
            calendar.setTimeInMillis(System.currentTimeMillis());
            

            /* shared preferences before anything else*/
            ClockWidget.sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            ClockWidget.editor = sharedpreferences.edit(); 
            
            /*SET DEFAULT WIDGET DESIGN if not set already*/
            if(!sharedpreferences.contains("fontName"))
            {
          
	            ClockWidget.editor.putString("fontName",getResources().getStringArray(R.array.designFont)[0]);            
	            ClockWidget.editor.putString("designColor",getResources().getStringArray(R.array.designColor)[0]);           
	            ClockWidget.editor.putString("designBGPrefix",getResources().getStringArray(R.array.designBackgroundPrefix)[0]);           
	            ClockWidget.editor.putString("designIMGPrefix",getResources().getStringArray(R.array.designImgPrefix)[0]);            
	            ClockWidget.editor.putString("designColorMaxPrefix",getResources().getStringArray(R.array.designImgMask)[0]);
            
	            ClockWidget.editor.apply();
            }
            
            /* Call the weather update every 30 min i.e when minute mod 30 =0.
             * The clock itself is redrawn on every time tick broadcast.
             */
            if(calendar.get(Calendar.MINUTE)%30==0)
            {
            	new WeatherAsyncTaskHelper(this);
            }
            
            
           
            
      
            /* Background image of the selected design */
            int imgID =  getResources().getIdentifier( ClockWidget.sharedpreferences.getString("designBGPrefix", "")+"_bg", "drawable",  getPackageName());
            if(imgID>0)
            {  
            	v.setImageViewResource(R.id.bgID,imgID);
            }
            
            /* get device's  details in order to stretch details on display */
            final DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
            // Approximate physical diagonal in inches: pixel diagonal divided by dpi. For example,
            // 1080x1920 at 480 dpi gives sqrt(1080²+1920²)/480 ≈ 2203/480 ≈ 4.6 inches.
            double screenInches = Math.sqrt(metrics.widthPixels*metrics.widthPixels+metrics.heightPixels*metrics.heightPixels)/metrics.densityDpi;
            
            /* multiplement factor for weateher info*/
            float factor=metrics.density;            

            /* Touchpad and widget size adj*/
            if(screenInches>9)
            {
            		// Above 9 inches the density factor is doubled, so a 2.0 density tablet draws
            		// with factor 4.0. Every size and position below scales by this one factor.
            		factor*=2;
            }
            else if(screenInches>6)
            { 
            	// Between 6 and 9 inches the factor grows by half, so density 2.0 becomes 3.0.
            	// Diagonals of 6 inches or less keep the plain density.
            	factor*= 1.5;
            }
            
            Typeface clock;
            
            // building time
            {
	            
	            /* widget width and height variable*/
	            final float WIDTH=175;
	            final float HEIGHT=50;
	            
	            
	            /* Bitmap image creation and other canvas objects */
	            Bitmap myBitmap = Bitmap.createBitmap((int)(WIDTH * factor+0.5f), (int)(HEIGHT * factor+0.5f), Bitmap.Config.ARGB_4444);
	            Canvas myCanvas = new Canvas(myBitmap);
	            
	            Paint paint = new Paint();
	            // The font asset path comes from preferences. The defaults block above ensures the
	            // path is set before this line runs.
	            clock =  Typeface.createFromAsset(getApplicationContext().getAssets(), ClockWidget.sharedpreferences.getString("fontName", ""));
	            paint.setAntiAlias(true);
	            paint.setSubpixelText(true);
	            paint.setTypeface(clock);
	            paint.setStyle(Paint.Style.FILL);
	            /* font details*/
	            paint.setColor(Color.parseColor(ClockWidget.sharedpreferences.getString("designColor", getString(R.string.defaultDesignColor))));           
	            paint.setTextSize((int)(48*factor + 0.5f));
	            paint.setTextAlign(Paint.Align.CENTER);
	
	            
                // set - Time with respect to device lang
               String time = "";
                if (!is24HourMode(getApplicationContext())) {
                
                    // In 12-hour mode Calendar.HOUR is 0 at noon and at midnight, so 0 is shown as
                    // "12". The hour gets no leading zero in this mode.
                    if (calendar.get(Calendar.HOUR) == 0) {
                        time += "12";
                    } else {
                        time += String.valueOf(calendar.get(Calendar.HOUR));
                    }
                } else {
                    // The 24-hour hour is zero-padded to two digits, so 9 becomes "09" while 13
                    // stays "13".
                    if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                        time += "0";
                    }
                    time += String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
                }
  
                time += ":";
                // Minutes are always padded to two digits, so 7 becomes "07".
                if (calendar.get(Calendar.MINUTE) < 10) {
                    time += "0";
                }
                time += String.valueOf(calendar.get(Calendar.MINUTE));
              
                
                /* handle for AM/pm */
                if (!is24HourMode(getApplicationContext())) {
                	/*center alignment logic*/
                	Rect bounds = new Rect();
                	// The bounds of the large time text are measured before the text size shrinks.
                	// The AM/PM marker is then placed from those bounds.
                	paint.getTextBounds(time, 0, time.length(), bounds);
                	Rect bounds1 = new Rect();
                	
                   // AM_PM is Calendar.AM before noon. AM and PM come from reinit, so reinit must
                   // have run before update.
                   final String timeStamp = (calendar.get(Calendar.AM_PM) == Calendar.AM) ? AM : PM;
                   
                   /*Draw on bitmap*/
                   myCanvas.drawText(time, (int)(77*factor + 0.5f), 47.0f*factor+0.5f , paint); 
                   
                   // The AM/PM marker is drawn smaller and left-aligned. This changes the shared
                   // paint, so the time must already be drawn.
                   paint.setTextSize((int)(14*factor + 0.5f));
                   paint.getTextBounds(timeStamp , 0, timeStamp.length(), bounds1);        
                   paint.setTextAlign(Paint.Align.LEFT);
    
                   // The marker starts 3*factor right of the time's right edge (centre plus half
                   // its width). Its baseline is raised by the time height minus the marker
                   // height, which aligns the top of the marker with the top of the digits.
                   myCanvas.drawText(timeStamp,(int)(77*factor + 0.5f) + bounds.width()/2+(3*factor + 0.5f),47.0f*factor+0.5f-bounds.height()+bounds1.height(), paint);               
                }
                /*to support 24hr*/
                else
                {
                    /*draw on bitmap*/
                	myCanvas.drawText(time, (int)(87*factor + 0.5f),47.0f*factor+0.5f , paint); 
                }
                
                /*cast to ImageView*/
                v.setImageViewBitmap(R.id.timeI,myBitmap);
            }
            
            /*date and temperature*/
            {	           
                
                // The date strip is 82x10 in units of factor. The baseline sits at the bottom
                // edge, so descenders may be clipped.
                Bitmap myBitmap1 = Bitmap.createBitmap((int)(82 * factor+0.5f), (int)(10 * factor+0.5f), Bitmap.Config.ARGB_4444);
    	        Canvas myCanvas1 = new Canvas(myBitmap1);
    			Paint paint1 = new Paint();
    			paint1.setAntiAlias(true);
				paint1.setSubpixelText(true);
				paint1.setTypeface(clock);
    			paint1.setTextSize(12*factor + 0.5f);
    			
    	        paint1.setColor(Color.parseColor( ClockWidget.sharedpreferences.getString("designColor", getString(R.string.defaultDesignColor))));
    	        paint1.setTextAlign(Paint.Align.LEFT);
    	        
    	        /* Draw the calculated date to text. Positiom of the date is set in X axis*/
    	        myCanvas1.drawText(dateFormat.format(calendar.getTime()), 0,(int)(10 * factor+0.5f), paint1);
    	        /*cast to ImageView*/
    	        v.setImageViewBitmap(R.id.dateI,myBitmap1);
    	      
    			
    	      	/* draw weather String from shared preference along and draw/cast to imageView*/
	  			Bitmap myBitmap2 = Bitmap.createBitmap((int)(90 * factor+0.5f), (int)(25 * factor+0.5f), Bitmap.Config.ARGB_4444);
		        Canvas myCanvas2 = new Canvas(myBitmap2);
    			Paint paint2 = new Paint();
    			paint2.setAntiAlias(true);
				paint2.setSubpixelText(true);
				paint2.setTypeface(clock);
				paint2.setTextSize(26*factor + 0.5f);
	             paint2.setColor(Color.parseColor(ClockWidget.sharedpreferences.getString("designColor", getString(R.string.defaultDesignColor))));
	             paint2.setTextAlign(Paint.Align.LEFT);
    				
	            // The temperature text is read from preferences. It shows as empty until a weather
	            // fetch has stored a value.
	            myCanvas2.drawText(ClockWidget.sharedpreferences.getString("designtempvalue",""),0, (int)(23* factor+0.5f), paint2);
	            /*cast to ImageView*/
	            v.setImageViewBitmap(R.id.tempI,myBitmap2);
			}

            
            /* Weather image identification and casting as resource and casting it to imageView*/
            imgID = getResources().getIdentifier(ClockWidget.sharedpreferences.getString("designIMGPrefix", "")+ClockWidget.sharedpreferences.getString("designtempicon", "_01d"),  "drawable",  getPackageName());
            Log.d("click",ClockWidget.sharedpreferences.getString("designIMGPrefix", "")+ClockWidget.sharedpreferences.getString("designtempicon", "_01d") + "  "+String.valueOf(imgID));    
            if(imgID>0)
            {
            	v.setViewVisibility(R.id.imageWeather,View.VISIBLE);
            	// The mask value "none" means the drawable is used as is. Any other value must be
            	// a colour string that Color.parseColor accepts.
            	if(ClockWidget.sharedpreferences.getString("designColorMaxPrefix", "").equalsIgnoreCase("none"))
            		v.setImageViewResource(R.id.imageWeather, imgID);
            	else
            		v.setImageViewBitmap(R.id.imageWeather, createMaskBitmap(imgID,ClockWidget.sharedpreferences.getString("designColorMaxPrefix", "")));
            }
            else
            { 
            	v.setViewVisibility(R.id.imageWeather,View.INVISIBLE);
            }
            
            
            /*info icon*/
            imgID = getResources().getIdentifier(ClockWidget.sharedpreferences.getString("designIMGPrefix", "")+"_info", "drawable",  getPackageName());

            if(imgID>0)
            {      
            	
            	if(ClockWidget.sharedpreferences.getString("designColorMaxPrefix", "").equalsIgnoreCase("none"))
            		v.setImageViewResource(R.id.InfoImage, imgID);
            	else
            		v.setImageViewBitmap(R.id.InfoImage, createMaskBitmap(imgID,ClockWidget.sharedpreferences.getString("designColorMaxPrefix", "")));            		
            }
                    	
            /*reload icon casting*/
            imgID = getResources().getIdentifier(ClockWidget.sharedpreferences.getString("designIMGPrefix", "")+"_refresh", "drawable",  getPackageName());

            if(imgID>0)
            {  
            
            	if(ClockWidget.sharedpreferences.getString("designColorMaxPrefix", "").equalsIgnoreCase("none"))
                	v.setImageViewResource(R.id.imageRefresh, imgID);
                else
                	v.setImageViewBitmap(R.id.imageRefresh, createMaskBitmap(imgID,ClockWidget.sharedpreferences.getString("designColorMaxPrefix", "")));
            	}
           
            
            
            /*ONCLICK ACTIONS- weather and details */           
            
            /*REFRESH ONCLICK*/
            Intent in = new Intent(ClockWidget.WIDGET_BUTTON);
	        // Request code 0 with FLAG_UPDATE_CURRENT reuses one broadcast PendingIntent across
	        // redraws. The receiver matches it by the WIDGET_BUTTON action.
	        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(),0, in, PendingIntent.FLAG_UPDATE_CURRENT);
	        v.setOnClickPendingIntent(R.id.imageRefresh,pi);
            
           /*Open app on Click*/
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
	            intent.putExtra("appWidgetId", 1);
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            // The intent is stored as its own URI in the data field. This makes it distinct
	            // under Intent.filterEquals, so the activity PendingIntent does not collapse with
	            // other intents that differ only in extras.
	            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            final PendingIntent pendIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            v.setOnClickPendingIntent(R.id.InfoImage,pendIntent);            
	        v.setOnClickPendingIntent(R.id.timeI,pendIntent);
	        v.setOnClickPendingIntent(R.id.dateI,pendIntent);
	        v.setOnClickPendingIntent(R.id.tempI,pendIntent);
	        v.setOnClickPendingIntent(R.id.imageWeather,pendIntent);
	        

            ComponentName cn = new ComponentName(this, ClockWidget.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            // The update targets the provider component, so every instance of the widget gets the
            // same views.
            manager.updateAppWidget(cn, v);
        }
        
        
        /**
         * Colors a drawable with the given color, keeping the drawable's alpha as mask.
         * Returns a newly created bitmap according to the user theme preference.
         *   
         * @param resourceId: Drawable Resource that  has to be modified
         * @param maskColor : Color for the image
         * @return modified image
         */
        public Bitmap createMaskBitmap(int resourceId,String maskColor)
        {
        	if(resourceId > 0)
        	{
			Bitmap bm= BitmapFactory.decodeResource(this.getResources(),resourceId);
			// A solid bitmap of the mask colour, the same size as the source, is drawn first as
			// the destination.
			Bitmap colorBitmap = Bitmap.createBitmap(bm.getWidth(),bm.getHeight(), Bitmap.Config.ARGB_4444);
			colorBitmap.eraseColor(Color.parseColor(maskColor));
		    Bitmap bitmap = Bitmap.createBitmap(bm.getWidth(),bm.getHeight(), Bitmap.Config.ARGB_4444);
			Canvas c= new Canvas(bitmap);

			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setFilterBitmap(true);
			p.setDither(false);

	        Matrix matrix = new Matrix();
	        // Both bitmaps share the same size, so this scale is always 1.
	        matrix.postScale((float)bm.getWidth()/(float)colorBitmap.getWidth(), (float)bm.getHeight()/(float)colorBitmap.getHeight());
	        c.drawBitmap(colorBitmap, matrix, p);

	         
	         
	        Matrix matrix1 = new Matrix();	 
	        // DST_IN keeps the destination colour where the source is opaque. The result is the
	        // icon's shape filled with the mask colour.
	        Xfermode xMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	        p.setXfermode(xMode);
	        c.drawBitmap(bm, matrix1, p);
	        
	        /*recycle bitmaps*/
	        if(null != bm )
	        	bm.recycle();
	        if(null != colorBitmap )
	        	colorBitmap.recycle();
	        
	        return bitmap;
        	}
        	else
        	{
        		return null;
        	}
        }
        
        /*
         * Called at onCreate and on time changes to reset the calendar and get the AM/PM strings
         * with respect to device's locale
         */
        @SuppressLint("DefaultLocale")
        private void reinit() {
	            // The AM/PM strings follow the default locale when reinit runs and are lowercased.
	            // A locale change takes effect only on the next reinit.
	            final String[] strings = new DateFormatSymbols().getAmPmStrings();

	            calendar = Calendar.getInstance();
	
	            AM = strings[0].toLowerCase();
	            PM = strings[1].toLowerCase();
        	}
        
      	private static boolean is24HourMode(final Context context) {
                        return android.text.format.DateFormat.is24HourFormat(context);
        }
      	
      	
      	/*Broadcast Reciever object used for date, time, network broadcast events, registered in onCreate; TIME_TICK arrives every minute */
        private final BroadcastReceiver timeChangedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();

                    // On a clock, timezone or date change, the calendar is recreated so it picks
                    // up the new zone. In every case the widget is redrawn afterwards.
                    if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED) || action.equals(Intent.ACTION_DATE_CHANGED)) {
                    	//reinitialise all constants
                    	reinit();
                    } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && isOnline(context))
                    {
                    	// A weather fetch runs only when a connectivity broadcast arrives while
                    	// connected. It uses thisClock, which is set only in onEnabled and may be
                    	// null in a fresh process.
                    	new WeatherAsyncTaskHelper(getApplicationContext(),thisClock);                    	
                    }
                    update();
                }
        };
        /*check if net connect is there before launching weather check after a net broadcast*/
        public boolean isOnline(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected())
            {
                return true;
            }
            else
            	return false;   
        }
    }      
}
