// Stand-in for the Facebook Audience Network SDK's error: no details.
package com.facebook.ads;

public class AdError {
}
