/*
 * Shows the how_to_create layout and nothing else; the drawer's create_bot item opens it.
 */
package com.BELDAVIO.DiscordBotCreator;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class HowToCreateActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.how_to_create);
	}
}
