/*
 * Prints the opening state instead of asserting it, and reuses MainActivityActivityTest's static
 * helpers. It fails only if a step throws or send's title check fails. GraphicsMode NATIVE makes
 * Robolectric draw real pixels, which the screenshot needs.
 */
package com.BELDAVIO.DiscordBotCreator;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host, Robolectric, as Android starts the launcher activity (see README):
 * answers the storage prompt, prints the open dialog and the fields' hints, and saves the screen
 * to target/start.png. With -Dname, -Dmsg and -Dwebhook it types them and presses send.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// Not start(): storage stays ungranted, so the prompt is asked and can be printed.
		MainActivityActivity activity = Robolectric.buildActivity(MainActivityActivity.class).setup().get();
		System.out.println("Permission asked: " + shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// Grants before answering, so the result passed in matches the app's actual permission
		// state.
		shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
		activity.onRequestPermissionsResult(1000, new String[]{READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
		print();
		for (int id : new int[]{R.id.name, R.id.msg, R.id.image, R.id.webhooks}) {
			System.out.println("Field hint: " + ((EditText) activity.findViewById(id)).getHint());
		}
		// Empty name and msg are refused by the activity with a toast, so send then sees no Server
		// dialog and fails after about 10 s.
		if (System.getProperty("webhook") != null) {
			// Closes the server dialog so it no longer covers the form; send still spots its
			// answer by comparing dialog objects.
			MainActivityActivityTest.dialog().dismiss();
			MainActivityActivityTest.form(activity, System.getProperty("name", ""), System.getProperty("msg", ""), System.getProperty("webhook"));
			MainActivityActivityTest.send(activity);
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			print();
		}
		View screen = activity.getWindow().getDecorView();
		// The size comes from the laid-out decor view; a width or height of 0 would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target folder must already exist, since FileOutputStream creates no folders.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved: target/start.png");
	}

	private static void print() {
		AlertDialog dialog = MainActivityActivityTest.dialog();
		System.out.println("Dialog: " + shadowOf(dialog).getTitle() + "\n  " + shadowOf(dialog).getMessage());
		for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
			// getButton can return null, and an unused button stays in the layout but hidden, so
			// only visible buttons are printed.
			if (dialog.getButton(button) != null && dialog.getButton(button).getVisibility() == View.VISIBLE) {
				System.out.println("  [" + dialog.getButton(button).getText() + "]");
			}
		}
	}
}
