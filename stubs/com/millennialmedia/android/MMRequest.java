/*
 * Stand-in for the Millennial Media ad SDK's request (an ad service that is not rebuilt here):
 * it only holds the targeting values that MyActivity_mobile sets.
 */
package com.millennialmedia.android;

public class MMRequest {
    String gender;
    String age;

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
