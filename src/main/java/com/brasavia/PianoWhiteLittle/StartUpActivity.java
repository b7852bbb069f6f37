/*
 * Starts the game activity with an explicit intent, then finishes at once, so the Back button
 * never returns to this screen.
 */
package com.brasavia.PianoWhiteLittle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher activity, also opened by the reminder notification. It opens the game activity and
 * closes itself.
 */
public class StartUpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, AppActivity.class));
        finish();
    }
}
