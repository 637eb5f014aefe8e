/*
 * Reads motion, magnetic and heart rate sensors in the background and hands the processed values
 * to the UI through public static fields and lists. Each start command runs Sensor_init, which
 * drops earlier registrations and registers only the sensors that MyActivity_wear.page_number and
 * the current fragment's selector call for. onSensorChanged then routes each event by sensor type:
 * it smooths accelerometer and magnetometer samples, appends graph samples to three rolling lists
 * capped at 512 entries and, on page 1, derives orientation angles. The fragments ask the service
 * to stop by setting their sensor_dis flags, which the next event consumes, and they learn of new
 * data through the update flags set here.
 */
package com.lanmerix.user.SensorBox_v1_1_5;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.lanmerix.user.SensorBox_v1_1_5.fragments.Sensor_App_Fragment;
import com.lanmerix.user.SensorBox_v1_1_5.fragments.Sensor_Graph_Fragment;

import java.util.ArrayList;
import java.util.List;

public class SensorService extends Service implements SensorEventListener{
    public final static String sensortag = "Sensor Service";

    public Sensor mGyro_sensor;
    public Sensor mAccel_sensor;
    public Sensor mMagn_sensor;
    public Sensor mLinear_sensor; // Linear Acceleration
    public Sensor mGeo_Rot_Sensor;
    public Sensor mHeart_Rate_sensor;
    public SensorManager mSensorManager;
    // Vendor-specific heart rate sensor type
    private static final int SENSOR_TYPE_HEARTRATE =  65562;
    /**
     * Weight of the low-pass filter: new = 0.97 * old + 0.03 * sample. Starting from 0 with a
     * steady sample of 10, the first event gives 0.3, and it takes 23 events to pass 5, so short
     * jolts barely move the stored value.
     */
    final float alpha = 0.97f;

    /**
     * Rolling graph buffers for page 0: readings holds the x axis or the heart rate, and
     * readings_ay and readings_az hold y and z. Every append in this class is followed by removing
     * the head once the list exceeds 512, so these appends keep each list at 512 entries at most.
     */
    public static List<Float> readings = new ArrayList<Float>();
    public static List<Float> readings_ay = new ArrayList<Float>();
    public static List<Float> readings_az = new ArrayList<Float>();

    public static float[] gravity = new float[3];
    public static float[] linear_accel = new float[3];
    public static float[] accel_raw = new float[3]; // Accelerometer
    public static float[] gyro_raw = new float[3]; // Gyroscope sensor
    public static float[] mag_raw = new float[3]; // Magnetometer

    final float g = 9.81f;
    /**
     * Radians-to-degrees factor, about 57.2958.
     */
    final float Rad_Deg = (float) (180.0f/Math.PI);
    /**
     * Latest positive heart rate reading; readings of zero or below leave it unchanged.
     */
    public static float heart_rate_value = 0f;
    /**
     * Rotation and inclination matrices filled by getRotationMatrix; with nine entries each, they
     * hold 3x3 matrices in row-major order.
     */
    public static float matrixR[] = new float[9];
    public static float matrixI[] = new float[9];
    /**
     * Azimuth, pitch and roll in radians as written by getOrientation; the azimuth, pitch and roll
     * fields below are the same angles in degrees, with azimuth shifted into the range 0 to 360.
     */
    public static float orentation[] = new float[3];
    public static float azimuth = 0.0f;
    public static float pitch = 0.0f;
    public static float roll = 0.0f;
    /**
     * Written only by the app selector 4 branch on page 1: mLast is the latest smoothed
     * accelerometer snapshot, lasttime holds the wall-clock millis of the previous event,
     * starttime marks when the snapshot series began, and timeduring holds the millis between the
     * two latest events.
     */
    public static float mLast[] = new float[3];
    public static long lasttime;
    public static long starttime;
    public static long timeduring;
    /**
     * True from a start command until onDestroy runs or a sensor_dis request stops the service.
     */
    public static boolean sensor_running = false;

    public SensorService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        Sensor_init();
        sensor_running = true;
        Log.d(sensortag,"Service Started");
        return START_STICKY; // Let the system restart the service automatically if it is killed
    }

    /**
     * Unregisters the listener so that no more events arrive once the service is gone.
     */
    public void onDestroy() {
        super.onDestroy();
        Sensor_Disable();
        sensor_running = false;
        Log.d(sensortag,"Destory the Service");
    }

    /**
     * Registration depends on state read at call time: page_number picks the page, then
     * sensor_selector (0 to 5) on page 0 or app_selector (1 to 4) on page 1 picks the sensors. Any
     * other page or selector value registers nothing. A missing sensor is not registered; instead
     * a page's active flag is cleared and a toast names the sensor.
     */
    public void Sensor_init(){
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccel_sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mLinear_sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        mGyro_sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        mMagn_sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // getDefaultSensor returns null when the device has no sensor of the requested type; the
        // check below only logs that case, and the fallback to another type happens in selector
        // case 5.
        mHeart_Rate_sensor = mSensorManager.getDefaultSensor(SENSOR_TYPE_HEARTRATE);

        if(mHeart_Rate_sensor==null){
            Log.d(sensortag,"heart rate sensor is null");
        }

        // Clears every registration this listener made earlier, so a re-run after a page or
        // selector change does not leave the old page's sensors streaming.
        mSensorManager.unregisterListener(this);

        switch (MyActivity_wear.page_number){
            case 0:
                switch (Sensor_Graph_Fragment.sensor_selector){
                    // Selectors 0 and 1 both register the accelerometer here; SENSOR_DELAY_GAME
                    // asks for a faster rate than the SENSOR_DELAY_NORMAL used for heart rate.
                    case 0:
                        if (mAccel_sensor!=null){
                            mSensorManager.registerListener(this,mAccel_sensor, SensorManager.SENSOR_DELAY_GAME);
                        }else {
                            Sensor_Graph_Fragment.Graph_Page_Active = false;
                            Toast.makeText(getApplicationContext(),"Accelerometer Not Support ",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        if (mAccel_sensor!=null){
                            mSensorManager.registerListener(this,mAccel_sensor, SensorManager.SENSOR_DELAY_GAME);
                        }else {
                            Sensor_Graph_Fragment.Graph_Page_Active = false;
                            Toast.makeText(this,"Accelerometer Not Support ",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        if (mLinear_sensor!=null){
                            mSensorManager.registerListener(this,mLinear_sensor, SensorManager.SENSOR_DELAY_GAME);
                        }else {
                            Sensor_Graph_Fragment.Graph_Page_Active = false;
                            Toast.makeText(this,"Linear Accelerometer Not Support ",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        if (mGyro_sensor!=null){
                            mSensorManager.registerListener(this,mGyro_sensor, SensorManager.SENSOR_DELAY_GAME);
                        }else {
                            Sensor_Graph_Fragment.Graph_Page_Active = false;
                            Toast.makeText(this,"Gyroscope Not Support ",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4:
                        if (mMagn_sensor!=null){
                            mSensorManager.registerListener(this,mMagn_sensor,SensorManager.SENSOR_DELAY_GAME);
                        }else {
                            Sensor_Graph_Fragment.Graph_Page_Active = false;
                            Toast.makeText(this,"Magnetometer Not Support ",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 5:
                        // Heart rate tries the vendor-specific type first and then the standard
                        // TYPE_HEART_RATE. Only when both are missing does it clear the graph page
                        // flag and Lock_enabled.
                        if (mHeart_Rate_sensor!=null){
                            mSensorManager.registerListener(this,mHeart_Rate_sensor,SensorManager.SENSOR_DELAY_NORMAL);
                        }
                        else{
                            // Fall back to the standard heart rate sensor type
                            mHeart_Rate_sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
                            if(mHeart_Rate_sensor!=null){
                                mSensorManager.registerListener(this,mHeart_Rate_sensor,SensorManager.SENSOR_DELAY_NORMAL);
                            }else{
                                Sensor_Graph_Fragment.Graph_Page_Active = false;
                                MyActivity_wear.Lock_enabled = false;
                                Toast.makeText(this,"Heart Rate Sensor Not Support ",Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }
                break;
            case 1:
                switch (Sensor_App_Fragment.app_selector){
                    // App selector 1 needs both the accelerometer and the magnetometer, because
                    // the orientation step in onSensorChanged builds its rotation matrix from both
                    // stored arrays.
                    case 1:
                        if (mAccel_sensor!=null){
                           mSensorManager.registerListener(this,mAccel_sensor, SensorManager.SENSOR_DELAY_GAME);
                        }else {
                            Sensor_App_Fragment.App_Page_Active = false;
                            Toast.makeText(getApplicationContext(),"Accelerometer Not Support ",Toast.LENGTH_SHORT).show();
                        }
                        if (mMagn_sensor!=null){
                            mSensorManager.registerListener(this,mMagn_sensor,SensorManager.SENSOR_DELAY_GAME);
                        }else {
                            Sensor_App_Fragment.App_Page_Active = false;
                            Toast.makeText(this,"Magnetometer Not Support ",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Selector 2 adds the gyroscope to the same pair; on page 1, gyroscope events
                    // only refresh gyro_raw.
                    case 2:
                        if (mAccel_sensor!=null){
                            mSensorManager.registerListener(this,mAccel_sensor, SensorManager.SENSOR_DELAY_GAME);
                        }else {
                            Sensor_App_Fragment.App_Page_Active = false;
                            Toast.makeText(getApplicationContext(),"Accelerometer Not Support ",Toast.LENGTH_SHORT).show();
                        }
                        if (mMagn_sensor!=null){
                            mSensorManager.registerListener(this,mMagn_sensor,SensorManager.SENSOR_DELAY_GAME);
                        }else {
                            Sensor_App_Fragment.App_Page_Active = false;
                            Toast.makeText(this,"Magnetometer Not Support ",Toast.LENGTH_SHORT).show();
                        }
                        if (mGyro_sensor!=null){
                            mSensorManager.registerListener(this,mGyro_sensor, SensorManager.SENSOR_DELAY_GAME);
                        }else {
                            Sensor_Graph_Fragment.Graph_Page_Active = false;
                            Toast.makeText(this,"Gyroscope Not Support ",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Selector 3 uses the magnetometer alone; onSensorChanged smooths and flags
                    // its values without any orientation step.
                    case 3:
                        if (mMagn_sensor!=null){
                            mSensorManager.registerListener(this,mMagn_sensor,SensorManager.SENSOR_DELAY_GAME);
                        }else {
                            Sensor_App_Fragment.App_Page_Active = false;
                            Toast.makeText(this,"Magnetometer Not Support ",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Selector 4 needs only the accelerometer, whose smoothed value feeds the
                    // snapshot and timing code at the end of onSensorChanged.
                    case 4:
                        if (mAccel_sensor!=null){
                            mSensorManager.registerListener(this,mAccel_sensor, SensorManager.SENSOR_DELAY_GAME);
                        }else {
                            Sensor_App_Fragment.App_Page_Active = false;
                            Toast.makeText(getApplicationContext(),"Accelerometer Not Support ",Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                break;
        }

        Log.d(sensortag,"Initial Sensor");
    }

    /**
     * Unregisters this listener from every sensor at once; it relies on the mSensorManager that
     * Sensor_init sets.
     */
    public void Sensor_Disable(){
        mSensorManager.unregisterListener(this);
    }

    IBinder mBinder;

    /**
     * Runs for each event from every registered sensor, so the page 1 block at the end executes
     * after accelerometer, magnetometer and gyroscope events alike, each time using the latest
     * stored arrays.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        Log.d(sensortag,"Sensor Update");

        // A stop request from either fragment is consumed here: the flag is reset, the listeners
        // are removed and stopSelf is called. Processing does not return early, so the current
        // event still goes through the switch below.
        if(Sensor_Graph_Fragment.sensor_dis){
            Sensor_Disable();
            Sensor_Graph_Fragment.sensor_dis = false;
            sensor_running = false;
            Log.d(sensortag,"Sensor stopSelf");
            this.stopSelf();
        }

        if(Sensor_App_Fragment.sensor_dis){
            Sensor_Disable();
            Sensor_App_Fragment.sensor_dis = false;
            sensor_running = false;
            Log.d(sensortag,"Sensor stopSelf");
            this.stopSelf();
        }
        switch (event.sensor.getType()){
            // Both heart rate type codes share this branch, so whichever one Sensor_init
            // registered lands here; only page 0 records the value.
            case SENSOR_TYPE_HEARTRATE:
            case Sensor.TYPE_HEART_RATE:
                if(MyActivity_wear.page_number == 0){

                    // Readings of zero or below are dropped and do not raise Graph_Update; the
                    // size cap is checked either way.
                    if(event.values[0] > 0f){
                        heart_rate_value = event.values[0];

                        readings.add(heart_rate_value);
                        Sensor_Graph_Fragment.Graph_Update = true;
                    }

                    if(readings.size()>512){
                        readings.remove(0);
                    }

                }

                break;
            case Sensor.TYPE_ACCELEROMETER:
                // Pages 0 and 1 blend the sample into the stored value below, so only other pages
                // store it as is.
                if(MyActivity_wear.page_number!=0&&MyActivity_wear.page_number!=1){
                    accel_raw[0] = event.values[0];
                    accel_raw[1] = event.values[1];
                    accel_raw[2] = event.values[2];
                }
                // Page 0 smooths the sample and graphs it. With alpha 0.97, a stored x of 0 and an
                // event x of 9.81 give 0.97*0 + 0.03*9.81 = 0.2943, and that filtered value is
                // what the graph receives.
                if(MyActivity_wear.page_number==0){
                    accel_raw[0] = alpha * accel_raw[0] +(1-alpha) * event.values[0];
                    accel_raw[1] = alpha * accel_raw[1] +(1-alpha) * event.values[1];
                    accel_raw[2] = alpha * accel_raw[2] +(1-alpha) * event.values[2];
                    readings.add(accel_raw[0]);
                    readings_ay.add(accel_raw[1]);
                    readings_az.add(accel_raw[2]);
                    Sensor_Graph_Fragment.Graph_Update = true;
                    if(readings.size()>512){
                        readings.remove(0);
                    }

                    if(readings_ay.size()>512){
                        readings_ay.remove(0);
                    }

                    if(readings_az.size()>512){
                        readings_az.remove(0);
                    }
                }

                // Page 1 smooths only for app selectors 1, 2 and 4; with any other selector,
                // accel_raw keeps its last value.
                if(MyActivity_wear.page_number==1&&Sensor_App_Fragment.app_selector==1){
                    accel_raw[0] = alpha * accel_raw[0] +(1-alpha) * event.values[0];
                    accel_raw[1] = alpha * accel_raw[1] +(1-alpha) * event.values[1];
                    accel_raw[2] = alpha * accel_raw[2] +(1-alpha) * event.values[2];
                }
                if(MyActivity_wear.page_number==1&&Sensor_App_Fragment.app_selector==2){
                    accel_raw[0] = alpha * accel_raw[0] +(1-alpha) * event.values[0];
                    accel_raw[1] = alpha * accel_raw[1] +(1-alpha) * event.values[1];
                    accel_raw[2] = alpha * accel_raw[2] +(1-alpha) * event.values[2];
                }

                if(MyActivity_wear.page_number==1&&Sensor_App_Fragment.app_selector==4){
                    accel_raw[0] = alpha * accel_raw[0] +(1-alpha) * event.values[0];
                    accel_raw[1] = alpha * accel_raw[1] +(1-alpha) * event.values[1];
                    accel_raw[2] = alpha * accel_raw[2] +(1-alpha) * event.values[2];
                }
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                // Page 1 blends the sample into the stored value below, so only other pages store
                // it as is.
                if(MyActivity_wear.page_number!=1){
                    mag_raw[0] = event.values[0];
                    mag_raw[1] = event.values[1];
                    mag_raw[2] = event.values[2];
                }
                // Unlike the accelerometer, page 0 graphs the raw magnetometer sample without
                // smoothing.
                if(MyActivity_wear.page_number==0){
                    readings.add(mag_raw[0]);
                    readings_ay.add(mag_raw[1]);
                    readings_az.add(mag_raw[2]);
                    Sensor_Graph_Fragment.Graph_Update = true;
                    if(readings.size()>512){
                        readings.remove(0);
                    }

                    if(readings_ay.size()>512){
                        readings_ay.remove(0);
                    }

                    if(readings_az.size()>512){
                        readings_az.remove(0);
                    }
                }

                // These blends start from whatever mag_raw held before, including a raw value
                // stored while another page was showing, so the first page 1 readings move
                // gradually away from that value.
                if(MyActivity_wear.page_number==1&&Sensor_App_Fragment.app_selector==1){
                    mag_raw[0] = alpha * mag_raw[0] +(1-alpha) * event.values[0];
                    mag_raw[1] = alpha * mag_raw[1] +(1-alpha) * event.values[1];
                    mag_raw[2] = alpha * mag_raw[2] +(1-alpha) * event.values[2];
                }

                if(MyActivity_wear.page_number==1&&Sensor_App_Fragment.app_selector==2){
                    mag_raw[0] = alpha * mag_raw[0] +(1-alpha) * event.values[0];
                    mag_raw[1] = alpha * mag_raw[1] +(1-alpha) * event.values[1];
                    mag_raw[2] = alpha * mag_raw[2] +(1-alpha) * event.values[2];
                }

                // Selector 3 has no case in the orientation switch below, so Graphic_Update is
                // raised here instead.
                if(MyActivity_wear.page_number==1&&Sensor_App_Fragment.app_selector==3){
                    mag_raw[0] = alpha * mag_raw[0] +(1-alpha) * event.values[0];
                    mag_raw[1] = alpha * mag_raw[1] +(1-alpha) * event.values[1];
                    mag_raw[2] = alpha * mag_raw[2] +(1-alpha) * event.values[2];
                    Sensor_App_Fragment.Graphic_Update = true;
                }
                break;
            case Sensor.TYPE_GYROSCOPE:
                // Gyroscope values stay in rad/s in gyro_raw; only the graph copies are converted,
                // so 1.0 rad/s becomes about 57.3 deg/s.
                gyro_raw[0] = event.values[0];
                gyro_raw[1] = event.values[1];
                gyro_raw[2] = event.values[2];
                if(MyActivity_wear.page_number==0){
                    readings.add((float) Math.toDegrees(gyro_raw[0]));
                    readings_ay.add((float) Math.toDegrees(gyro_raw[1]));
                    readings_az.add((float) Math.toDegrees(gyro_raw[2]));
                    Sensor_Graph_Fragment.Graph_Update = true;
                    if(readings.size()>512){
                        readings.remove(0);
                    }

                    if(readings_ay.size()>512){
                        readings_ay.remove(0);
                    }

                    if(readings_az.size()>512){
                        readings_az.remove(0);
                    }
                }
                break;
            case Sensor.TYPE_LINEAR_ACCELERATION:
                // Linear acceleration is stored and graphed as received, with no smoothing.
                linear_accel[0] = event.values[0];
                linear_accel[1] = event.values[1];
                linear_accel[2] = event.values[2];
                if(MyActivity_wear.page_number==0){
                    readings.add(linear_accel[0]);
                    readings_ay.add(linear_accel[1]);
                    readings_az.add(linear_accel[2]);
                    Sensor_Graph_Fragment.Graph_Update = true;
                    if(readings.size()>512){
                        readings.remove(0);
                    }

                    if(readings_ay.size()>512){
                        readings_ay.remove(0);
                    }

                    if(readings_az.size()>512){
                        readings_az.remove(0);
                    }

                }
                break;
        }
        // Page 1 post-processing: selectors 1 and 2 turn the stored accelerometer and magnetometer
        // vectors into orientation angles, and selector 4 updates the accelerometer snapshot and
        // its timing.
        if(MyActivity_wear.page_number==1){
            switch (Sensor_App_Fragment.app_selector){
                case 1:
                    // getRotationMatrix returns false when the two vectors cannot give a rotation,
                    // for example in free fall; the angles and Graphic_Update then keep their
                    // previous state.
                    boolean sucess = mSensorManager.getRotationMatrix(matrixR,matrixI,accel_raw,mag_raw);
                    if(sucess){
                        mSensorManager.getOrientation(matrixR,orentation);
                        // toDegrees yields -180 to 180, and adding 360 to negative values maps
                        // azimuth onto 0 to 360, so -90 becomes 270. Pitch and roll keep their
                        // signed degree values.
                        azimuth = (float)Math.toDegrees(orentation[0]);
                        if(azimuth<0.0f){
                            azimuth+=360.0f;
                        }
                        pitch = (float)Math.toDegrees(orentation[1]);
                        roll = (float)Math.toDegrees(orentation[2]);
                        Sensor_App_Fragment.Graphic_Update = true;
                    }
                    break;
                case 2:
                    boolean sucess2 = mSensorManager.getRotationMatrix(matrixR,matrixI,accel_raw,mag_raw);
                    if(sucess2){
                        mSensorManager.getOrientation(matrixR,orentation);
                        azimuth = (float)Math.toDegrees(orentation[0]);
                        if(azimuth<0.0f){
                            azimuth+=360.0f;
                        }
                        pitch = (float)Math.toDegrees(orentation[1]);
                        roll = (float)Math.toDegrees(orentation[2]);
                        Sensor_App_Fragment.Graphic_Update = true;
                    }
                    break;
                case 4:
                    // While balanceView.mInitialize is false, an event only takes the snapshot and
                    // sets both timestamps, without raising Graphic_Update. Each later event sets
                    // timeduring to the millis since the previous event, so events at 1000 and
                    // 1020 give 20, and then refreshes the snapshot.
                    if(!balanceView.mInitialize){
                        mLast[0] = accel_raw[0];
                        mLast[1] = accel_raw[1];
                        mLast[2] = accel_raw[2];
                        balanceView.mInitialize = true;
                        lasttime = System.currentTimeMillis();
                        starttime = System.currentTimeMillis();
                    }else{
                        timeduring = System.currentTimeMillis()-lasttime;
                        lasttime = System.currentTimeMillis();
                        mLast[0] = accel_raw[0];
                        mLast[1] = accel_raw[1];
                        mLast[2] = accel_raw[2];
                        Sensor_App_Fragment.Graphic_Update = true;
                    }
                    break;
            }
        }
    }

    /**
     * Accuracy changes are ignored; values are used whatever accuracy the sensor reports.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
