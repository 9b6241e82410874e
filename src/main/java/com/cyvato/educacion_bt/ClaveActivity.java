/*
 * Shows a ViewPager of pages from ViewPagerClaveAdapter with a dots indicator linked to it,
 * optionally opening at a page index passed in the intent extras. Touches on the pager never reach
 * its own swipe handling. Instead, the touch listener jumps pages in code.
 */
package com.cyvato.educacion_bt;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;

public class ClaveActivity extends AppCompatActivity {

    private ViewPagerIndicator dotsIndicator;
    public ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clave);

        //viewPager
        dotsIndicator = findViewById(R.id.dots_indicator);
        viewPager = findViewById(R.id.viewPager_Clave);

        // The adapter receives the pager itself as well as the activity.
        viewPager.setAdapter(new ViewPagerClaveAdapter(ClaveActivity.this,viewPager));

        dotsIndicator.setupWithViewPager(viewPager);

        //al regresar al mismo activitity
        Bundle bundle = getIntent().getExtras();

        // Extras are present only when the launching intent carried some. getInt gives 0 if the
        // position key is missing.
        if (bundle != null) {

            // Obtiene la posición recibida y la aplica al viewPager
            int datapos = bundle.getInt("viewpager_clave_position");
            viewPager.setCurrentItem(datapos);

        }

        // Every touch is consumed, so the user cannot drag between pages. On page 1 a touch jumps
        // to page 2, and on any other page it jumps back one page, with no animation. For example,
        // page 3 goes to 2; page 0 asks for -1, which ViewPager clamps to 0.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // use this to disable swipe
                if(viewPager.getCurrentItem() == 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1,false);
                    viewPager.setCurrentItem(viewPager.getCurrentItem(),false);
                    return true;
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1,false);
                    viewPager.setCurrentItem(viewPager.getCurrentItem(),false);

                    return true;
                }
            }
        });
    }


}
