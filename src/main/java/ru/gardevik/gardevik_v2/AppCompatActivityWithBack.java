/*
 * Routes the system back action through an overridable hook: onCreate registers an always-enabled
 * callback tied to this activity's lifecycle, and that callback calls onMyBackPressed, which
 * finishes the activity unless a subclass overrides it.
 */
package ru.gardevik.gardevik_v2;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

public abstract class AppCompatActivityWithBack
extends AppCompatActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true){

            @Override
            public void handleOnBackPressed() {
                AppCompatActivityWithBack.this.onMyBackPressed();
            }
        });
    }

    protected void onMyBackPressed() {
        this.finish();
    }
}
