/*
 * Maps an index from 0 to 17 to one of eighteen named GPU image filters, each built with the given
 * context. The static array is created on the first call. Every call then builds a new filter for
 * its index, stores it in that slot and returns the slot's contents.
 */
package com.bramerel.collagemaker.util;

import android.content.Context;

import org.insta.IF1977Filter;
import org.insta.IFAmaroFilter;
import org.insta.IFBrannanFilter;
import org.insta.IFEarlybirdFilter;
import org.insta.IFHefeFilter;
import org.insta.IFHudsonFilter;
import org.insta.IFInkwellFilter;
import org.insta.IFLomofiFilter;
import org.insta.IFLordKelvinFilter;
import org.insta.IFNashvilleFilter;
import org.insta.IFNormalFilter;
import org.insta.IFRiseFilter;
import org.insta.IFSierraFilter;
import org.insta.IFSutroFilter;
import org.insta.IFToasterFilter;
import org.insta.IFValenciaFilter;
import org.insta.IFWaldenFilter;
import org.insta.IFXproIIFilter;
import org.insta.IFImageFilter;

public class GpuFilterCache extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {

  /**
   * Shared by all callers; slot n holds the last filter successfully built for index n.
   */
  private static IFImageFilter[] filters;

  public static IFImageFilter getFilter(Context context, int type){

    if (filters == null) {
      // One slot per case below, so an index outside 0 to 17 throws an index error at the return.
      filters = new IFImageFilter[18]; //keys 0-17
    }

    switch (type) {
      case 0:
        // Any Throwable from a constructor is swallowed and the slot is left as it was, holding
        // either the filter from an earlier successful call or null.
        try {
          filters[type] = new IFNormalFilter(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 1:
        try {
          filters[type] = new IFAmaroFilter(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 2:
        try {
          filters[type] = new IFRiseFilter(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 3:
        try {
          filters[type] = new IFHudsonFilter(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 4:
        try {
          filters[type] = new IFXproIIFilter(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 5:
        try {
          filters[type] = new IFSierraFilter(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 6:
        try {
          filters[type] = new IFLomofiFilter(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 7:
        try {
          filters[type] = new IFEarlybirdFilter(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 8:
        try {
          filters[type] = new IFSutroFilter(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 9:
        try {
          filters[type] = new IFToasterFilter(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 10:
        try {
          filters[type] = new IFBrannanFilter(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 11:
        try {
          filters[type] = new IFInkwellFilter(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 12:
        try {
          filters[type] = new IFWaldenFilter(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 13:
        try {
          filters[type] = new IFHefeFilter(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 14:
        try {
          filters[type] = new IFValenciaFilter(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 15:
        try {
          filters[type] = new IFNashvilleFilter(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 16:
        try {
          filters[type] = new IF1977Filter(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 17:
        try {
          filters[type] = new IFLordKelvinFilter(context);
        } catch (Throwable e) {/* fail */}
        break;
    }

    // For example, getFilter(ctx, 11) returns the Inkwell filter just built, or the slot's
    // previous contents if that construction failed.
    return filters[type];
  }
}
