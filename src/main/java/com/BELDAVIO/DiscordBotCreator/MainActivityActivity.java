/*
 * Runs the main screen of a webhook message sender. The user enters a bot name, a message, an
 * optional avatar URL and a webhook URL, and the floating button POSTs them as a request body
 * through RequestNetwork. onCreate wires views and listeners in initialize; initializeLogic runs
 * once the storage permission question is settled. initializeLogic styles the panels, shows a
 * server invitation dialog and refills the fields from the "save" preferences when a saved marker
 * is present. A "language" preference picks Russian or English text for the info, save, exit and
 * server dialogs and for the validation messages. Shared dialog builders and Intents are
 * reconfigured on each use, and an interstitial ad is shown as soon as one loads.
 */
package com.BELDAVIO.DiscordBotCreator;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivityActivity extends AppCompatActivity {
	/**
	 * Request code meant for file_picker results; onActivityResult only passes results to the
	 * superclass and does not branch on it.
	 */
	public final int REQ_CD_FILE_PICKER = 101;
	
	private Timer _timer = new Timer();
	private AlertDialog.Builder exit;
	private Toolbar _toolbar;
	private DrawerLayout _drawer;
	private FloatingActionButton _fab;
	
	private TextView webh;
	private TextView real_time;
	private AdView adview1;
	private LinearLayout main;
	private AdView adview2;
	private WebView webview1;
	private LinearLayout linear1;
	private TextView textview1;
	private LinearLayout linear2;
	private TextView textview2;
	private LinearLayout linear3;
	private TextView textview3;
	private LinearLayout linear4;
	private TextView textview102;
	private LinearLayout linear5;
	private EditText name;
	private EditText msg;
	private EditText image;
	private EditText webhooks;
	private Button save_data;
	private TextView textview105;
	private Button tstule;
	
	/**
	 * Performs the webhook POST; its outcome goes to _request_request_listener, which is assigned
	 * near the end of initialize.
	 */
	private RequestNetwork request;
	private RequestNetwork.RequestListener _request_request_listener;
	private AlertDialog.Builder request_dialog;
	/**
	 * Preferences file "save" holding the name, msg, image and web text plus a "save" marker;
	 * initializeLogic restores the fields only when that marker equals "save".
	 */
	private SharedPreferences save;
	private AlertDialog.Builder save_dialog;
	private AlertDialog.Builder info;
	private AlertDialog.Builder dev;
	private AlertDialog.Builder donate;
	private InterstitialAd ads;
	private AdListener _ads_ad_listener;
	/**
	 * Read only through its "en" key: an empty or absent value selects Russian strings, and any
	 * other value selects English. Nothing in this class writes it.
	 */
	private SharedPreferences language;
	private AlertDialog.Builder discord_server;
	private TimerTask real;
	private Intent url_server = new Intent();
	private Intent rate = new Intent();
	private Intent devurl = new Intent();
	private Intent how_to_create = new Intent();
	private Intent udonate = new Intent();
	
	private LinearLayout _drawer_linear1;
	private LinearLayout _drawer_linear2;
	private LinearLayout _drawer_linear3;
	private LinearLayout _drawer_linear4;
	private LinearLayout _drawer_linear5;
	private LinearLayout _drawer_linear7;
	private LinearLayout _drawer_linear6;
	private TextView _drawer_textview3;
	private TextView _drawer_site;
	private TextView _drawer_textview1;
	private ImageView _drawer_imageview1;
	private TextView _drawer_create_bot;
	private ImageView _drawer_imageview2;
	private TextView _drawer_info_app;
	private ImageView _drawer_imageview4;
	private TextView _drawer_rate_app;
	private ImageView _drawer_imageview3;
	private TextView _drawer_vk_yt_mail;
	
	/**
	 * initialize sets it to accept any MIME type and multiple selections; it pairs with
	 * REQ_CD_FILE_PICKER.
	 */
	private Intent file_picker = new Intent(Intent.ACTION_GET_CONTENT);
	private HashMap<String, Object> map = new HashMap<>();
	/**
	 * Overwritten by every connectivity check. It is true when an active network exists and is
	 * connected or connecting, and false when getActiveNetworkInfo returns null.
	 */
	private boolean connected = false;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.main_activity);
		initialize(_savedInstanceState);
		// Requests storage read permission at runtime before running the main logic
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
			// The answer arrives in onRequestPermissionsResult with code 1000. initializeLogic is
			// deferred until then, so it runs once rather than twice.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1000);
		}
		else {
			initializeLogic();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the request code is compared; grantResults is not read, so initializeLogic runs
		// whether the permission was allowed or refused.
		if (requestCode == 1000) {
			initializeLogic();
		}
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// Toolbar navigation routes to onBackPressed, so it raises the same exit confirmation as
		// the back key.
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		_fab = findViewById(R.id._fab);
		
		_drawer = findViewById(R.id._drawer);
		// The same string serves as both the open and the close description. syncState aligns the
		// toggle icon with the drawer's current state.
		ActionBarDrawerToggle _toggle = new ActionBarDrawerToggle(MainActivityActivity.this, _drawer, _toolbar, R.string.app_name, R.string.app_name);
		_drawer.addDrawerListener(_toggle);
		_toggle.syncState();
		
		LinearLayout _nav_view = findViewById(R.id._nav_view);
		
		webh = findViewById(R.id.webh);
		real_time = findViewById(R.id.real_time);
		adview1 = findViewById(R.id.adview1);
		main = findViewById(R.id.main);
		adview2 = findViewById(R.id.adview2);
		webview1 = findViewById(R.id.webview1);
		webview1.getSettings().setJavaScriptEnabled(true);
		webview1.getSettings().setSupportZoom(true);
		linear1 = findViewById(R.id.linear1);
		textview1 = findViewById(R.id.textview1);
		linear2 = findViewById(R.id.linear2);
		textview2 = findViewById(R.id.textview2);
		linear3 = findViewById(R.id.linear3);
		textview3 = findViewById(R.id.textview3);
		linear4 = findViewById(R.id.linear4);
		textview102 = findViewById(R.id.textview102);
		linear5 = findViewById(R.id.linear5);
		name = findViewById(R.id.name);
		msg = findViewById(R.id.msg);
		image = findViewById(R.id.image);
		webhooks = findViewById(R.id.webhooks);
		save_data = findViewById(R.id.save_data);
		textview105 = findViewById(R.id.textview105);
		tstule = findViewById(R.id.tstule);
		// The drawer reuses ids such as linear1 and textview3 that the main layout also uses.
		// Searching from _nav_view returns the drawer's own views.
		_drawer_linear1 = _nav_view.findViewById(R.id.linear1);
		_drawer_linear2 = _nav_view.findViewById(R.id.linear2);
		_drawer_linear3 = _nav_view.findViewById(R.id.linear3);
		_drawer_linear4 = _nav_view.findViewById(R.id.linear4);
		_drawer_linear5 = _nav_view.findViewById(R.id.linear5);
		_drawer_linear7 = _nav_view.findViewById(R.id.linear7);
		_drawer_linear6 = _nav_view.findViewById(R.id.linear6);
		_drawer_textview3 = _nav_view.findViewById(R.id.textview3);
		_drawer_site = _nav_view.findViewById(R.id.site);
		_drawer_textview1 = _nav_view.findViewById(R.id.textview1);
		_drawer_imageview1 = _nav_view.findViewById(R.id.imageview1);
		_drawer_create_bot = _nav_view.findViewById(R.id.create_bot);
		_drawer_imageview2 = _nav_view.findViewById(R.id.imageview2);
		_drawer_info_app = _nav_view.findViewById(R.id.info_app);
		_drawer_imageview4 = _nav_view.findViewById(R.id.imageview4);
		_drawer_rate_app = _nav_view.findViewById(R.id.rate_app);
		_drawer_imageview3 = _nav_view.findViewById(R.id.imageview3);
		_drawer_vk_yt_mail = _nav_view.findViewById(R.id.vk_yt_mail);
		request = new RequestNetwork(this);
		save = getSharedPreferences("save", Activity.MODE_PRIVATE);
		save_dialog = new AlertDialog.Builder(this);
		info = new AlertDialog.Builder(this);
		dev = new AlertDialog.Builder(this);
		request_dialog = new AlertDialog.Builder(this);
		donate = new AlertDialog.Builder(this);
		// Accepts any MIME type, and EXTRA_ALLOW_MULTIPLE lets the picker return several items.
		file_picker.setType("*/*");
		file_picker.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		language = getSharedPreferences("language", Activity.MODE_PRIVATE);
		exit = new AlertDialog.Builder(this);
		discord_server = new AlertDialog.Builder(this);
		
		// Both callbacks only call super, so pages load with default WebView handling.
		webview1.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView _view, String _url, Bitmap _favicon) {
				super.onPageStarted(_view, _url, _favicon);
			}
			
			@Override
			public void onPageFinished(WebView _view, String _url) {
				super.onPageFinished(_view, _url);
			}
		});
		
		save_data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Checks run in this order: name, message, webhook, webhook length, then
				// connectivity. The first check that fails shows its message and stops. Fields are
				// compared untrimmed, so a name made of spaces passes here even though the send
				// button rejects it.
				if (language.getString("en", "").equals("")) {
					if (name.getText().toString().equals("")) {
						SketchwareUtil.showMessage(getApplicationContext(), "Заполните поле!");
					}
					else {
						if (msg.getText().toString().equals("")) {
							SketchwareUtil.showMessage(getApplicationContext(), "Заполните поле!");
						}
						else {
							if (webhooks.getText().toString().equals("")) {
								SketchwareUtil.showMessage(getApplicationContext(), "Заполните поле!");
							}
							else {
								// Requires at least 50 characters. A 49-character URL shows the
								// webhook error, while a 50-character one continues. No other
								// format check is made.
								if (webhooks.getText().toString().length() > 49) {
									final ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
									final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
									connected = activeNetwork != null &&
									   activeNetwork.isConnectedOrConnecting();
									if (connected) {
										// save_dialog is a single shared builder, so its message
										// and all three buttons are set again on each click before
										// create().
										save_dialog.setMessage("Сохранить данные? После сохранения данные будут восстанавливаться после запуска приложения");
										save_dialog.setPositiveButton("Сохранить", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface _dialog, int _which) {
												// Each key is committed separately and
												// synchronously. The "save" marker is written last,
												// so the four fields are stored before the marker
												// that initializeLogic looks for.
												save.edit().putString("name", name.getText().toString()).commit();
												save.edit().putString("msg", msg.getText().toString()).commit();
												save.edit().putString("image", image.getText().toString()).commit();
												save.edit().putString("web", webhooks.getText().toString()).commit();
												save.edit().putString("save", "save").commit();
												SketchwareUtil.showMessage(getApplicationContext(), "Данные сохранены!");
											}
										});
										save_dialog.setNeutralButton("Очистить данные", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface _dialog, int _which) {
												// Empty strings overwrite the fields and the marker
												// alike, so initializeLogic restores nothing on the
												// next start.
												save.edit().putString("name", "").commit();
												save.edit().putString("msg", "").commit();
												save.edit().putString("image", "").commit();
												save.edit().putString("web", "").commit();
												save.edit().putString("save", "").commit();
												SketchwareUtil.showMessage(getApplicationContext(), "Данные удалены!");
											}
										});
										save_dialog.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface _dialog, int _which) {
												
											}
										});
										save_dialog.create().show();
									}
									else {
										SketchwareUtil.showMessage(getApplicationContext(), "Нет подключения к интернету!");
									}
								}
								else {
									SketchwareUtil.showMessage(getApplicationContext(), "Ошибка ввода Webhocks!");
								}
							}
						}
					}
				}
				else {
					// This English branch repeats the same checks and writes with only the texts
					// changed. A change to one branch must be copied to the other.
					if (name.getText().toString().equals("")) {
						SketchwareUtil.showMessage(getApplicationContext(), "Fill in the filed!");
					}
					else {
						if (msg.getText().toString().equals("")) {
							SketchwareUtil.showMessage(getApplicationContext(), "Fill in the filed!");
						}
						else {
							if (webhooks.getText().toString().equals("")) {
								SketchwareUtil.showMessage(getApplicationContext(), "Fill in the filed!");
							}
							else {
								if (webhooks.getText().toString().length() > 49) {
									final ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
									final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
									connected = activeNetwork != null &&
									   activeNetwork.isConnectedOrConnecting();
									if (connected) {
										save_dialog.setMessage("Save data?  After saving, the data will be restored after the application starts.");
										save_dialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface _dialog, int _which) {
												save.edit().putString("name", name.getText().toString()).commit();
												save.edit().putString("msg", msg.getText().toString()).commit();
												save.edit().putString("image", image.getText().toString()).commit();
												save.edit().putString("web", webhooks.getText().toString()).commit();
												save.edit().putString("save", "save").commit();
												SketchwareUtil.showMessage(getApplicationContext(), "Save Data!");
											}
										});
										save_dialog.setNeutralButton("Clear Data", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface _dialog, int _which) {
												save.edit().putString("name", "").commit();
												save.edit().putString("msg", "").commit();
												save.edit().putString("image", "").commit();
												save.edit().putString("web", "").commit();
												save.edit().putString("save", "").commit();
												SketchwareUtil.showMessage(getApplicationContext(), "Clean Data!");
											}
										});
										save_dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface _dialog, int _which) {
												
											}
										});
										save_dialog.create().show();
									}
									else {
										SketchwareUtil.showMessage(getApplicationContext(), "No internet connection!");
									}
								}
								else {
									SketchwareUtil.showMessage(getApplicationContext(), "Error Webhooks!");
								}
							}
						}
					}
				}
			}
		});
		
		tstule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// style is a field declared at the bottom of the class with an initializer and is
				// never reassigned, so it is never null here.
				style.setClass(getApplicationContext(), TextStyleActivity.class);
				startActivity(style);
			}
		});
		
		_fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// A new map is built on every tap from the current field text. Its "web" entry is
				// sent in the body along with content, username and avatar_url.
				map = new HashMap<>();
				map.put("content", msg.getText().toString());
				map.put("username", name.getText().toString());
				map.put("avatar_url", image.getText().toString());
				map.put("web", webhooks.getText().toString());
				// Checks run in this order: connectivity, then username, webhook and content. Each
				// value is trimmed, so whitespace-only input counts as empty. The avatar URL is
				// optional and never checked.
				if (language.getString("en", "").equals("")) {
					final ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
					final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
					connected = activeNetwork != null &&
					   activeNetwork.isConnectedOrConnecting();
					if (connected) {
						if (!(map.get("username").toString().trim()).equals("")) {
							if (!(map.get("web").toString().trim()).equals("")) {
								if (!(map.get("content").toString().trim()).equals("")) {
									// A fresh interstitial is created for each send.
									// _ads_ad_listener shows it from onAdLoaded, so the ad appears
									// whenever loading finishes, separately from the webhook
									// request.
									ads = new InterstitialAd(getApplicationContext());
									ads.setAdListener(_ads_ad_listener);
									ads.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
									ads.loadAd(new AdRequest.Builder().build());
									// REQUEST_BODY sends the map as the request body, and the
									// outcome is reported through _request_request_listener. The
									// toast below is shown whatever that outcome turns out to be.
									request.setParams(map, RequestNetwork.REQUEST_BODY);
									request.startRequestNetwork("POST", webhooks.getText().toString(), "", _request_request_listener);
									SketchwareUtil.showMessage(getApplicationContext(), "Сообщение отправлено!");
								}
								else {
									SketchwareUtil.showMessage(getApplicationContext(), "Сообщение не может быть пустым!");
								}
							}
							else {
								SketchwareUtil.showMessage(getApplicationContext(), "Webhocks не указаны!");
							}
						}
						else {
							SketchwareUtil.showMessage(getApplicationContext(), "Введите имя бота!");
						}
					}
					else {
						SketchwareUtil.showMessage(getApplicationContext(), "Нет подключения к интернету!");
					}
				}
				else {
					final ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
					final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
					connected = activeNetwork != null &&
					   activeNetwork.isConnectedOrConnecting();
					if (connected) {
						if (!(map.get("username").toString().trim()).equals("")) {
							if (!(map.get("web").toString().trim()).equals("")) {
								if (!(map.get("content").toString().trim()).equals("")) {
									ads = new InterstitialAd(getApplicationContext());
									ads.setAdListener(_ads_ad_listener);
									ads.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
									ads.loadAd(new AdRequest.Builder().build());
									request.setParams(map, RequestNetwork.REQUEST_BODY);
									request.startRequestNetwork("POST", webhooks.getText().toString(), "", _request_request_listener);
									SketchwareUtil.showMessage(getApplicationContext(), "Message sent!");
								}
								else {
									SketchwareUtil.showMessage(getApplicationContext(), "Message cannot be empty!");
								}
							}
							else {
								SketchwareUtil.showMessage(getApplicationContext(), "Webhocks not specified!");
							}
						}
						else {
							SketchwareUtil.showMessage(getApplicationContext(), "Enter name bot!");
						}
					}
					else {
						SketchwareUtil.showMessage(getApplicationContext(), "No internet connection!");
					}
				}
			}
		});
		
		// Assigned after the button listeners, which is enough because they read this field only
		// when tapped, after initialize has finished.
		_request_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response) {
				// request_dialog is shared by both callbacks, so each response overwrites the
				// title, message and button left by the previous one.
				request_dialog.setTitle("Server");
				// The message is fixed text; _response is not read, so the reply body is never
				// displayed.
				request_dialog.setMessage("Request.Successful:".concat("  ".concat("1")));
				request_dialog.setPositiveButton("Ок", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface _dialog, int _which) {
						
					}
				});
				request_dialog.create().show();
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				request_dialog.setTitle("Server");
				// Appends _message after a space; for example, a message "timeout" gives
				// "Request.Error: timeout".
				request_dialog.setMessage("Request.Error:".concat(" ".concat(_message)));
				request_dialog.setPositiveButton("ок", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface _dialog, int _which) {
						
					}
				});
				request_dialog.create().show();
			}
		};
		
		_drawer_site.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// site is a reused field Intent, so setting the action and data on each click
				// replaces the previous values before startActivity.
				site.setAction(Intent.ACTION_VIEW);
				site.setData(Uri.parse("https://dev-site.example"));
				startActivity(site);
			}
		});
		
		_drawer_create_bot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Follows the same ad path as a send: _ads_ad_listener shows the interstitial once
				// it loads, while HowToCreateActivity starts right away.
				ads = new InterstitialAd(getApplicationContext());
				ads.setAdListener(_ads_ad_listener);
				ads.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				ads.loadAd(new AdRequest.Builder().build());
				how_to_create.setClass(getApplicationContext(), HowToCreateActivity.class);
				startActivity(how_to_create);
			}
		});
		
		_drawer_info_app.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (language.getString("en", "").equals("")) {
					info.setTitle("О приложении");
					info.setMessage("Приложение создано для реализации ботов в текстовых каналах Discord. Например для оповещения игроков или пользователей.");
					info.setPositiveButton("Понятно", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface _dialog, int _which) {
							
						}
					});
					info.create().show();
				}
				else {
					info.setTitle("Info App");
					info.setMessage("The application is designed to implement bots in Discord text channels.  For example, to alert players or users.");
					info.setPositiveButton("ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface _dialog, int _which) {
							
						}
					});
					info.create().show();
				}
			}
		});
		
		_drawer_rate_app.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				rate.setAction(Intent.ACTION_VIEW);
				// Opens this app's store listing by package name with ACTION_VIEW.
				rate.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.BELDAVIO.DiscordBotCreator"));
				startActivity(rate);
			}
		});
		
		_drawer_vk_yt_mail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// This dialog has only Russian text, whatever the language setting. VK and Mail
				// both reuse devurl, so each button resets its action and data before launching.
				dev.setTitle("Связь с разработчиком");
				dev.setMessage("Здесь вы можете связаться с разработчиком:");
				dev.setPositiveButton("VK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface _dialog, int _which) {
						devurl.setAction(Intent.ACTION_VIEW);
						devurl.setData(Uri.parse("https://vk.com/app.developer"));
						startActivity(devurl);
					}
				});
				dev.setNegativeButton("Mail", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface _dialog, int _which) {
						devurl.setAction(Intent.ACTION_VIEW);
						devurl.setData(Uri.parse("mailto:developer@mail.example"));
						startActivity(devurl);
					}
				});
				dev.create().show();
			}
		});
		
		// Created last in initialize and read by the ad-loading clicks when tapped. onAdLoaded
		// shows whichever InterstitialAd the ads field holds at that moment; the other callbacks
		// do nothing.
		_ads_ad_listener = new AdListener() {
			@Override
			public void onAdLoaded() {
				ads.show();
			}
			@Override
			public void onAdFailedToLoad(int _errorCode) {
				
			}
			@Override
			public void onAdOpened() {
				
			}
			@Override
			public void onAdClosed() {
				
			}
		};
	}
	
	private void initializeLogic() {
		// Both banners request ads first. Then the four panels and the two buttons get rounded
		// blue backgrounds.
		adview1.loadAd(new AdRequest.Builder().build());
		adview2.loadAd(new AdRequest.Builder().build());
		_setCornerRadius(linear1, 20, "#7289da");
		// Records connectivity at start; the send and save handlers check it again themselves
		// before acting.
		final ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		connected = activeNetwork != null &&
		   activeNetwork.isConnectedOrConnecting();
		_setCornerRadius(linear2, 20, "#7289da");
		_setCornerRadius(linear3, 20, "#7289da");
		_setCornerRadius(linear4, 20, "#7289da");
		_setCornerRadius(save_data, 20, "#7289da");
		_setCornerRadius(tstule, 20, "#7289da");
		// The server invitation dialog is built and shown each time this method runs, before any
		// saved fields are restored.
		if (language.getString("en", "").equals("")) {
			discord_server.setTitle("Discord Bot Creator");
			discord_server.setMessage("Присоединяйтесь к дискорд-серверу - Discord Bot Creator, и протестируйте возможности приложения на нём. Тестовый url-вебхуков доступен на сервере");
			discord_server.setPositiveButton("Discord Сервер", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface _dialog, int _which) {
					url_server.setAction(Intent.ACTION_VIEW);
					url_server.setData(Uri.parse("https://discord.gg/example"));
					startActivity(url_server);
				}
			});
			discord_server.setNegativeButton("Закрыть", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface _dialog, int _which) {
					
				}
			});
			discord_server.create().show();
			// Restores the fields only when the Save button's marker is present. A cleared or
			// never-saved state leaves the layout's own text in place.
			if (save.getString("save", "").equals("save")) {
				name.setText(save.getString("name", ""));
				msg.setText(save.getString("msg", ""));
				image.setText(save.getString("image", ""));
				webhooks.setText(save.getString("web", ""));
				SketchwareUtil.showMessage(getApplicationContext(), "Сохраненные данные загружены!");
			}
		}
		else {
			discord_server.setTitle("Discord Bot Creator");
			discord_server.setMessage("Join a discord server - Discord Bot Creator, and test the capabilities of the application on it.  Test url for webhooks is available on the server");
			discord_server.setPositiveButton("Discord Server", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface _dialog, int _which) {
					url_server.setAction(Intent.ACTION_VIEW);
					url_server.setData(Uri.parse("https://discord.gg/example"));
					startActivity(url_server);
				}
			});
			discord_server.setNegativeButton("Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface _dialog, int _which) {
					
				}
			});
			discord_server.create().show();
			if (save.getString("save", "").equals("save")) {
				name.setText(save.getString("name", ""));
				msg.setText(save.getString("msg", ""));
				image.setText(save.getString("image", ""));
				webhooks.setText(save.getString("web", ""));
				SketchwareUtil.showMessage(getApplicationContext(), "The saved data is uploaded!");
			}
			// Only the English branch rewrites hints and button labels, so the layout's own texts
			// stay in place for the Russian branch.
			name.setHint("Name bot");
			msg.setHint("Message");
			image.setHint("URL Bot Icons (optional)");
			webhooks.setHint("Webhooks server");
			save_data.setText("Save Data");
			tstule.setText("Text Style");
		}
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onBackPressed() {
		// Always asks before leaving. Only the Yes/Да button calls finish(); No keeps the activity
		// open.
		if (language.getString("en", "").equals("")) {
			exit.setMessage("Выйти?");
			exit.setPositiveButton("Да", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface _dialog, int _which) {
					finish();
				}
			});
			exit.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface _dialog, int _which) {
					
				}
			});
			exit.create().show();
		}
		else {
			exit.setMessage("Exit?");
			exit.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface _dialog, int _which) {
					finish();
				}
			});
			exit.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface _dialog, int _which) {
					
				}
			});
			exit.create().show();
		}
	}
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// getLocationInWindow fills [x, y] with coordinates relative to the window, not the
		// screen.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		// Bounds are inclusive. With min 1 and max 6, nextInt(6) gives 0 to 5, and adding 1 gives
		// 1 to 6. A max below min makes the bound non-positive, and nextInt then throws
		// IllegalArgumentException.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		// Copies only positions whose flag is true, as doubles, in the array's key order.
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input) {
		// Converts dp to pixels using the display density; for example, 16 dp at density 2.0
		// returns 32.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	private void _setCornerRadius (final View _view, final double _radius, final String _color) {
		// Builds a new GradientDrawable on each call and replaces the view's background. The
		// radius is cast to int, so 20.7 becomes 20. Color.parseColor throws
		// IllegalArgumentException for text it cannot parse, such as "blue2".
		android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable();
		gd.setColor(Color.parseColor(_color)); 
		gd.setCornerRadius((int)_radius);
		_view.setBackground(gd);
	}
	private Calendar time = Calendar.getInstance();
	/**
	 * Declared after the methods, but initialized along with the other fields when the activity
	 * object is constructed, before onCreate runs, so the click listeners find a ready Intent.
	 */
	private Intent style = new Intent();
	private Intent site = new Intent();
}
