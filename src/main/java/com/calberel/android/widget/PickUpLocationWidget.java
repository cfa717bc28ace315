/*
 * A compound view that inflates the pickup-location layout into itself and exposes setters, which
 * push text, visibility and background onto the inner views. The constructor caches the inner
 * views by id and then applies the fonts. Each setter uses one of those cached references, so the
 * layout must contain every id looked up in init. Header views that are not cached are looked up
 * again through the root view each time they change.
 */
package com.calberel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltatia.custom.widget.LabelContentView;
import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.calberel.connector.R;

public class PickUpLocationWidget extends LinearLayout
{
  /**
   * Root of the inflated layout; the background and the uncached header views are reached through
   * it.
   */
  private View pickUpLocView;
  private TextView storeName;
  private TextView streetNameText;
  private TextView addressLineTwo;
  private TextView pharmacyHoursText;
  private TextView pharmacyHoursLabel;
  private TextView editLabel;
  private TextView todayLabel;
  private ProgressBar progressBar;
  private LabelContentView sunAvailabilityText;
  private LabelContentView satAvailabilityText;
  private ImageView prefStoreIndicatorView;

  /**
   * The only constructor, and the one used when the widget is declared in XML; building it in code
   * needs an AttributeSet argument, which may be null.
   */
  public PickUpLocationWidget(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With attachToRoot set to true, inflate returns the root passed in, so view is this widget
    // itself and findViewById below searches its new children.
    View view = inflater.inflate(R.layout.pickup_location_widget, this, true);
    init(view);
  }

  private void init(View view) {
    this.pickUpLocView = view.findViewById(R.id.pick_up_loc_root_view);

    this.storeName = ((TextView)view.findViewById(R.id.storeName));
    this.streetNameText = ((TextView)view.findViewById(R.id.addressText));
    this.addressLineTwo = ((TextView)view.findViewById(R.id.addressLineTwo));
    this.pharmacyHoursText = ((TextView)view.findViewById(R.id.pharmacyHours));

    this.pharmacyHoursLabel = ((TextView)view.findViewById(R.id.pharmacyHrsLabel));
    this.progressBar = ((ProgressBar)view.findViewById(R.id.pickupLocationProgress));
    this.satAvailabilityText = ((LabelContentView)view.findViewById(R.id.satAvailability));
    this.sunAvailabilityText = ((LabelContentView)view.findViewById(R.id.sunAvailability));
    this.prefStoreIndicatorView = ((ImageView)view.findViewById(R.id.preferredStoreIndicator));

    this.editLabel = ((TextView)view.findViewById(R.id.edit_label));
    this.todayLabel = ((TextView)view.findViewById(R.id.todayLabel));
    // Must run after the lookups, because it reads the fields assigned above.
    setFontStyle();
  }

  /**
   * Expects View.VISIBLE, View.INVISIBLE or View.GONE, applied to both weekend rows together.
   */
  public void setAvailabilityViewsVisibility(int visibility) {
    this.satAvailabilityText.setVisibility(visibility);
    this.sunAvailabilityText.setVisibility(visibility);
  }

  /**
   * Covers only the store name, both address lines and the hours label and text; the indicator,
   * progress bar, edit and today labels keep their state.
   */
  public void setChildViewsVisibility(int visibility) {
    this.storeName.setVisibility(visibility);
    this.streetNameText.setVisibility(visibility);
    this.addressLineTwo.setVisibility(visibility);
    this.pharmacyHoursText.setVisibility(visibility);
    this.pharmacyHoursLabel.setVisibility(visibility);
  }

  public void setStoreName(String storeName) {
    this.storeName.setText(storeName);
  }

  public void setStreetNameText(String streetNameText) {
    this.streetNameText.setText(streetNameText);
  }

  public void setAddressLineTwoText(String address) {
    this.addressLineTwo.setText(address);
  }

  public void setPharmacyHoursText(String pharmacyHoursText) {
    this.pharmacyHoursText.setText(pharmacyHoursText);
  }

  public void setProgressBarVisibility(int visibility) {
    this.progressBar.setVisibility(visibility);
  }

  public void setSatAvailabilityText(String satAvailabilityText) {
    this.satAvailabilityText.setContentText(satAvailabilityText);
  }

  public void setSunAvailabilityText(String sunAvailabilityText) {
    this.sunAvailabilityText.setContentText(sunAvailabilityText);
  }

  /**
   * Takes a drawable or color resource id, not a color value.
   */
  public void setBGColor(int resId)
  {
    this.pickUpLocView.setBackgroundResource(resId);
  }

  /**
   * edit_label is the same view as editLabel, so setEditLabelVisibility can show
   * it again.
   */
  public void hidePickUpHeaderlayout() {
    // The icon and the location label are looked up on each call; setPickupLocIconVisibility can
    // restore the icon, but the location label has no setter here to show it again.
    this.pickUpLocView.findViewById(R.id.pick_up_loc_icon).setVisibility(View.GONE);
    this.pickUpLocView.findViewById(R.id.pick_up_location_lable).setVisibility(View.GONE);
    this.pickUpLocView.findViewById(R.id.edit_label).setVisibility(View.GONE);
  }

  /**
   * The edit label gets the medium face and the text fields the regular face; todayLabel keeps the
   * layout's font.
   */
  private void setFontStyle() {
    TextView title = (TextView)this.pickUpLocView.findViewById(R.id.edit_label);
    title.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(getContext()));

    this.storeName.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getContext()));
    this.addressLineTwo.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getContext()));
    this.streetNameText.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getContext()));
    this.satAvailabilityText.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getContext()));
    this.sunAvailabilityText.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getContext()));
    this.pharmacyHoursLabel.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getContext()));
    this.pharmacyHoursText.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getContext()));
    this.editLabel.setTypeface(CalberelRobotoFont.getRobotoMediumTypeface(getContext()));
  }

  /**
   * Replaces the text of the hours label, the same view that setPharmacyHoursLabelVisibility shows
   * or hides.
   */
  public void setPickUpText(String str)
  {
    this.pharmacyHoursLabel.setText(str);
  }

  public void setPharmacyHoursLabelVisibility(int visibility) {
    this.pharmacyHoursLabel.setVisibility(visibility);
  }

  public void setPharmacyHoursTextVisibility(int visibility) {
    this.pharmacyHoursText.setVisibility(visibility);
  }

  public void setPrefStoreIndicatorVisibility(int visibility) {
    this.prefStoreIndicatorView.setVisibility(visibility);
  }

  public void setEditLabelVisibility(int visibility) {
    this.editLabel.setVisibility(visibility);
  }

  /**
   * Controls the same icon view that hidePickUpHeaderlayout sets to GONE.
   */
  public void setPickupLocIconVisibility(int visibility) {
    this.pickUpLocView.findViewById(R.id.pick_up_loc_icon).setVisibility(visibility);
  }

  /**
   * todayLabel is outside setChildViewsVisibility, so it must be toggled separately.
   */
  public void setTodayLabelVisibility(int visibility) {
    this.todayLabel.setVisibility(visibility);
  }
}
