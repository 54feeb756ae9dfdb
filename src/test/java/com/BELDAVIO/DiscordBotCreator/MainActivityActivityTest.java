/*
 * Robolectric tests that drive MainActivityActivity through its views: the start-up prompt and the
 * server dialog, restoring and saving the form in the "save" preferences, sending to a webhook,
 * the drawer links and the back prompt. The static helpers are shared with Start, and they read
 * dialogs, toasts and started intents through Robolectric shadows. Toasts and dialogs are checked
 * by their exact text, mostly Russian, so changing a string breaks a test. The sending tests run
 * WebhookServer on a free loopback port and read what it stored in its static channel list.
 */
package com.BELDAVIO.DiscordBotCreator;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import webhook.WebhookServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityActivityTest {
	/**
	 * A well-formed webhook address, used where the tests expect nothing to be sent: saving, or
	 * checks that stop before sending.
	 */
	static final String WEBHOOK_50 = "https://discord.com/api/webhooks/12345/abcdefghijk";

	/**
	 * Grants storage before building, so the server dialog shows at once without a prompt; setup
	 * takes the activity through create, start and resume.
	 */
	static MainActivityActivity start() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
		return Robolectric.buildActivity(MainActivityActivity.class).setup().get();
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Null until some dialog has been shown in the current test.
	 */
	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/**
	 * Idling the main looper makes sure whatever the button posts, such as a started activity or a
	 * dismiss, has happened before the test checks.
	 */
	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(getMainLooper()).idle();
	}

	static void form(MainActivityActivity activity, String name, String msg, String webhook) {
		((EditText) activity.findViewById(R.id.name)).setText(name);
		((EditText) activity.findViewById(R.id.msg)).setText(msg);
		((EditText) activity.findViewById(R.id.webhooks)).setText(webhook);
	}

	static String text(MainActivityActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Each call removes and returns the oldest start not yet read, so tests read starts in the
	 * order the clicks made them.
	 */
	static Intent started(MainActivityActivity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static void drawer(MainActivityActivity activity, int id) {
		// Looks the item up inside the navigation view, not in the main content.
		activity.findViewById(R.id._nav_view).findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
	}

	static void offline(MainActivityActivity activity) {
		// Clearing the active network makes the activity toast that there is no connection, as the
		// checks below show.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Presses send and waits, bounded, for the answer's dialog. */
	static AlertDialog send(MainActivityActivity activity) throws InterruptedException {
		// Remembers the current latest dialog, so the loop can tell when a new one appears; the
		// request runs on its own thread, which is why the loop uses real sleeps.
		AlertDialog before = dialog();
		activity.findViewById(R.id._fab).performClick();
		// At most 200 rounds of 50 ms, about 10 s; if no answer has come by then, the title check
		// fails instead of the test hanging.
		for (int i = 0; i < 200 && dialog() == before; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		// Both success and failure answer in a dialog titled Server; only the message tells them
		// apart.
		assertEquals("Server", shadowOf(dialog()).getTitle());
		return dialog();
	}

	@Test
	public void startAsksForStorageThenShowsServerDialog() {
		// Built without start(), so storage is not granted and the prompt is asked.
		MainActivityActivity activity = Robolectric.buildActivity(MainActivityActivity.class).setup().get();
		assertEquals(READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertNull(dialog());
		// Answers as denied with request code 1000; the activity still styles linear1 and goes on
		// to the server dialog.
		activity.onRequestPermissionsResult(1000, new String[]{READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
		assertTrue(activity.findViewById(R.id.linear1).getBackground() instanceof GradientDrawable);
		assertEquals("Discord Bot Creator", shadowOf(dialog()).getTitle());
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		Intent intent = started(activity);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://discord.gg/example", intent.getDataString());
	}

	@Test
	public void startRestoresSavedFields() {
		// commit writes synchronously, so the values are stored before the activity reads them.
		prefs("save").edit().putString("name", "Bot").putString("msg", "Hi").putString("image", "http://i")
				.putString("web", "http://w").putString("save", "save").commit();
		MainActivityActivity activity = start();
		assertEquals("Bot", text(activity, R.id.name));
		assertEquals("Hi", text(activity, R.id.msg));
		assertEquals("http://i", text(activity, R.id.image));
		assertEquals("http://w", text(activity, R.id.webhooks));
		assertEquals("Сохраненные данные загружены!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveDataChecksTheForm() {
		MainActivityActivity activity = start();
		View save = activity.findViewById(R.id.save_data);
		AlertDialog server = dialog();
		// An empty message is refused with a toast and no dialog.
		form(activity, "Bot", "", WEBHOOK_50);
		save.performClick();
		assertEquals("Заполните поле!", ShadowToast.getTextOfLatestToast());
		form(activity, "Bot", "Hi", WEBHOOK_50.substring(1));
		save.performClick();
		assertEquals("Ошибка ввода Webhocks!", ShadowToast.getTextOfLatestToast());
		// The latest dialog is still the server one, which proves neither refusal opened a dialog.
		assertTrue(dialog() == server);
		form(activity, "Bot", "Hi", WEBHOOK_50);
		save.performClick();
		assertTrue(message().startsWith("Сохранить данные?"));
		offline(activity);
		// Clears earlier toasts, so the next read can only see a toast raised by this click.
		ShadowToast.reset();
		save.performClick();
		assertEquals("Нет подключения к интернету!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveDataStoresAndClearsTheForm() {
		MainActivityActivity activity = start();
		form(activity, "Bot", "Hi", WEBHOOK_50);
		((EditText) activity.findViewById(R.id.image)).setText("http://i");
		activity.findViewById(R.id.save_data).performClick();
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		SharedPreferences save = prefs("save");
		assertEquals(Arrays.asList("Bot", "Hi", "http://i", WEBHOOK_50, "save"), Arrays.asList(save.getString("name", null),
				save.getString("msg", null), save.getString("image", null), save.getString("web", null), save.getString("save", null)));
		activity.findViewById(R.id.save_data).performClick();
		// Neutral stores empty strings under every key, so getString with a null default returns
		// "" for each.
		click(dialog(), AlertDialog.BUTTON_NEUTRAL);
		for (String key : new String[]{"name", "msg", "image", "web", "save"}) {
			assertEquals(key, "", save.getString(key, null));
		}
	}

	@Test
	public void sendPostsTheFormToTheWebhook() throws Exception {
		// Port 0 lets the system pick a free port; finally stops the server even when an assertion
		// fails.
		HttpServer server = WebhookServer.start(0);
		try {
			MainActivityActivity activity = start();
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/webhooks/1/abc";
			form(activity, "Bot", "Hello", url);
			((EditText) activity.findViewById(R.id.image)).setText("http://i/a.png");
			AlertDialog answer = send(activity);
			assertEquals("Сообщение отправлено!", ShadowToast.getTextOfLatestToast());
			assertEquals("Request.Successful:  1", message());
			// channel is static and outlives each server, so earlier sends stay in it; the newest
			// entry is this send's.
			Map<String, String> posted = WebhookServer.channel.get(WebhookServer.channel.size() - 1);
			assertEquals("Hello", posted.get("content"));
			assertEquals("Bot", posted.get("username"));
			assertEquals("http://i/a.png", posted.get("avatar_url"));
			// The activity also sends the webhook address in a "web" field, which WebhookServer
			// stores with the rest.
			assertEquals(url, posted.get("web"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void sendShowsTheServersErrorOrTheFailure() throws Exception {
		HttpServer server = WebhookServer.start(0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		MainActivityActivity activity = start();
		// Any path outside /api/webhooks/<id>/<token> gets a 404, and the activity shows the
		// status and body after "Request.Error: ".
		form(activity, "Bot", "Hello", base + "/no/webhook");
		send(activity);
		assertEquals("Request.Error: 404 {\"message\": \"Unknown Webhook\", \"code\": 10015}", message());
		// With the server stopped, the next send cannot connect, so the exception's message is
		// what gets shown.
		server.stop(0);
		form(activity, "Bot", "Hello", base + "/api/webhooks/1/abc");
		send(activity);
		assertTrue(message(), message().startsWith("Request.Error: Connection refused"));
	}

	@Test
	public void sendChecksTheFormAndTheConnection() {
		MainActivityActivity activity = start();
		// Counts the messages so far; the same count at the end proves no refused send reached the
		// server.
		int posted = WebhookServer.channel.size();
		// A name of spaces only is refused like an empty one, so the check trims the text first.
		form(activity, "  ", "Hello", WEBHOOK_50);
		activity.findViewById(R.id._fab).performClick();
		assertEquals("Введите имя бота!", ShadowToast.getTextOfLatestToast());
		form(activity, "Bot", " ", WEBHOOK_50);
		activity.findViewById(R.id._fab).performClick();
		assertEquals("Сообщение не может быть пустым!", ShadowToast.getTextOfLatestToast());
		offline(activity);
		// Goes offline only once the form is valid, so this toast comes from the connection check.
		form(activity, "Bot", "Hello", WEBHOOK_50);
		activity.findViewById(R.id._fab).performClick();
		assertEquals("Нет подключения к интернету!", ShadowToast.getTextOfLatestToast());
		assertEquals(posted, WebhookServer.channel.size());
	}

	@Test
	public void textStyleAndHowToCreateOpenTheirScreens() {
		MainActivityActivity activity = start();
		activity.findViewById(R.id.tstule).performClick();
		Intent style = started(activity);
		assertEquals(TextStyleActivity.class.getName(), style.getComponent().getClassName());
		drawer(activity, R.id.create_bot);
		Intent howTo = started(activity);
		assertEquals(HowToCreateActivity.class.getName(), howTo.getComponent().getClassName());
		// Builds each screen from the intent that was started, then checks that its layout's first
		// child shows the title.
		ViewGroup content = Robolectric.buildActivity(HowToCreateActivity.class, howTo).setup().get().findViewById(android.R.id.content);
		assertEquals("Как создать бота", ((TextView) content.getChildAt(0)).getText().toString());
		content = Robolectric.buildActivity(TextStyleActivity.class, style).setup().get().findViewById(android.R.id.content);
		assertEquals("Стиль текста", ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void drawerShowsAboutAndOpensLinks() {
		MainActivityActivity activity = start();
		drawer(activity, R.id.info_app);
		assertEquals("О приложении", shadowOf(dialog()).getTitle());
		drawer(activity, R.id.site);
		assertEquals("https://dev-site.example", started(activity).getDataString());
		drawer(activity, R.id.rate_app);
		Intent rate = started(activity);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.BELDAVIO.DiscordBotCreator", rate.getDataString());
		drawer(activity, R.id.vk_yt_mail);
		// Kept in a variable so both buttons are pressed on this same dialog, even after the first
		// click.
		AlertDialog contact = dialog();
		click(contact, AlertDialog.BUTTON_POSITIVE);
		assertEquals("https://vk.com/app.developer", started(activity).getDataString());
		click(contact, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("mailto:developer@mail.example", started(activity).getDataString());
	}

	@Test
	public void backAsksBeforeExitAndTheNavigationIconTogglesTheDrawer() {
		MainActivityActivity activity = start();
		ViewGroup toolbar = activity.findViewById(R.id._toolbar);
		// The navigation icon is found as an ImageButton child of the toolbar rather than by id;
		// any other ImageButton there would be clicked too.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		DrawerLayout drawer = activity.findViewById(R.id._drawer);
		// The drawer slides in over the next frames: let the animation's time pass, then draw a frame.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		drawer.computeScroll();
		assertTrue(drawer.isDrawerVisible(GravityCompat.START));
		activity.onBackPressed();
		assertEquals("Выйти?", message());
		// Negative closes the prompt and leaves the activity running; positive then finishes it.
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void englishWhenTheLanguageIsSet() {
		// Stored before start so that onCreate already finds "en" under the key "en" and switches
		// the texts to English.
		prefs("language").edit().putString("en", "en").commit();
		MainActivityActivity activity = start();
		// The server dialog is open straight after start, so its button already shows the
		// language.
		assertEquals("Discord Server", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Name bot", ((EditText) activity.findViewById(R.id.name)).getHint().toString());
		assertEquals("Save Data", text(activity, R.id.save_data));
		activity.findViewById(R.id._fab).performClick();
		assertEquals("Enter name bot!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void helpers() {
		MainActivityActivity activity = start();
		Set<Integer> seen = new HashSet<>();
		// With 200 draws from 1 to 3, the chance of missing any one value is about 3·(2/3)^200, so
		// all three should appear; both ends are inclusive.
		for (int i = 0; i < 200; i++) {
			seen.add(activity.getRandom(1, 3));
		}
		assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), seen);
		ListView list = new ListView(activity);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_multiple_choice, new String[]{"a", "b", "c"}));
		// Position 1 is checked and then unchecked, so only 0 and 2 remain, returned as doubles.
		list.setItemChecked(0, true);
		list.setItemChecked(1, true);
		list.setItemChecked(1, false);
		list.setItemChecked(2, true);
		assertEquals(new ArrayList<>(Arrays.asList(0.0, 2.0)), activity.getCheckedItemPositionsToArray(list));
		assertEquals(32f, activity.getDip(16), 0f);
	}
}
