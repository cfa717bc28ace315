/*
 * Shows a "what's new" or welcome overlay as a swipeable pager of fragments, with a row of dot
 * indicators and a close control. onCreate records that the promotional popup has run, chooses the
 * fragment list from the fresh-install flag and the Android version, then builds the adapter and
 * one dot per page from that list. A page-change listener keeps the dots in step with the pager
 * and shows the close layout only on the last page. Tapping the close layout either moves to the
 * next page or stores a preference, opens the connector landing screen and finishes. The back key
 * is answered here without reaching the superclass.
 */
package com.calberel.customui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.CalberelBaseFragmentActivity;
import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.AndroidVersionManager;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.calberel.android.widget.LaunchConnectorIntentManager;
import com.calberel.child.sdk.persistance.WagSdkSharedPreferenceManager;
import com.calberel.connector.R;

import java.util.ArrayList;
import java.util.List;

public class WhatsNewOverLayActivity extends CalberelBaseFragmentActivity {
   ViewPager pager;
   TextView closeButton;
   TextView overlayTitle;
   List<Fragment> fragmentsList;
   LinearLayout pageIndicatorLayout;
   int selectedPage = 0;


   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.whatsnew_mainpage);

      if(getSupportActionBar() !=null) {
         getSupportActionBar().hide();
      }

      CalberelSharedPreferenceManager.savePromotionalPopupRunOnce(this, "1");

      final LinearLayout mCloseButton = (LinearLayout)this.findViewById(R.id.closeLayout);
      closeButton = (TextView)this.findViewById(R.id.txtClose);
      overlayTitle = (TextView)this.findViewById(R.id.txtWhatsNewTitle);
      overlayTitle.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(this));
      final TextView txtview = (TextView)this.findViewById(R.id.txtClose);
      txtview.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(this));
      pageIndicatorLayout = (LinearLayout)this.findViewById(R.id.pageIndicatorLayout);
      mCloseButton.setClickable(true);

      pager = (ViewPager)this.findViewById(R.id.viewPager);

      FragmentManager fm = getSupportFragmentManager();

      // This must run after overlayTitle is found, because a fresh install sets the title text,
      // and before the adapter and dots are built, because both read fragmentsList.
      assignFragmentList();

      WhatsNewFragmentPageAdapter pageAdapter = new WhatsNewFragmentPageAdapter(fm, fragmentsList);
      pager.setAdapter(pageAdapter);

      // selectedPage is still 0 here, so the first dot starts red.
      createDotIndicator(this, pageIndicatorLayout, selectedPage, fragmentsList.size());

      pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

         @Override
         public void onPageScrollStateChanged(int arg0) {

         }

         @Override
         public void onPageScrolled(int arg0, float arg1, int arg2) {

         }

         @Override
         public void onPageSelected(int position) {
            // Child index i matches page position because createDotIndicator adds one dot per
            // fragment in page order. With 3 pages, selecting position 2 gives gray, gray, red.
            if(pageIndicatorLayout != null) {
               int indicatorSize = pageIndicatorLayout.getChildCount();
               for(int i = 0; i < indicatorSize; i++)
               {
                  ImageView indicator = (ImageView)pageIndicatorLayout.getChildAt(i);
                  if(i == position)
                  { indicator.setImageResource(R.drawable.red_dot);}
                  else
                  { indicator.setImageResource(R.drawable.gray_dot); }
               }
            }

            // The close button is only shown on the last page
            if(pager.getCurrentItem() < fragmentsList.size() - 1) {
               mCloseButton.setVisibility(View.GONE);
            } else if(pager.getCurrentItem() == fragmentsList.size() - 1) {
               mCloseButton.setVisibility(View.VISIBLE);
            }
         }

      });

      mCloseButton.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View arg0) {

            // If the label reads the "next" string, the tap moves one page forward. Any other
            // label ends the overlay.
            if(closeButton.getText().toString().equals(getString(R.string.next)) ){
               pager.setCurrentItem(pager.getCurrentItem()+1);
            }
            else
            {

               // The preference is saved before the landing screen starts. finish() then closes
               // this overlay so it does not sit under the new screen.
               WagSdkSharedPreferenceManager.saveNotToShowWhatsNewPage(getApplication(),false);
               startActivity(LaunchConnectorIntentManager.getConnectorLandingScreen(WhatsNewOverLayActivity.this, new Intent()));

                finish();
            }

         }
      });

      // The listener does not run for the page shown at start, so the same rule is applied once
      // here. With 3 fragments on item 0, 0 < 2 hides the layout. With 1 fragment, 0 == 0 shows
      // it.
      if(pager.getCurrentItem() < fragmentsList.size() - 1) {
         mCloseButton.setVisibility(View.GONE);
      } else if(pager.getCurrentItem() == fragmentsList.size() - 1) {
         mCloseButton.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Holds the list it is given and indexes it directly. The pager asks only for positions below
    * getCount, so getItem stays in range.
    */
   private class WhatsNewFragmentPageAdapter extends FragmentPagerAdapter {

      private List<Fragment> fragments;

      public WhatsNewFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
         super(fm);
         this.fragments = fragments;

      }

      @Override
      public Fragment getItem(int position) {
         return this.fragments.get(position);
      }

      @Override
      public int getCount() {
         return this.fragments.size();
      }
   }

   /**
    * A fresh install takes precedence over the version check and is the only case that changes the
    * title, to the welcome string. Other installs pick the list by whether the device is on
    * Honeycomb or above.
    */
   private void assignFragmentList()
   {
      // First time install
      if(Constants.IS_FRESH_INSTALL)
      {
         fragmentsList = getFreshInstallFragments();
         overlayTitle.setText(R.string.welcome);
      }
      // Already installed
      else if(AndroidVersionManager.isHoneyCombAndAbove())
      {
         fragmentsList = getFragments();
      }
      else
      {
         fragmentsList = getLowerVersionFragments();
      }
   }

   private static List<Fragment> getFragments() {
      List<Fragment> fList = new ArrayList<Fragment>();
      return fList;
   }


   private static List<Fragment> getLowerVersionFragments() {
      List<Fragment> fList = new ArrayList<Fragment>();
      return fList;
   }


   private static List<Fragment> getFreshInstallFragments() {
      List<Fragment> fList = new ArrayList<Fragment>();
      return fList;
   }


   /**
    * Appends one dot per page to main_holder, red at selectedPage and gray elsewhere. For example,
    * count 3 with selectedPage 0 gives red, gray, gray. A count of 1 hides the whole holder
    * instead of showing a single dot.
    */
   private void createDotIndicator(final Context context, LinearLayout main_holder, int selectedPage, int count) {
      if(count == 1)
         main_holder.setVisibility(View.GONE);
      else
      {
         for(int i = 0; i < count; i++) {

            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dot.setLayoutParams(vp);

            if(i == selectedPage){
               try {
                  dot.setImageResource(R.drawable.red_dot);
               } catch (Exception e) {
               }
            }
            else{
               dot.setImageResource(R.drawable.gray_dot);
            }

            main_holder.addView(dot);
         }
      }

      main_holder.invalidate();
   }
   /**
    * Returning false for the back key skips super.onKeyDown, so the superclass's back handling is
    * not reached from this activity. Every other key falls through to the superclass.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      switch (keyCode) {
         case KeyEvent.KEYCODE_BACK:
            return false;
      }
      return super.onKeyDown(keyCode, event);
   }
}
