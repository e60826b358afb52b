// Stand-in for the ad banner SDK's ad request; see AdView.
package com.google.ads;

public class AdRequest {
}
