/*
 * Stand-in for the ad SDK's ad request (an ad service is not rebuilt here): carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
