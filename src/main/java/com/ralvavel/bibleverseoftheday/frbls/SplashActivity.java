/*
 * Opens MainMenu and finishes at once, so pressing Back in MainMenu does not return to this
 * screen.
 */
package com.ralvavel.bibleverseoftheday.frbls;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainMenu.class);
        startActivity(intent);
        finish();
    }


}
