/*
 * Runs the main menu screen of an IPTV client and starts the chain of background services that
 * loads account, channel, guide and update data into the shared SingletonFetchAPI instance.
 * onCreate builds one result receiver per service, stores screen and guide-column sizes in the
 * shared instance, then starts the system service if the network is up. Each result starts the
 * next step: a system result starts the account service, and the first background account result
 * while the shared online flag is false starts the channel, EPG and update services, marks the
 * session online, arms a 15-minute refresh and shows a loading dialog that the EPG result
 * dismisses. The menu buttons open other activities, and the TV button goes through the favorite
 * service, whose foreground result opens live TV. A connectivity receiver, registered only between
 * onResume and onPause, restarts the chain when the network comes back while the flag is still
 * false.
 */
package eu.evvoza.iptv.arabictvlight;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import eu.evvoza.iptv.arabictvlight.EPG.EPGListMainFragmentHorizontal;
import eu.evvoza.iptv.arabictvlight.LiveTV.VideoMainActivity;
import eu.evvoza.iptv.arabictvlight.Network.NetworkChecker;
import eu.evvoza.iptv.arabictvlight.Radio.RadioActivity;
import eu.evvoza.iptv.arabictvlight.Settings.SettingsActivity;
import eu.evvoza.iptv.arabictvlight.data.DatabaseHelper;
import eu.evvoza.iptv.arabictvlight.applications.ApplicationActivity;
import eu.evvoza.iptv.arabictvlight.messages.MessagesActivity;
import eu.evvoza.iptv.arabictvlight.models.ModelAccount;
import eu.evvoza.iptv.arabictvlight.news.NewsActivity;
import eu.evvoza.iptv.arabictvlight.receivers.AccountReceiver;
import eu.evvoza.iptv.arabictvlight.receivers.ChannelReceiver;
import eu.evvoza.iptv.arabictvlight.receivers.EPGReceiver;
import eu.evvoza.iptv.arabictvlight.receivers.FavoriteReceiver;
import eu.evvoza.iptv.arabictvlight.receivers.SystemReceiver;
import eu.evvoza.iptv.arabictvlight.receivers.UpdateReceiver;
import eu.evvoza.iptv.arabictvlight.service.AccountService;
import eu.evvoza.iptv.arabictvlight.service.ChannelService;
import eu.evvoza.iptv.arabictvlight.service.EPGService;
import eu.evvoza.iptv.arabictvlight.service.FavoriteService;
import eu.evvoza.iptv.arabictvlight.service.SystemService;
import eu.evvoza.iptv.arabictvlight.service.UpdateService;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * The startXService methods put the matching receiver field into their Intent, so the setup
 * methods called in onCreate must run before any service is started or the extra carries null.
 */
public class MainFragmentActivity extends AppCompatActivity {

	/**
	 * Application context saved in onCreate and read by isMobileDataEnabled, which therefore
	 * depends on onCreate having run first.
	 */
	private static Context appContext;
	private ChannelReceiver channelReceiver;
	private AccountReceiver accountReceiver;
	private FavoriteReceiver favoriteReceiver;
	private EPGReceiver epgReceiver;
	private SystemReceiver systemReceiver;
	private UpdateReceiver updateReceiver;
	/**
	 * Created only by showLoadingDialog on the account receiver's first online path; the EPG
	 * receiver dismisses it.
	 */
	private ProgressDialog progressDialog = null;
	private ProgressBar progressBar = null;
	private ImageView backgroundImage = null;
	private ImageView companyLogo = null;
	/**
	 * Guide hour columns whose pixel widths are copied into the shared instance once layout has
	 * measured them; column 01 also gives the width of one minute.
	 */
	private LinearLayout epgHour00Layout = null;
	private LinearLayout epgHour01Layout = null;
	private LinearLayout epgHour02Layout = null;
	private LinearLayout epgHour03Layout = null;
	private LinearLayout epgHour04Layout = null;
	/**
	 * True between onResume and onPause; refresh ticks that fire while it is false skip the
	 * account refresh but keep the timer running.
	 */
	private boolean isResumed;
	/**
	 * Holds the self-reposting refresh runnable; onDestroy clears every callback on it.
	 */
	private final Handler refreshHandler = new Handler();
	/**
	 * Shared state read by the receivers; its online flag picks which branch each result takes and
	 * is cleared in onCreate and on a confirmed reload.
	 */
	SingletonFetchAPI	api	= SingletonFetchAPI.getInstance();
	
	// check constantly if internet is on
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		// Runs on every connectivity change while resumed and restarts the system service only
		// when a network is present and the session is not yet online, so an already loaded
		// session is not fetched again.
		public void onReceive(Context context, Intent intent)
		{
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			String ifConnectedTo = "Network: " + connMgr.getActiveNetworkInfo();
			System.out.println(ifConnectedTo);
			
			if(isNetworkConnected() && ! api.isOnline()) {
				startSystemService(true);
			}
			
		}
		
	};//end networkReceiver
	
	// online pop-up dialog box
	private void showAlertDialog(Context context, String title, String message, Boolean status){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message)
			.setTitle(title);
			// Only messages containing "internet" get a settings button, so bTV's no-connection
			// alert offers it while the account alert has only CANCEL.
			if(message.contains("internet")){
				builder.setPositiveButton("INTERNET SETTINGS",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Opens the system settings and closes this screen, so the app starts
						// again from onCreate afterwards.
						startActivity(new Intent(Settings.ACTION_SETTINGS));
						dialog.cancel();
						finish();
					}
				});
			}
			
			builder.setNegativeButton("CANCEL",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
	}//end online pop-up dialog box
	
	//************* updater code ***********************
	private void installApk(String savePath) {
		// The path comes from the update receiver's "path" result value.
		File fileLocation = new File(savePath);
		
		Intent apkinstall = new Intent(Intent.ACTION_VIEW);
		// From Android 7 on a file: URI may not leave the app; the installer reads it through the FileProvider
		Uri apkUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", fileLocation) : Uri.fromFile(fileLocation);
		// The MIME type marks the data as an APK so the system package installer handles the
		// Intent.
		apkinstall.setDataAndType(apkUri, "application/vnd.android.package-archive");
		apkinstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The read grant lets the installer open the FileProvider content URI, which it otherwise
		// could not read; the ".fileprovider" authority must match a provider declared for this
		// package or getUriForFile throws.
		apkinstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
		startActivity(apkinstall);
	}//************************** END OF updater code *******************************************
	
	
	// Send screen metrics
	private void sendScreenMetrics(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		String logical_density = Integer.toString(metrics.densityDpi);
		// Raw pixel size as text, for example "1920x1080".
		String phisical_screen_size_dpi = Integer.toString(metrics.widthPixels) + "x" + Integer.toString(metrics.heightPixels);
		// Converts pixels to dp from the physical dpi: 1920 px at an xdpi of 320 gives 1920 * 160
		// / 320 = 960; the product is an int and the division by the float dpi yields a float.
		float width  = metrics.widthPixels * DisplayMetrics.DENSITY_DEFAULT/ metrics.xdpi;
		float height = metrics.heightPixels * DisplayMetrics.DENSITY_DEFAULT/ metrics.ydpi;
		// Each dp value is cut to an int and then printed as a float, so 960.7 by 540.2 becomes
		// "960.0x540.0".
		String render_screen_size_dpi  = Float.toString((int) width) + "x" + Float.toString((int) height);
		
		api.setScreenHeight(metrics.heightPixels);
		api.setScreenWidth(metrics.widthPixels);
		api.setScreenHeightDp(height);
		api.setScreenWidthDp(width);
		api.setDensityDpi(logical_density);
		api.setScreenResolution(phisical_screen_size_dpi);
		api.setScreenSizeDp(render_screen_size_dpi);
	}
	
	// Check if we have internet connection
	private boolean	isNetworkConnected(){
		// Built on the application context so the checker does not hold this activity.
		NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
		return networkChecker.isConnected();
	}
	
	// epg hour widths
	private void updateEpgWidths() {
		// Must run after layout, since getWidth returns 0 for views not yet measured; onCreate
		// posts it to a view for that reason.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdfMinute = new SimpleDateFormat("mm");
		String strMinute = sdfMinute.format(cal.getTime());
		
		api.setEpgHour00Width(epgHour00Layout.getWidth());
		api.setEpgHour01Width(epgHour01Layout.getWidth());
		api.setEpgHour02Width(epgHour02Layout.getWidth());
		api.setEpgHour03Width(epgHour03Layout.getWidth());
		api.setEpgHour04Width(epgHour04Layout.getWidth());
		
		// The "mm" pattern gives two digits, so "07" parses to 7.
		int currentMinute = Integer.parseInt(strMinute);
		// Integer division drops the remainder: a 600 px or a 650 px hour column both give 10 px
		// per minute.
		int onemin = epgHour01Layout.getWidth() / 60;
		int timeLinePosition = (onemin * currentMinute) + epgHour00Layout.getWidth();
		api.setEpgMinuteWidth(onemin);
		
	}
	
	// Welcome message
	private void showWelcomeMessage() {
		// Greets with the user name the account service placed in the shared instance.
		Toast toast = Toast.makeText(MainFragmentActivity.this,"Welcome "+api.getUserName()+"!", Toast.LENGTH_LONG);
		toast.show();
	}
	
	// Loading dialog
	private void showLoadingDialog() {
		// Not cancelable and indeterminate, so it blocks the screen until the EPG receiver
		// dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading please wait...");
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}
	
	// if network connected -> fetch API data
	private void connectIfOnline() {
		// When offline nothing starts here; the connectivity receiver starts the chain once a
		// network appears while the screen is resumed.
		if (isNetworkConnected() ) {
			startSystemService(true);
		}
	}
	
	// Exit app dialog
	private void confirmReload() {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Reload Application")
		.setMessage("Are you sure you want to reload this Application?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing the online flag before finishing makes the next startup's results take
				// the first-connection branches again.
				api.setOnline(false);
				finish();
			}
		})
		.setNegativeButton("No", null)
		.show();
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private boolean isMobileDataEnabled(){
		ConnectivityManager connectivityManager;
		boolean mobileDataEnabled = false; // Assume disabled
		connectivityManager = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// The runtime class of the manager is used because getDeclaredMethod searches only
			// that exact class, not its superclasses.
			Class cmClass = Class.forName(connectivityManager.getClass().getName());
			
			// The method is looked up by name through reflection; any exception, including a
			// missing method or a failed invoke, leaves the false default.
			Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true); // Make the method callable
			// get the setting for "mobile data"
			mobileDataEnabled = (Boolean)method.invoke(connectivityManager);			
		} catch(Exception e) {
			
		}
		return mobileDataEnabled;
	}
	
	private void loadBackgroundImages(){
		DatabaseHelper db = DatabaseHelper.getInstance(MainFragmentActivity.this);
		// Only the first stored account supplies images.
		List<ModelAccount> account = db.getAllAccounts();
		
		// The count check keeps get(0) from running on an empty list.
		if (db.getAccountCount() != 0) {
			// The company logo loads only when a background image is set; with an empty or null
			// background neither view changes.
			if (account.get(0).getStbBGImage() != null && !account.get(0).getStbBGImage().isEmpty()) {
				// DiskCacheStrategy.ALL keeps the downloaded images on disk, so the repeated calls
				// from each refresh can reuse them.
				Glide.with(this).load(account.get(0).getStbBGImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(backgroundImage);
				Glide.with(this).load(account.get(0).getCompany_icon()).diskCacheStrategy(DiskCacheStrategy.ALL).into(companyLogo);
			}
		}
	}
	
	//method to switch to live TV
	private void openLiveTV(){
		Intent liveTV = new Intent(this,VideoMainActivity.class);
		startActivity(liveTV);
	}
	
	/*
	* API autorefresh after 15min
	*/
	private void startRefreshTimer() {
		// 900000 ms is 15 minutes.
		final long period = 900000;
		
		refreshHandler.postDelayed(new Runnable() {
			public void run() {
				if (isResumed){
					// The session is already online at this point, so the account receiver takes
					// its second branch and only reloads the images.
					startAccountService(true);
					//TODO: check if we have internet
				}
				// The runnable reposts itself after every tick, even while paused; the chain ends
				// only when onDestroy clears the handler.
				refreshHandler.postDelayed(this, period);
			}
		}, period);
	}
	
	/**
	 * The channel receiver branches on the "background" and "syncStatus" values in the result
	 * bundle: foreground opens live TV and a sync status also starts the favorite service.
	 */
	public void startChannelService(boolean background, boolean sync){
		System.out.println("ChannelService -> onStartService");
		Intent channelService = new Intent(MainFragmentActivity.this, ChannelService.class);
		channelService.putExtra("background",background);
		channelService.putExtra("receiver", channelReceiver);
		channelService.putExtra("sync",sync);
		startService(channelService);					
	}
	
	public void startAccountService(boolean background){
		System.out.println("AccountService -> onStartService");
		Intent accountService = new Intent(MainFragmentActivity.this, AccountService.class);
		accountService.putExtra("username","username");
		accountService.putExtra("password","password");
		accountService.putExtra("background",background);
		accountService.putExtra("receiver", accountReceiver);
		startService(accountService);
	}
	
	
	/**
	 * <h1>APPLICATIONS</h1>
	 * This button runs when pressed
	 * APPLICATIONS from the main menu
	 */
	public void bApplications(View view){
		Intent Applications = new Intent(MainFragmentActivity.this, ApplicationActivity.class);
		startActivity(Applications);
	}
	
	/**
	 * <h1>SETTINGS</h1>
	 * This button runs when pressed
	 * Settings from the main menu
	 */
	public void bSettings(View view){
		Intent Settings = new Intent(MainFragmentActivity.this, SettingsActivity.class);
		startActivity(Settings);
	}
	
	/**
	 * <h1>GUIDE</h1>
	 * This button runs when pressed
	 * Open the programme guide from the main menu
	 */
	public void bGuide(View view){
		Intent Guide = new Intent(MainFragmentActivity.this, EPGListMainFragmentHorizontal.class);
		startActivity(Guide);
	}
	
	/**
	 * <h1>RADIO</h1>
	 * This button runs when pressed
	 * Open the Radio activity from the main menu
	 */
	public void bRadio(View view){
		Intent Radio = new Intent(MainFragmentActivity.this, RadioActivity.class);
		startActivity(Radio);
	}
	
	/**
	 * <h1>MESSAGES</h1>
	 * This button runs when pressed
	 * Open the Messages activity from the main menu
	 */
	public void bMessages(View view){
		Intent Messages = new Intent(MainFragmentActivity.this, MessagesActivity.class);
		startActivity(Messages);
	}
	
	/**
	 * <h1>NEWS</h1>
	 * This button runs when pressed
	 * Open the News activity from the main menu
	 */
	public void bNews(View view){
		Intent News = new Intent(MainFragmentActivity.this, NewsActivity.class);
		startActivity(News);
	}
	
	/**
	 * <h1>TV</h1>
	 * This button runs when pressed
	 * Open the Live TV activity from the main menu
	 */
	public void bTV(View view){
		// Live TV needs both a network and an account status equal to "200", compared as text
		// without regard to case.
		if (isNetworkConnected() ) {
			if(api.getAccountStatus().equalsIgnoreCase("200")) {
				// Started in the foreground so that its result opens live TV.
				startFavoriteService(false);
			} else {
				showAlertDialog(MainFragmentActivity.this, "Account Alert", "Your Account is not Active Please Contact Customer care, ERROR: 903", false);
			}
		} else {
			// The message contains "internet", so this alert also offers the settings button.
			showAlertDialog(MainFragmentActivity.this, "No Internet Connection","You don't have internet connection. Please check your Settings and restart our application, ERROR: 900", false);
			Toast.makeText(this, "No Internet, please check your connection!", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
	// Services
	
	public void startEpgService(boolean background){
		System.out.println("EPGService -> onStartService");
		Intent epgService = new Intent(MainFragmentActivity.this, EPGService.class);
		epgService.putExtra("background",background);
		epgService.putExtra("receiver", epgReceiver);
		startService(epgService);
	}
	
	
	/**
	 * Background results only log; a foreground result opens live TV.
	 */
	public void startFavoriteService(boolean background){
		System.out.println("FavoriteService -> onStartService");
		Intent favoriteService = new Intent(MainFragmentActivity.this, FavoriteService.class);
		favoriteService.putExtra("background",background);
		favoriteService.putExtra("receiver", favoriteReceiver);
		startService(favoriteService);
	}
	
	
	/**
	 * Entry point of the load chain, called from onCreate and from the connectivity receiver.
	 */
	public void startSystemService(boolean background){
		System.out.println("SystemService -> onStartService");
		Intent systemService = new Intent(MainFragmentActivity.this, SystemService.class);
		systemService.putExtra("background",background);
		systemService.putExtra("receiver", systemReceiver);
		startService(systemService);
	}
	
	
	
	/**
	 * A result with "update" set installs the APK at the returned path.
	 */
	public void startUpdateService(boolean background){
		System.out.println("UpdateService -> onStartService");
		Intent updateService = new Intent(MainFragmentActivity.this, UpdateService.class);
		updateService.putExtra("background",background);
		updateService.putExtra("receiver", updateReceiver);
		startService(updateService);
	}
	
	// Receivers
	
	public void setupSystemServiceReceiver(){
		
		System.out.println("SystemService -> setupSystemServiceReceiver");
		// The receiver is given a Handler created on the main thread, so its listener's UI calls
		// run on that thread.
		systemReceiver = new SystemReceiver(new Handler());
		systemReceiver.setListener(new SystemReceiver.SystemListener() {
			@Override
			public void onResult (int resultCode, Bundle resultData) {
				if (resultCode == RESULT_OK) {
					String resultValue = resultData.getString("resultValue");
					boolean background = resultData.getBoolean("background");
					
					// Both branches start the account service in the background and mark the
					// system updated; they differ only in the logged label.
					if(background && ! api.isOnline())
					{
						startAccountService(true);
						api.setSystemUpdated(true);
						System.out.println("STATUS: case 1.1 -> " + api.isOnline());
					} else {
						startAccountService(true);
						api.setSystemUpdated(true);
						System.out.println("STATUS: case 1.2 -> " + api.isOnline());
					}
					
				}
			}
		});
	}
	
	
	public void setupAccountServiceReceiver(){
		System.out.println("AccountService -> setupAccountServiceReceiver");
		accountReceiver = new AccountReceiver(new Handler());
		accountReceiver.setListener(new AccountReceiver.AccountListener() {
			@Override
			public void onResult (int resultCode, Bundle resultData) {
				if (resultCode == RESULT_OK) {
					String resultValue = resultData.getString("resultValue");
					boolean background = resultData.getBoolean("background");
					
					// First-load path: after onCreate cleared the online flag, the system result
					// starts a background account fetch, whose result arrives here and fetches the
					// rest of the data.
					if(background && ! api.isOnline())
					{
						showWelcomeMessage();
						loadBackgroundImages();
						startRefreshTimer();
						startChannelService(true, false);
						startEpgService(true);
						startUpdateService(true);
						// Setting the flag here sends later account results, from the refresh
						// timer or a reconnect, to the second branch, so services, timer and
						// welcome message are not started twice.
						api.setOnline(true);
						api.setAccountUpdated(true);
						System.out.println("STATUS: case 2.1 -> " + api.isOnline());
						// The dialog stays up until the EPG receiver gets a background or failed
						// result.
						showLoadingDialog();
					} else {
						loadBackgroundImages();
						api.setAccountUpdated(true);
						System.out.println("STATUS: case 2.2 -> " + api.isOnline());
					}
					
				}
			}
		});
	}
	
	
	public void setupChannelServiceReceiver(){
		System.out.println("ChannelService -> setupChannelServiceReceiver");
		channelReceiver = new ChannelReceiver(new Handler());
		channelReceiver.setListener(new ChannelReceiver.ChannelListener() {
			@Override
			public void onResult (int resultCode, Bundle resultData) {
				if (resultCode == RESULT_OK) {
					String resultValue = resultData.getString("resultValue");
					boolean background = resultData.getBoolean("background");
					boolean syncStatus = resultData.getBoolean("syncStatus");

					//FORCE SYNC PROCCESS
					if(syncStatus) {
						startFavoriteService(true);
					}

					// A foreground result opens live TV; in both cases the channel data is marked
					// updated.
					if(! background) {
						openLiveTV();
						api.setChannelsUpdated(true);
					} else {
						api.setChannelsUpdated(true);
					}
				}
			}
		});
	}
	
	
	public void setupEPGServiceReceiver(){
		System.out.println("EPGService -> setupEPGServiceReceiver");
		epgReceiver = new EPGReceiver(new Handler());
		epgReceiver.setListener(new EPGReceiver.EPGListener() {
			@Override
			public void onResult (int resultCode, Bundle resultData) {
				if (resultCode == RESULT_OK) {
					String resultValue = resultData.getString("resultValue");
					boolean background = resultData.getBoolean("background");
					
					// Only the background path, the one started with the loading dialog, dismisses
					// the dialog on success.
					if(!background)
					{
						api.setEpgUpdated(true);
					} else {
						progressDialog.dismiss();
						api.setEpgUpdated(true);
					}
				} else {
					// A failed result also dismisses the dialog so the screen is not left blocked.
					progressDialog.dismiss();
				}
			}
		});
	}
	
	
	public void setupFavoriteServiceReceiver(){
		System.out.println("FavoriteService -> setupFavoriteServiceReceiver");
		favoriteReceiver = new FavoriteReceiver(new Handler());
		favoriteReceiver.setListener(new FavoriteReceiver.FavoriteListener() {
			@Override
			public void onResult (int resultCode, Bundle resultData) {
				if (resultCode == RESULT_OK) {
					String resultValue = resultData.getString("resultValue");
					boolean background = resultData.getBoolean("background");
					
					if(!background)
					{
						openLiveTV();
					} else {
						System.out.println("FavoriteService -> Updated in the background");
					}
				}
			}
		});
	}
	
	
	public void setupUpdateServiceReceiver(){
		System.out.println("UpdateService -> setupSystemServiceReceiver");
		updateReceiver = new UpdateReceiver(new Handler());
		updateReceiver.setListener(new UpdateReceiver.UpdateListener() {
			@Override
			public void onResult (int resultCode, Bundle resultData) {
				if (resultCode == RESULT_OK) {
					String resultValue = resultData.getString("resultValue");
					boolean background = resultData.getBoolean("background");
					boolean isUpdate = resultData.getBoolean("update");
					String desiredPath = resultData.getString("path");
					
					// The install prompt opens as soon as an update is reported, whether or not
					// the service ran in the background.
					if(isUpdate){
						installApk(desiredPath);
					}
					
					if(background && ! api.isOnline())
					{
					}
					
				}
			}
		});
	}
	
	
	/*******************************************************************************/
	/********* methods overrides **************/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_control);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (toolbar != null) {
			toolbar.setTitle(null);
		}
		
		toolbar.setVisibility(View.GONE);
		
		// All receivers are created here, before connectIfOnline can start a service that needs
		// them.
		setupChannelServiceReceiver();
		setupAccountServiceReceiver();
		setupEPGServiceReceiver();
		setupFavoriteServiceReceiver();
		setupSystemServiceReceiver();
		setupUpdateServiceReceiver();
		
		// loading
		progressBar = (ProgressBar) findViewById(R.id.progressBarOnStart);
		// The start-up progress bar stays hidden; the progress dialog is the loading indicator.
		progressBar.setVisibility(View.INVISIBLE);

		// EPG hour layouts
		epgHour00Layout = (LinearLayout) findViewById(R.id.epg_hour_00_linear_ref);
		epgHour01Layout = (LinearLayout) findViewById(R.id.epg_hour_01_linear_ref);
		epgHour02Layout = (LinearLayout) findViewById(R.id.epg_hour_02_linear_ref);
		epgHour03Layout = (LinearLayout) findViewById(R.id.epg_hour_03_linear_ref);
		epgHour04Layout = (LinearLayout) findViewById(R.id.epg_hour_04_linear_ref);
		backgroundImage = (ImageView) findViewById(R.id.main_background_image);
		companyLogo = (ImageView) findViewById(R.id.company_logo);
		// get application context
		appContext = this.getApplicationContext();
		
		// get screen metrics
		sendScreenMetrics();
		
		// the widths are known only after the layout pass
		epgHour01Layout.post(new Runnable() {
			public void run() {
				updateEpgWidths();
			}
		});
		// Clearing the flag makes the coming account result take the first-load branch.
		api.setOnline(false);
		connectIfOnline();
		System.out.println("STATUS: onCreate -> " + api.isOnline() + " Mobile Status: " + isMobileDataEnabled());
	}
	
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removes the refresh runnable so no account refresh is started after the screen is gone.
		refreshHandler.removeCallbacksAndMessages(null);
		Log.i("onDestroy", "MAIN FragmentTracker");
		System.out.println("STATUS: onDestroy -> " + api.isOnline());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("keyCode is:"+keyCode+ " Event: "+event);
		
		// super.onKeyDown is never called, so the default back handling does not run here; back
		// only opens the reload prompt.
		switch ( keyCode )
		{
			case KeyEvent.KEYCODE_BACK:
				confirmReload();
				return false;
		}
		return false;
	}
	/*************************************************************************/
	
	/** Called when the user focus out from an activity */
	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
		// Must stay paired with the registration in onResume, since unregistering a receiver that
		// is not registered throws IllegalArgumentException.
		unregisterReceiver(networkReceiver);
		Log.i("OnPause", "MAIN FragmentTracker");
		System.out.println("STATUS: onPause -> " + api.isOnline());
	}
	
	/** Called when the user focus in from an activity */
	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
		// Registered only while resumed, so network changes in the background do not start
		// services from this screen.
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		Log.i("onResume", "MAIN FragmentTracker");
		System.out.println("STATUS: onResume -> " + api.isOnline());
		}

    @Override
	protected void onStart() {
		super.onStart();
	}
}
