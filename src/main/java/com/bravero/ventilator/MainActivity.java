/*
 * Shows the activity_main layout once created and leaves saved-state handling to
 * AppCompatActivity.
 */
package com.bravero.ventilator;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
