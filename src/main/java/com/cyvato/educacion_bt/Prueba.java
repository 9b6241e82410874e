/*
 * An activity that only inflates the activity_prueba layout when it is created.
 */
package com.cyvato.educacion_bt;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Prueba extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prueba);
    }
}
