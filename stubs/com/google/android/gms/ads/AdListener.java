// Stand-in for the ad SDK's ad listener; the stand-in ad view never calls it.
package com.google.android.gms.ads;

import g3.c_2;

public class AdListener extends c_2 {
}
