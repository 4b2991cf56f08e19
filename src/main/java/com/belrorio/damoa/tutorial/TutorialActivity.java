/*
 * Full-screen tutorial that shows swipeable pages in a ViewPager with skip, next and done buttons
 * and a row of dot indicators. onCreate wires the buttons, installs a three-page fragment adapter
 * and listens to page changes to swap buttons, recolor dots and switch the background. Skip, done
 * or swiping onto the third page each finish the activity, first opening the main screen unless
 * the from_main extra was true. Back steps to the previous page and finishes only from the first
 * one.
 */
package com.belrorio.damoa.tutorial;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.sotong_main;

public class TutorialActivity extends BaseActivity {
  ViewPager viewPager;
  Button skipButton;
  Button doneButton;
  ImageButton nextButton;
  androidx.viewpager.widget.PagerAdapter pagerAdapter;
  LinearLayout indicatorLayout;

  /**
   * Tracks whether the pager has its light background, so onPageScrolled calls setBackgroundColor
   * only when the state changes rather than on every scroll frame.
   */
  boolean backgroundColored = true;
  /**
   * True when the launching intent passed from_main; then closing does not start the main screen
   * again.
   */
  boolean fromMain = false;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.fromMain = this.getIntent().getBooleanExtra("from_main", false);

    boolean setTranslucent = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);

    if (setTranslucent) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
              WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    setContentView(R.layout.activity_tutorial);

    this.skipButton = Button.class.cast(findViewById(R.id.skip));
    this.skipButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Skip and done share one exit: start the main screen only when not opened from it, then
        // finish with a fade.
        if (!TutorialActivity.this.fromMain) {
          TutorialActivity.this.startActivity(new Intent(
                  TutorialActivity.this, sotong_main.class));
        }
        TutorialActivity.this.finish();
        TutorialActivity.this.overridePendingTransition(
                R.anim.abc_fade_in, R.anim.abc_fade_out);
      }
    });

    this.nextButton = ImageButton.class.cast(findViewById(R.id.next));
    this.nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Moves one page forward with animation; the button is hidden on page 1, so it never lands
        // on the closing page 2 directly.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
      }
    });

    this.doneButton = Button.class.cast(findViewById(R.id.done));
    this.doneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!TutorialActivity.this.fromMain) {
          TutorialActivity.this.startActivity(new Intent(
                  TutorialActivity.this, sotong_main.class));
        }
        TutorialActivity.this.finish();
        TutorialActivity.this.overridePendingTransition(
                R.anim.abc_fade_in, R.anim.abc_fade_out);
      }
    });

    this.viewPager = ViewPager.class.cast(findViewById(R.id.pager));
    this.pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
    this.viewPager.setAdapter(pagerAdapter);

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset,
                                 int positionOffsetPixels) {
        // Position 1 with an offset above 0 means the pager sits between page 1 and page 2, so the
        // background turns transparent (color 0) while the closing page slides in; any other
        // position restores the light color.
        if (position == 1 && positionOffset > 0) {
          if (backgroundColored) {
            viewPager.setBackgroundColor(0);
            backgroundColored = false;
          }
        } else {
          if (!backgroundColored) {
            viewPager.setBackgroundColor(getResources().getColor(
                    R.color.primary_material_light));
            backgroundColored = true;
          }
        }
      }

      @Override
      public void onPageSelected(int position) {
        // Page 1 is the last real step, so it shows only done; page 0 shows skip and next.
        updateIndicators(position);
        if (position == 1) {
          skipButton.setVisibility(View.GONE);
          nextButton.setVisibility(View.GONE);
          doneButton.setVisibility(View.VISIBLE);
        } else if (position < 1) {
          skipButton.setVisibility(View.VISIBLE);
          nextButton.setVisibility(View.VISIBLE);
          doneButton.setVisibility(View.GONE);
        } else if (position == 2) {
          // Swiping past the last real page closes the tutorial
          if (!TutorialActivity.this.fromMain) {
            TutorialActivity.this.startActivity(new Intent(
                    TutorialActivity.this, sotong_main.class));
          }
          TutorialActivity.this.finish();
          TutorialActivity.this.overridePendingTransition(
                  R.anim.abc_fade_in, R.anim.abc_fade_out);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        // do nothing
      }
    });

    indicatorLayout = LinearLayout.class.cast(findViewById(R.id.circles));
    // Converts 5 dp to pixels with rounding: at density 2.0, 5 * 2.0 + 0.5 = 10.5, cast to 10 px.
    int pxWidth = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);

    // Adds one dot fewer than the page count, so three pages give two dots; the closing page has
    // none.
    for (int i = 0; i < pagerAdapter.getCount() - 1; i++) {
      ImageView view = new ImageView(this);
      view.setImageResource(R.drawable.ic_swipe_indicator_white);
      view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      view.setAdjustViewBounds(true);
      view.setPadding(pxWidth, 0, pxWidth, 0);

      indicatorLayout.addView(view);
    }

    // Highlights the first dot at start, since ViewPager does not call onPageSelected for the
    // initial page.
    updateIndicators(0);
  }

  private void updateIndicators(int position) {
    // The loop reads exactly the two dots added in onCreate; at position 2 no index matches, so
    // both dots turn transparent.
    if (position < 3) {
      for (int i = 0; i < 2; i++) {
        ImageView indicator = ImageView.class
                .cast(this.indicatorLayout.getChildAt(i));
        indicator.setColorFilter(getResources().getColor(
                (i == position) ? R.color.color_accent : android.R.color.transparent));
      }
    }
  }

  /**
   * Unlike skip, back on page 0 finishes through the system without starting the main screen,
   * whatever fromMain is.
   */
  @Override
  public void onBackPressed() {
    if (viewPager.getCurrentItem() == 0) {
      // If the user is currently looking at the first step, allow the system
      // to handle the
      // Back button. This calls finish() on this activity and pops the back
      // stack.
      super.onBackPressed();
    } else {
      // Otherwise, select the previous step.
      viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }
  }

  private class TutorialPagerAdapter extends FragmentStatePagerAdapter {
    public TutorialPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // Each position maps to a layout passed to a fresh page fragment; position 2 uses
      // tutorial_fragment6 as the closing page.
      if (position == 0) {
        return TutorialPageFragment.newInstance(R.layout.tutorial_fragment1);
      } else if (position == 1) {
        return TutorialPageFragment.newInstance(R.layout.tutorial_fragment2);
      } else if (position == 2) {
        return TutorialPageFragment.newInstance(R.layout.tutorial_fragment6);
      } else if (position == 3) {
        return TutorialPageFragment.newInstance(R.layout.tutorial_fragment4);
      } else if (position == 4) {
        return TutorialPageFragment.newInstance(R.layout.tutorial_fragment5);
      } else if (position == 5) {
        return TutorialPageFragment.newInstance(R.layout.tutorial_fragment6);
      }
      return null;
    }

    @Override
    public int getCount() {
      // Three pages: positions 0 and 1 are the steps and position 2 is the page whose selection
      // finishes the activity.
      return 3;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
