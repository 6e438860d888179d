package com.ixvolix.vibration.lib.preferences;

/**
 * Defines app wide constants.
 */
public class MagicAppConstants {

  // Intent extras
  public static final String EXTRA_SHOW_NEWS_SCREEN = "extra_show_news_screen";
  /**
   * Intent extra keys; the sending and receiving sides must use the same string.
   */
  public static final String EXTRA_SHOW_NOTIFICATIONS_SCREEN = "extra_show_notifications_screen";

  public static final String SERVER_URL = "http://api.example";

  // Activity request codes
  public static final int CAMERA_PIC_REQUEST = 50;
  /**
   * Request codes must stay distinct so each activity result can be matched to its request.
   */
  public static final int MEDIA_IMAGE_REQUEST_CODE = 51;

  // Maximum size of a photo, in pixels
  public static final int MAX_PHOTO_SIZE_PIXELS = 1600;

  // Authority of the file provider for images
  public static final String IMAGE_AUTHORITY = "com.ixvolix.vibration.fileprovider";
}
