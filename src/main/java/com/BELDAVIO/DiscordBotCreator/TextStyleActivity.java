/*
 * Shows the text_style layout only; the main screen's tstule view opens it.
 */
package com.BELDAVIO.DiscordBotCreator;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TextStyleActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.text_style);
	}
}
