/*
 * Displays the activity_lectura_ctx layout and does nothing else.
 */
package com.cyvato.educacion_bt;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class LecturaCtxActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lectura_ctx);

    }
}
