package com.calberel.android.application.photo.platform.network.request;

import java.io.Serializable;

/**
 * One entry of a product's "imageDetails" list in the quick-print order. Nothing in the app fills
 * one yet, so it carries no fields.
 */
public class ImageDetailsRequest implements Serializable {
}
