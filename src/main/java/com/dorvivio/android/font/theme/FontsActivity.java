package com.dorvivio.android.font.theme;

import android.support.v7.app.AppCompatActivity;

import org.androidannotations.annotations.EActivity;

/**
 * The screen that the test button opens; FontsActivity_ sets its layout.
 */
@EActivity(R.layout.activity_fonts)
public class FontsActivity extends AppCompatActivity {
}
