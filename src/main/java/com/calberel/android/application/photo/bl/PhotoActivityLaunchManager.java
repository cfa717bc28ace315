/*
 * Starts the photo app's screens by explicit class name: each navigator builds an empty Intent,
 * points it at a target with ComponentName, and launches it from the caller. Most of them also
 * copy an optional Bundle of extras, set FLAG_ACTIVITY_CLEAR_TOP, and finish the calling Activity
 * when asked. A few screens are started with startActivityForResult using codes from
 * ActivityRequestCodes, so the caller's onActivityResult must compare against those same
 * constants. The Facebook and Instagram login launchers also accept a Fragment, so the result
 * returns to that fragment. Nothing is shared between calls except constant name strings, so the
 * methods need no call order.
 */
package com.calberel.android.application.photo.bl;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * This class is a collection of navigation methods to launch different activities in the photo app.
 */
public class PhotoActivityLaunchManager {

  /**
   * All Request Codes used for STARTING up new Activities.
   */
  public static class ActivityRequestCodes {

    // Request Codes for Instagram
    public static final int INSTAGRAM_LOGIN_REQUEST_CODE = 201;
    /**
     * All fourteen values in this class are distinct (100–104, 201–205, 301–303, 401), so any two
     * can be told apart in onActivityResult. Keep new codes out of the existing ranges.
     */
    public static final int INSTAGRAM_LOGOUT_REQUEST_CODE = 202;
    /**
     * Result codes travel in the resultCode argument, set by the launched screen through
     * setResult, not in requestCode. Values such as 203 cannot collide with the platform's
     * RESULT_OK (-1) or RESULT_CANCELED (0).
     */
    public static final int INSTAGRAM_LOGIN_RESULT_CODE = 203;
    // Result code for logout success
    public static final int INSTAGRAM_LOGOUT_RESULT_CODE = 204;
    // Result code for a failed Instagram login
    public static final int INSTAGRAM_LOGIN_ERROR_RESULT_CODE = 205;

    // Request code for Facebook
    public static final int FACEBOOK_LOGIN_REQUEST_CODE = 101;
    /**
     * Sits in the 101–104 block next to the login code 101 that navigateToFacebookLogin sends.
     */
    public static final int FACEBOOK_LOGOUT_REQUEST_CODE = 102;
    // Result codes for Facebook login and logout
    public static final int FACEBOOK_LOGIN_RESULT_CODE = 103;
    /**
     * A result code, compared against resultCode rather than requestCode, like the Instagram
     * 203–205 group.
     */
    public static final int FACEBOOK_LOGOUT_RESULT_CODE = 104;
    /**
     * Value 100 lies just below the 101–104 block, so it stays distinct from every other code
     * here.
     */
    public static final int ACTION_REQUEST_FEATHER = 100;

    // Capture Image
    public static final int CAPTURE_IMAGE = 302;

    // Image Selection
    public static final int IMAGE_SELECTION = 303;

    // Image Preview
    public static final int IMAGE_PREVIEW = 301;
    // Sign file
    public static final int SIGN_FILE_CODE = 401;
  }

  /** Constants that help app launch with intent. */
  public static class FacebookConstants {

    /**
     * A plain extra key. Any writer and reader of the data must use this exact string, since
     * Bundle lookups match keys by equality.
     */
    public static final String FACEBOOK_USER_DATA = "FACEBOOK_USER_DATA";
    /**
     * Key under which navigateToFacebookLogin stores one of the FacebookActions values. The login
     * screen must read the same key to learn which action was asked for.
     */
    public static final String INTENT_ACTION = "ACTION";
    /**
     * Key for a boolean extra. Both navigateToFacebookLogin overloads put false under it.
     */
    public static final String INTENT_SSO = "INTENT_SSO";
  }

  /** Facebook Actions */
  public static class FacebookActions {

    /**
     * Value stored under FacebookConstants.INTENT_ACTION by both navigateToFacebookLogin
     * overloads.
     */
    public static final String LOGIN = "LOGIN";
    /**
     * Companion action value to LOGIN, meant for the same INTENT_ACTION key.
     */
    public static final String LOGOUT = "LOGOUT";
  }

  // Folded Cards Review
  private static String foldedCardReviewFragmentActivity =
      "com.calberel.android.application.photo.ui.activity.impl.FoldedCardReviewFragmentActivity";
  // Folded Cards List
  private static String foldedCardListFragmentActivity =
      "com.calberel.android.application.photo.ui.activity.impl.FoldedCardListFragmentActivity";
  // Folded Cards Customize
  private static String foldedCardCustomizeActivity =
      "com.calberel.android.application.photo.ui.activity.impl.FoldedCardCustomizeFragmentActivity";
  // Folded Cards Preview
  private static String foldedCardPreviewFragmentActivity =
      "com.calberel.android.application.photo.ui.activity.impl.FoldedCardPreviewFragmentActivity";
  // Folded Cards Signature
  private static String foldedCardSignatureActivity =
      "com.calberel.android.application.photo.ui.activity.impl.FoldedCardsSignatureActivity";
  // Folded Cards Signature text editor
  private static String foldedCardsSignatureTextEditorActivity =
      "com.calberel.android.application.photo.ui.activity.impl.FoldedCardsSignatureTextEditorActivity";
  // Folded Cards Landing
  private static String foldedCardLandingActivity =
      "com.calberel.android.application.photo.ui.activity.impl.FoldedCardLandingFragmentActivity";

  // Greeting Cards Landing
  private static String greetingCardsActivity =
      "com.calberel.android.application.photo.ui.activity.impl.GreetingCardsFragmentActivity";

  /** This method let us to navigate to AboutPhotoActivity. */
  public static void navigateToAboutPhotoActivity(final Activity activity, final Bundle extras,
      final boolean finishingThisActivity) {
    // An Intent with no action becomes explicit once setComponent names the class. Resolution then
    // ignores intent filters and goes straight to that activity.
    Intent intent = new Intent();
    // ComponentName(Context, String) takes the package from the context, so the class string must
    // be the fully qualified name of an activity declared in this application's manifest.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.AboutPhotoActivity"));

    // Extras are optional: with null, the target simply starts with no extras.
    if (extras != null) {
      intent.putExtras(extras);
    }

    // setFlags replaces any flags already on the intent instead of adding to them. With CLEAR_TOP,
    // if the target is already in the task, everything above it is finished. For example, with a
    // stack of A, B, C, launching B from C finishes C. Without SINGLE_TOP, a standard-mode B is
    // also recreated to receive the new intent.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // startActivity only queues the launch and returns at once, so the finish below runs before
    // the new screen appears.
    activity.startActivity(intent);

    // When true, the caller leaves the back stack, and Back from the new screen skips past it.
    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to AboutCreateCanvasActivity. */
  public static void navigateToAboutCreateCanvasActivity(final Activity activity,
      final Bundle extras, final boolean finishingThisActivity) {
    // Same explicit-intent pattern as the other About screens; only the class string differs.
    Intent intent = new Intent();
    // A misspelled or renamed class here compiles fine. The mistake shows up only when
    // startActivity throws ActivityNotFoundException.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.AboutCreateCanvasActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    // CLEAR_TOP keeps at most one copy of this screen in the task when it is opened again from
    // deeper screens.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    // Finishing is left to the caller, since some flows want to return here and others do not.
    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to FoldedCardCustomizeActivity. */
  public static void navigateToFoldedCardCustomizeActivity(final Activity activity,
      final Bundle extras, final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // The class name comes from a static field rather than an inline literal. The field is read at
    // call time, when the ComponentName is built.
    intent.setComponent(new ComponentName(activity, foldedCardCustomizeActivity));

    if (extras != null) {
      intent.putExtras(extras);
    }

    // Set after the extras, but order does not matter: extras and flags are stored separately on
    // the Intent.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to FoldedCardAviaryInterceptActivity. */
  public static void navigateToAviaryInterceptActivity(final Activity activity,
      final Bundle extras, final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Launches the folded-card intercept screen. Extras and the finish flag behave as in the other
    // navigators.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.FoldedCardAviaryInterceptActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    // Plain startActivity follows, so no result comes back to the caller from this screen.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to FoldedCardsSignatureActivity. */
  public static void navigateToFoldedCardSignatureActivity(final Activity activity,
      final Bundle extras, final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Resolved through the foldedCardSignatureActivity field.
    intent.setComponent(new ComponentName(activity, foldedCardSignatureActivity));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to FoldedCardsSignatureTextEditorActivity. */
  public static void navigateToFoldedCardsSignatureTextEditorActivity(final Activity activity,
      final Bundle extras, final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Text-editor step of the folded-card signature flow, opened by startActivity without a
    // request code.
    intent.setComponent(new ComponentName(activity, foldedCardsSignatureTextEditorActivity));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to Folded Card Review. */
  public static void navigateToFoldedCardReviewFragmentActivity(final Activity activity,
      final Bundle extras, final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Review target taken from foldedCardReviewFragmentActivity.
    intent.setComponent(new ComponentName(activity, foldedCardReviewFragmentActivity));

    if (extras != null) {
      intent.putExtras(extras);
    }

    // If the review screen is already below the caller in the task, CLEAR_TOP unwinds back to it
    // instead of stacking a second review screen.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to AboutInstagramActivity. */
  public static void navigateToAboutInstagramActivity(final Activity activity,
      final Bundle extras, final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Informational screen, launched like the other About targets with optional extras and
    // CLEAR_TOP.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.AboutInstagramActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to PhotoLandingActivity. */
  public static void navigateToPhotoLandingActivity(final Activity activity, final Bundle extras,
      final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Landing target. Combined with CLEAR_TOP, opening it from deep in the photo flow clears the
    // screens above an existing landing instance.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.PhotoLandingFragmentActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      // With finishing true and CLEAR_TOP clearing above the landing screen, the caller is gone
      // either way once the landing screen is already in the task.
      activity.finish();
    }
  }


  /**
   * This method let us to navigate to ImageGalleryFragmentActivity.
   */
  public static void navigateToImageGalleryActivity(final Activity activity, final Bundle extras,
      final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Gallery picker opened for a result, unlike most navigators here.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.ImageGalleryFragmentActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // The result arrives in the caller's onActivityResult with requestCode 303 (IMAGE_SELECTION).
    activity.startActivityForResult(intent,
        PhotoActivityLaunchManager.ActivityRequestCodes.IMAGE_SELECTION);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to the album list to pick image */
  public static void navigateToAlbumListActivity(final Activity activity, final Bundle extras,
      final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Album-list picker, the second source that feeds the same selection result.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.AlbumListFragmentActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // Shares IMAGE_SELECTION (303) with navigateToImageGalleryActivity, so onActivityResult cannot
    // tell gallery from album list by request code alone. It must rely on the returned data.
    activity.startActivityForResult(intent,
        PhotoActivityLaunchManager.ActivityRequestCodes.IMAGE_SELECTION);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to QuickPrintActivity. */
  public static void navigateToQuickPrintActivity(final Activity activity, final Bundle extras,
      final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Quick-print screen, started without a request code.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.QuickPrintFragmentActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to AddCalberelAlbumActivity. */
  public static void navigateToAddCalberelAlbumActivity(final Activity activity,
      final Bundle extras, final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Album creation screen. Whatever it needs must arrive through the extras bundle, since
    // nothing else is set on the intent.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.AddCalberelAlbumActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to AddImageInCalberelAlbumActivity. */
  public static void navigateToAddImageInCalberelAlbumActivity(final Activity activity,
      final Bundle extras, final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Adds images to an album. As elsewhere, passing null extras just omits them.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.AddImageInCalberelAlbumActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to PhotoProductLandingActivity. */
  public static void navigateToPhotoProductLandingActivity(final Activity activity,
      final Bundle extras, final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Product landing. Reopening it with CLEAR_TOP pops screens stacked above an existing
    // instance.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.PhotoProductLandingActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to Camera to pick captured image. */
  public static void navigateToCaptureImageActivity(final Activity activity, final Bundle extras,
      final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Capture screen opened for a result.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.CaptureImageActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // Returns to onActivityResult with requestCode 302 (CAPTURE_IMAGE).
    activity.startActivityForResult(intent,
        PhotoActivityLaunchManager.ActivityRequestCodes.CAPTURE_IMAGE);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This is to navigate to Camera preview */
  public static void navigateToCapturedImagePreviewActivity(final Activity activity,
      final Bundle extras, final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Preview of a captured image, also opened for a result.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.CapturedImagePreviewActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // Reuses CAPTURE_IMAGE (302), so results from this preview and from the capture screen arrive
    // under the same request code.
    activity.startActivityForResult(intent,
        PhotoActivityLaunchManager.ActivityRequestCodes.CAPTURE_IMAGE);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to PhotoCardCropperActivity. */
  public static void navigateToPhotoCardCropperActivity(final Activity activity,
      final Bundle extras, final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Photo-card cropper. Any image to crop must come in through the extras, since no data URI is
    // set here.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.PhotoCardCropperActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to image selection of Collage. */
  public static void navigateToPhotoCollageImageSelectActivity(final Activity activity,
      final Bundle extras, final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Target lives in a separate collage Java package. Only the class string changes; the app
    // package still comes from the activity.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.collage.ui.activity.impl.ImageSelectActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /**
   * This method let us to navigate to SocialPrintTemplatePreviewActivity.
   */
  public static void navigateToSocialPrintTemplatePreviewActivity(final Activity activity,
      final Bundle extras, final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Template preview for social prints, launched with the standard extras, CLEAR_TOP and
    // optional finish.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.SocialPrintTemplatePreviewActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to PosterProductListActivity. */
  public static void navigateToPosterProductListActivity(final Activity activity,
      final Bundle extras, final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Poster product list, started with startActivity and no request code.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.PosterProductListActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to CanvasProductListActivity. */
  public static void navigateToCanvasProductListActivity(final Activity activity,
      final Bundle extras, final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // This class name sits outside the app's usual Java package. ComponentName still uses the
    // activity's application package, so the class only has to be declared in this app's manifest.
    intent.setComponent(new ComponentName(activity,
        "com.veltatia.mobile.walgreen.posterandcanvas.PhotoProductInfoScreen"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to SocialPrintsImagePreviewActivity. */
  public static void navigateToSocialPrintsImagePreviewActivity(final Activity activity,
      final Bundle extras, final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Image preview in the social-prints flow. Unlike navigateToImagePreviewActivity, it uses
    // plain startActivity, so no result returns.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.SocialPrintsImagePreviewFragmentActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to PosterCroperActivity. */
  public static void navigateToPosterCroperActivity(final Activity activity, final Bundle extras,
      final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Poster crop screen; any image must come in the extras bundle.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.PosterCroperActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /**
   * This method let us to navigate to SocialPrintsLandingActivity.
   */
  public static void navigateToSocialPrintsLandingActivity(final Activity activity,
      final Bundle extras, final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Social-prints entry screen, opened like the other landing screens.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.SocialPrintsLandingActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to Folded Card List. */
  public static void navigateToFoldedCardListFragmentActivity(final Activity activity,
      final Bundle extras, final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Folded-card list resolved through foldedCardListFragmentActivity.
    intent.setComponent(new ComponentName(activity, foldedCardListFragmentActivity));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to PhotoCardListActivity. */
  public static void navigateToPhotoCardListActivity(final Activity activity, final Bundle extras,
      final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Photo-card list, an inline literal target unlike the folded-card screens, which use fields.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.PhotoCardListFragmentActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to Folded Card Preview. */
  public static void navigateToFoldedCardPreviewFragmentActivity(final Activity activity,
      final Bundle extras, final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Folded-card preview resolved through foldedCardPreviewFragmentActivity.
    intent.setComponent(new ComponentName(activity, foldedCardPreviewFragmentActivity));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }


  /** This method let us to navigate to FoldedCardLandingActivity. */
  public static void navigateToFoldedCardLandingActivity(final Activity activity, final Bundle extras,
      final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Folded-card landing resolved through foldedCardLandingActivity.
    intent.setComponent(new ComponentName(activity, foldedCardLandingActivity));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }
  
  /** This method let us to navigate to GreetingCardsActivity. */
  public static void navigateToGreetingCardsActivity(final Activity activity, final Bundle extras,
      final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Greeting-card landing resolved through greetingCardsActivity.
    intent.setComponent(new ComponentName(activity, greetingCardsActivity));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }


  /** This method let us to navigate to PhotoCardPreviewActivity. */
  public static void navigateToPhotoCardPreviewActivity(final Activity activity,
      final Bundle extras, final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Photo-card preview, opened by startActivity.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.PhotoCardPreviewFragmentActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to PhotoCardEditorActivity. */
  public static void navigateToPhotoCardEditorActivity(final Activity activity, final Bundle extras,
      final boolean finishingThisActivity) {
    Intent intent = new Intent();
    // Photo-card editor, opened by startActivity.
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.PhotoCardEditorFragmentActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to SocialPrintCropActivity with the given image. */
  public static void navigateToSocialPrintCropActivity(final Activity activity, final Bundle extras,
      final Uri image, final boolean finishingThisActivity) {
    Intent intent = new Intent();
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.SocialPrintCropActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    // The image goes in as the intent's data URI, not as an extra. The target reads it with
    // getIntent().getData(), and a null image leaves no data.
    intent.setData(image);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** This method let us to navigate to ImagePreviewActivity. */
  public static void navigateToImagePreviewActivity(final Activity activity, final Bundle extras,
      final boolean finishingThisActivity) {
    // Image preview opened for a result.
    Intent intent = new Intent();
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.ImagePreviewFragmentActivity"));

    if (extras != null) {
      intent.putExtras(extras);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // The result comes back to the caller's onActivityResult under requestCode 301
    // (IMAGE_PREVIEW).
    activity.startActivityForResult(intent,
        PhotoActivityLaunchManager.ActivityRequestCodes.IMAGE_PREVIEW);

    if (finishingThisActivity) {
      activity.finish();
    }
  }

  /** this navigate to Facebook Mobile Login Screen */
  public static void navigateToFacebookLogin(final Activity activity) {
    // Login launch takes no extras bundle and never finishes the caller, so the caller stays alive
    // to receive the result.
    Intent loginIntent = new Intent();
    loginIntent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.facebook.FacebookLoginActivity"));
    // Pairs the INTENT_ACTION key with the LOGIN value, so the same login screen can be told which
    // action to perform.
    loginIntent.putExtra(FacebookConstants.INTENT_ACTION, FacebookActions.LOGIN);
    loginIntent.putExtra(FacebookConstants.INTENT_SSO, false);
    // Result is matched by FACEBOOK_LOGIN_REQUEST_CODE (101) in the activity's onActivityResult.
    // No CLEAR_TOP flag is set here.
    activity.startActivityForResult(loginIntent,
        ActivityRequestCodes.FACEBOOK_LOGIN_REQUEST_CODE);
  }

  /** this navigate to Facebook Mobile Login Screen */
  public static void navigateToFacebookLogin(final Fragment fragment) {
    Intent loginIntent = new Intent();
    // The fragment must be attached, since getActivity() is dereferenced. The application context
    // is used only to supply the package name.
    loginIntent.setComponent(new ComponentName(fragment.getActivity().getApplicationContext(),
        "com.calberel.android.application.photo.facebook.FacebookLoginActivity"));
    loginIntent.putExtra(FacebookConstants.INTENT_ACTION, FacebookActions.LOGIN);
    loginIntent.putExtra(FacebookConstants.INTENT_SSO, false);
    // Starting through the fragment routes the result to the fragment's own onActivityResult
    // rather than only the host activity's.
    fragment.startActivityForResult(loginIntent,
        ActivityRequestCodes.FACEBOOK_LOGIN_REQUEST_CODE);
  }

  /** launch InstagramLoginActivity for result */
  public static void navigateToInstagramLogin(final Activity activity) {
    // Bare explicit intent: no extras, no flags, and no finish.
    Intent loginIntent = new Intent();
    loginIntent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.instagram.InstagramLoginActivity"));
    // Caller matches the result on INSTAGRAM_LOGIN_REQUEST_CODE (201).
    activity.startActivityForResult(loginIntent,
        ActivityRequestCodes.INSTAGRAM_LOGIN_REQUEST_CODE);
  }

  /** launch InstagramLoginActivity for result */
  public static void navigateToInstagramLogin(final Fragment fragment) {
    Intent loginIntent = new Intent();
    // Same attachment requirement as the Facebook fragment overload: getActivity() is called
    // before building the component.
    loginIntent.setComponent(new ComponentName(fragment.getActivity().getApplicationContext(),
        "com.calberel.android.application.photo.instagram.InstagramLoginActivity"));
    // Delivers the result to this fragment's onActivityResult under requestCode 201.
    fragment.startActivityForResult(loginIntent,
        ActivityRequestCodes.INSTAGRAM_LOGIN_REQUEST_CODE);
  }

  /** Navigate to Photo Checkout Helper */
  public static void navigateToCollageCheckout(final Activity activity, final Bundle extras) {
    // Checkout launcher with a shorter form: it takes no finish argument and sets no flags.
    Intent intent = new Intent();
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.CheckoutHelperActivity"));
    // Extras are passed through without the null check used by the other navigators, so callers
    // supply a bundle.
    intent.putExtras(extras);
    activity.startActivity(intent);
  }


  /**
   * Navigate to OrderInfoActivity.
   */
  public static void navigateToOrderInfoActivity(final Activity activity,
      final boolean finishingThisActivity) {
    // Takes no extras parameter, so the target starts with only its component and flags.
    Intent intent = new Intent();
    intent.setComponent(new ComponentName(activity,
        "com.calberel.android.application.photo.ui.activity.impl.OrderInfoActivity"));
    // CLEAR_TOP returns to an existing order-info screen in the task instead of stacking another.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);

    if (finishingThisActivity) {
      // When requested, the caller is dropped after launch, so Back from order info does not
      // return to it.
      activity.finish();
    }
  }
}
