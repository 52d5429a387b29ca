// Stand-in for the Facebook Audience Network ad error (ads are not rebuilt here).
package com.facebook.ads;

public class AdError {
}
