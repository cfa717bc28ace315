/*
 * Builds a PDF417 barcode image from the stored full rewards card number on a background task,
 * fits it to the card background drawable, rotates it, saves it as PNG bytes through
 * RewardsDBManager and hands it to a listener. The constructor reads the full card number once;
 * generateRewardsBarcode starts a PDF417EncoderTask, whose doInBackground runs the private encoder
 * and whose onPostExecute calls the listener's onSuccess or onError on the main thread. The static
 * methods are thin wrappers over RewardsDBManager that save, read and check stored card details,
 * with flags kept as single letters such as "Y"/"N" and "T"/"F".
 */
package com.calberel.android.application.rewards.bl;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417Writer;
import com.veltatia.mobile.walgreen.app.util.BitmapUtils;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.photo.Utils;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.platform.network.response.BarcodeDetails;
import com.calberel.android.application.rewards.ui.listener.RewardsBarcodeGeneratorListener;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsBarCodeGeneratorConstants;
import com.calberel.android.framework.component.logging.Logger;
import com.calberel.connector.R;

import java.io.ByteArrayOutputStream;
import java.util.EnumMap;

public class RewardsBarcodeGeneratorManager
{
  private static final String TAG = RewardsBarcodeGeneratorManager.class.getSimpleName();
  private static Logger logger = new Logger(RewardsBarcodeGeneratorManager.class);

  /**
   * Assigned only in the constructor, so a card number saved to the database later is not seen by
   * this instance until a new manager is created.
   */
  private String rewardsFullCardNumber;
  private int barcodeWidth;
  private int barcodeHeight;
  private RewardsBarcodeGeneratorListener rewardsBarcodeGeneratorListener;
  /**
   * Kept so that a task which has not started yet can be reused instead of creating another one.
   */
  private PDF417EncoderTask pdf417EncoderTask;

  public RewardsBarcodeGeneratorManager(Application application, RewardsBarcodeGeneratorListener rewardsBarcodeGeneratorListener)
  {
    this.rewardsFullCardNumber = getRewardsFullCard(application);
    this.rewardsBarcodeGeneratorListener = rewardsBarcodeGeneratorListener;
    this.barcodeWidth = RewardsBarCodeGeneratorConstants.BARCODE_WIDTH;
    this.barcodeHeight = RewardsBarCodeGeneratorConstants.BARCODE_HEIGHT;
  }

  public void generateRewardsBarcode(Application application)
  {
    // An AsyncTask instance can be executed only once, and executing it again throws
    // IllegalStateException, so only a PENDING task is reused and a RUNNING or FINISHED one is
    // replaced; a running task is not cancelled and still reports to the listener.
    if ((this.pdf417EncoderTask == null) || (this.pdf417EncoderTask.getStatus() != AsyncTask.Status.PENDING))
      this.pdf417EncoderTask = new PDF417EncoderTask(application);
    // The empty array is only there to satisfy execute; doInBackground ignores its params and
    // reads the card number field instead.
    this.pdf417EncoderTask.execute(new String[0]);
  }

  /**
   * Runs on the background thread; returns null if encoding or bitmap building fails, and on
   * success the returned rotated bitmap has already been handed to storeRewardsCardInDB.
   */
  private Bitmap generateRewardsBarcode(Application application, String cardNumber)
  {
    Bitmap bitmap = null;
    Bitmap rotatedBitmap = null;

    logger.debug(TAG, "Full Card Number :" + cardNumber);
    PDF417Writer pdf417Writer = new PDF417Writer();
    EnumMap<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
    // Minimum and maximum are the same for columns and for rows, which pins the symbol to exactly
    // BARCODE_COLUMNS by BARCODE_ROWS, encoded with TEXT compaction.
    Dimensions dimensions = new Dimensions(RewardsBarCodeGeneratorConstants.BARCODE_COLUMNS, RewardsBarCodeGeneratorConstants.BARCODE_COLUMNS, RewardsBarCodeGeneratorConstants.BARCODE_ROWS, RewardsBarCodeGeneratorConstants.BARCODE_ROWS);
    hints.put(EncodeHintType.PDF417_COMPACTION, Compaction.TEXT);
    hints.put(EncodeHintType.PDF417_DIMENSIONS, dimensions);

    BitMatrix bMatrix;
    try
    {
      // The width and height are requested sizes; the pixel loop below reads the matrix's own
      // width and height rather than assuming these.
      bMatrix = pdf417Writer.encode(cardNumber, BarcodeFormat.PDF_417, this.barcodeWidth, this.barcodeHeight, hints);
    }
    catch (WriterException writerException)
    {
      logger.debug(TAG, "Error!while connecting to zxing-pdf417writer-encoder");
      Common.printStackTrace(writerException, TAG);
      return null;
    }

    try
    {
      int width = bMatrix.getWidth();
      int height = bMatrix.getHeight();
      // Row-major layout: module (x, y) lands at index y * width + x, so with width 300 the module
      // at (5, 2) is pixel 605.
      int[] pixels = new int[width * height];
      int y = 0;

      // Set modules become black pixels, the rest white
      while (y < height)
      {
        int offset = y * width;
        for (int x = 0; x < width; x++)
          pixels[(offset + x)] = (bMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
        y++;
      }

      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

      Bitmap newBarcodeBitmap = getBarCodeImage(application, bitmap);

      rotatedBitmap = Common.rotateImage(newBarcodeBitmap, RewardsBarCodeGeneratorConstants.BARCODE_ROTATE_DEGREES);
      // A failure while storing is caught and logged inside storeRewardsCardInDB, so it does not
      // stop the bitmap from being returned.
      storeRewardsCardInDB(application, rotatedBitmap);
    }
    catch (Exception exception)
    {
      if (Common.DEBUG)
        Common.printStackTrace(exception, TAG);

      logger.error(TAG, "Error!while creating bitmap from zxing-pdf417writer-encoder");
      return null;
    }
    finally
    {
      // Runs on both the success and the failure path to release the full-size matrix bitmap.
      Common.recycleBitmap(bitmap);
    }

    return rotatedBitmap;
  }

  /**
   * Works out a size that keeps the barcode's long-to-short side ratio and fits inside the
   * card_middle drawable minus the horizontal and vertical padding.
   */
  private static Bitmap getBarCodeImage(Application application, Bitmap bitmap)
  {
    Bitmap newBarcodeBitmap = bitmap;
    BitmapDrawable bd = (BitmapDrawable)application.getResources().getDrawable(R.drawable.card_middle);
    int barBackgroundWidth = bd.getBitmap().getWidth() - RewardsBarCodeGeneratorConstants.HORIZONTAL_PADDING;
    int h = bitmap.getHeight();
    int w = bitmap.getWidth();

    float aspectRatio;
    // The ratio is always at least 1, long side over short side, so the computed target width is
    // the longer edge whatever the matrix orientation.
    if (w > h) {
       aspectRatio = (float) w / h;
    } else {
       aspectRatio = (float) h / w;
    }
    int targetBarcodeHeight = bd.getBitmap().getHeight() - RewardsBarCodeGeneratorConstants.VERTICAL_PADDING;
    // Example: a 600x200 background with vertical padding 20 and horizontal padding 40 gives
    // height 180 and, at ratio 3.5, width 630 over the 560 limit; the loop drops the height by 5
    // each pass (175, 170, 165, 160) and stops at 160x560.
    int targetBarcodeWidth = Math.round(targetBarcodeHeight * aspectRatio);

    // Shrink until the barcode fits inside the card background
    for (; targetBarcodeWidth > barBackgroundWidth; targetBarcodeWidth = Math.round(targetBarcodeHeight * aspectRatio))
      targetBarcodeHeight -= 5;
    float density = application.getResources().getDisplayMetrics().density;

    // Only screens with density 2.0 or higher get the rescaled copy; lower densities keep the
    // matrix bitmap at its encoded size.
    if (density >= 2.0)
      newBarcodeBitmap = scaleBitmap(bitmap, targetBarcodeWidth, targetBarcodeHeight);
    return newBarcodeBitmap;
  }

  /**
   * Stretches the whole source into a new ARGB_8888 bitmap of exactly the wanted size; the source
   * is left as it was and the caller holds both bitmaps.
   */
  public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
      Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(output);
      RectF rectF = new RectF(0.0F, 0.0F, wantedWidth, wantedHeight);

      canvas.drawBitmap(bitmap, null, rectF, null);
      return output;
  }

  private void storeRewardsCardInDB(Application application, Bitmap bitmap)
  {
    ByteArrayOutputStream byteArrayOutputStream = null;
    try
    {
      byteArrayOutputStream = new ByteArrayOutputStream();
      // PNG is lossless, so Android ignores the quality value here.
      bitmap.compress(Bitmap.CompressFormat.PNG, RewardsBarCodeGeneratorConstants.BARCODE_BITMAP_QUALITY, byteArrayOutputStream);
      byte[] bitmapBytes = byteArrayOutputStream.toByteArray();
      // Saves only the card number from REWARDS_START_POSITION onward plus the image bytes, with
      // the other columns null and "U" as the last argument, where the detail saves below pass
      // "A"; a null or too short card number throws here and is caught below.
      RewardsDBManager.getInstance(application).addCardDetails(null, null, null, null, this.rewardsFullCardNumber.substring(RewardsBarCodeGeneratorConstants.REWARDS_START_POSITION), bitmapBytes, null, null, "U");
    }
    catch (Exception exception)
    {
      logger.debug(TAG, "Error ! barcode image couldn't converted to bytes");
    }
    finally
    {
      if (byteArrayOutputStream != null)
      {
        try
        {
          byteArrayOutputStream.close();
        }
        catch (Exception closeException)
        {
          if (Common.DEBUG)
            Common.printStackTrace(closeException, TAG);

          logger.debug(TAG, "Error ! while closing the ByteArrayOutputStream");
        }
      }
    }
  }

  /**
   * Returns null when the database holds no image; an OutOfMemoryError from the plain decode falls
   * back to BitmapUtils.getBitmap with the same bytes.
   */
  public static Bitmap getRewardsCard(Application application)
  {
    Bitmap bitmap = null;
    Bitmap decodedBitmap = null;

    byte[] imageBytes = RewardsDBManager.getInstance(application).getCard();
    if (imageBytes != null)
    {
      try
      {
        decodedBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
      }
      catch (OutOfMemoryError outOfMemoryError)
      {
        decodedBitmap = BitmapUtils.getBitmap(null, imageBytes);
      }
      bitmap = decodedBitmap;
    }
    return bitmap;
  }

  public static boolean hasStoredRewardsCard(Application application)
  {
    return Utils.isRewardCardAvailable(application);
  }

  public static boolean hasStoredRewardsBarcodeDetails(Application application, boolean hasTocheckPresignup)
  {
    return RewardsDBManager.getInstance(application).hasStoredbarcodeDetails(hasTocheckPresignup);
  }

  public static void removeStoredRewardsCard(Application application)
  {
    RewardsDBManager.getInstance(application).removeCardRecord();
  }

  /**
   * Returns early when the member id matches the stored one, ignoring case, and a card is already
   * stored. Otherwise valid barcode details are saved as activated with the given pre-signup flag,
   * and isPresignup is unboxed only on that branch. Without valid details, during the pre-signup
   * period and with a member id, a placeholder row of empty strings is saved marked pre-signup and
   * activated; in any other case nothing is written.
   */
  public static void saveRewardsCardDetails(Application application, BarcodeDetails barcodeDetails, String memberId, Boolean isPresignup)
  {
    if (!TextUtils.isEmpty(memberId))
    {
      String storedLoyaltyMemberId = getRewardsMemberId(application);
      if ((!TextUtils.isEmpty(storedLoyaltyMemberId)) && (storedLoyaltyMemberId.equalsIgnoreCase(memberId)) && (hasStoredRewardsCard(application)))
        return;
    }

    if ((barcodeDetails != null) && (RewardsCommon.hasValidBarCodeInfo(barcodeDetails)))
      saveRewardsCardDetails(application, memberId, barcodeDetails.getBarcodeType(), barcodeDetails.getBarcodeVersion(), barcodeDetails.getIssuerInd(), barcodeDetails.getLoyaltyCardNumber(), isPresignup.booleanValue(), true);
    else if (((RewardsPreSignupController.instance(application)).isPreSignUpPeriod()) && (!TextUtils.isEmpty(memberId)))
      saveRewardsCardDetails(application, memberId, "", "", "", "", true, true);
  }

  /**
   * Turns the two booleans into "Y"/"N" for activation and "T"/"F" for pre-signup, passing null
   * for the image bytes.
   */
  private static void saveRewardsCardDetails(Application application, String memberId, String barcodeTypeIdentifier, String barcodeVersion, String wagLin, String loyaltyCardNumber, boolean isPresignup, boolean isActivated)
  {
    String activated = "N";
    if (isActivated)
      activated = "Y";
    String presignup = "F";
    if (isPresignup)
      presignup = "T";
    RewardsDBManager.getInstance(application).addCardDetails(memberId, barcodeTypeIdentifier, barcodeVersion, wagLin, loyaltyCardNumber, null, presignup, activated, "A");
  }

  public static boolean isCardDetailsAvailable(Application application)
  {
    return RewardsDBManager.getInstance(application).isCardDetailsAvailable();
  }

  public static void addRewardsCardDetails(Application application, String memberId, String barcodeTypeIdentifier, String barcodeVersion, String wagLin, String loyaltyCardNumber)
  {
    // Stored as neither pre-signup nor activated.
    saveRewardsCardDetails(application, memberId, barcodeTypeIdentifier, barcodeVersion, wagLin, loyaltyCardNumber, false, false);
  }

  public static void addActivatedRewardsCardDetails(Application application, String memberId, String barcodeTypeIdentifier, String barcodeVersion, String wagLin, String loyaltyCardNumber)
  {
    // Same as addRewardsCardDetails except the record is marked activated with "Y".
    saveRewardsCardDetails(application, memberId, barcodeTypeIdentifier, barcodeVersion, wagLin, loyaltyCardNumber, false, true);
  }

  public static boolean hasRewardsCardActivated(Application application)
  {
    // equals is called on the value the database returns, so a null value throws instead of giving
    // false.
    return RewardsDBManager.getInstance(application).isCardActivated().equals("Y");
  }

  public static String getRewardsMemberId(Application application)
  {
    return RewardsDBManager.getInstance(application).getLoyaltyMemberId();
  }

  public static String getRewardsFullCard(Application application)
  {
    return RewardsDBManager.getInstance(application).getLoyaltyFullCard();
  }

  public static void setRewardsCardAttachedFlag(Application application, String rewardsMemberId)
  {
    RewardsDBManager.getInstance(application).setCardAttachedFlag(rewardsMemberId);
  }

  public static String getRewardsCardNumber(Application application)
  {
    return RewardsDBManager.getInstance(application).getLoyaltyCardNumber();
  }

  public static boolean hasStoredRewardsCard(Application application, String rewardsMemberId)
  {
    return RewardsDBManager.getInstance(application).hasStoredCard(rewardsMemberId);
  }

  /**
   * Inner class rather than static, so it reads the manager's card number and listener fields
   * directly.
   */
  private class PDF417EncoderTask extends AsyncTask<String, Void, Bitmap>
  {
    private Application application;

    public PDF417EncoderTask(Application application)
    {
      this.application = application;
    }

    protected Bitmap doInBackground(String[] params)
    {
      Bitmap bitmap = null;
      // Encodes only when the card number has exactly REWARDS_FULL_CARD_LENGTH characters; a
      // missing or other-length number yields null, which onPostExecute reports as an error.
      if ((rewardsFullCardNumber != null) && (rewardsFullCardNumber.length() == RewardsBarCodeGeneratorConstants.REWARDS_FULL_CARD_LENGTH))
        bitmap = generateRewardsBarcode(this.application, rewardsFullCardNumber);
      return bitmap;
    }

    protected void onPostExecute(Bitmap bitmap)
    {
      // The listener gets the trimmed part of the card number from REWARDS_START_POSITION onward,
      // the same part that storeRewardsCardInDB saves.
      if (bitmap != null)
        rewardsBarcodeGeneratorListener.onSuccess(bitmap, rewardsFullCardNumber.substring(RewardsBarCodeGeneratorConstants.REWARDS_START_POSITION).trim());
      else
        rewardsBarcodeGeneratorListener.onError(new Error());
    }
  }
}
