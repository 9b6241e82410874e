package com.cyvato.educacion_bt;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in so SopaLetras compiles while the quiz issue's Score_quizz is still excluded from the
 * build. Delete this file when Score_quizz.java comes into the build.
 */
class Score_quizz extends AppCompatActivity {
}
