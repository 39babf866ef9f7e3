/*
 * Activity that runs the AppCompat setup on creation and then shows the activity_main layout as
 * its content.
 */
package com.bravero.ovenmain;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
