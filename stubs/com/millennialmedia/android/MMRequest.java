/*
 * Stand-in for the Millennial Media ad SDK's request (an ad service that is not rebuilt here):
 * no ad is fetched, so the targeting values that MyActivity_mobile sets are not kept.
 */
package com.millennialmedia.android;

public class MMRequest {
    public void setGender(String gender) {
    }

    public void setAge(String age) {
    }
}
