package com.bramerel.collagemaker.util;

import android.content.Context;

import org.a.c;
import org.a.d;
import org.a.e;
import org.a.f;
import org.a.g;
import org.a.h;
import org.a.i;
import org.a.j;
import org.a.k;
import org.a.l;
import org.a.m;
import org.a.n;
import org.a.o;
import org.a.p;
import org.a.q;
import org.a.r;
import org.a.s;

public class GpuFilterCache extends jp.co.cyberagent.android.gpuimage.a.a_2 {

  private static s[] filters;

  public static s getFilter(Context context, int type){

    if (filters == null) {
      filters = new s[18]; //keys 0-17
    }

    switch (type) {
      case 0:
        try {
          filters[type] = new k(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 1:
        try {
          filters[type] = new org.a.b_2(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 2:
        try {
          filters[type] = new l(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 3:
        try {
          filters[type] = new f(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 4:
        try {
          filters[type] = new r(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 5:
        try {
          filters[type] = new m(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 6:
        try {
          filters[type] = new h(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 7:
        try {
          filters[type] = new d(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 8:
        try {
          filters[type] = new n(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 9:
        try {
          filters[type] = new o(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 10:
        try {
          filters[type] = new c(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 11:
        try {
          filters[type] = new g(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 12:
        try {
          filters[type] = new q(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 13:
        try {
          filters[type] = new e(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 14:
        try {
          filters[type] = new p(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 15:
        try {
          filters[type] = new j(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 16:
        try {
          filters[type] = new org.a.a_2(context);
        } catch (Throwable e) {/* fail */}
        break;
      case 17:
        try {
          filters[type] = new i(context);
        } catch (Throwable e) {/* fail */}
        break;
    }

    return filters[type];
  }
}
