/*
 * Shows live readings from the accelerometer, linear acceleration, gyroscope, magnetometer and
 * step counter as text. onCreateView binds the label and value TextViews, onResume looks up the
 * default sensors and registers this fragment as their listener, and onPause unregisters it again.
 * Updates therefore arrive only while the fragment is resumed. onSensorChanged routes each event
 * by sensor type, converts it to display units where needed, and writes it straight into the
 * matching views. Those views must already be bound by the time the sensors are registered.
 */
package com.lanmerix.user.SensorBox_v1_1_5.fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmerix.user.SensorBox_v1_1_5.R;

import java.util.Calendar;

public class Senor_Data_Fragment extends Fragment implements SensorEventListener {

    final String sensortag = "Sensor Data Fragment";

    private SensorManager mSensorManager;
    private Sensor mAccel_sensor;
    private Sensor mLinear_sensor;
    private Sensor mGyro_sensor;
    private Sensor mMagn_sensor;
    private Sensor mStep_Counter;
    private Sensor mGeo_Rot_sensor;

    private Long startTime;

    private float[] mAccelerometerReading;
    private float[] mMagneticFieldReading;
    private float[] mRotationMatrix = new float[16];
    private float[] mRemapedRotationMatrix = new float[16];
    private float[] mOrientation = new float[3];
    /**
     * Divisor that turns m/s² into multiples of g, so 9.81 m/s² becomes 1.00 g.
     */
    final float g = 9.81f; // acceleration due to gravity
    /**
     * Degrees per radian (180/π), used to show gyroscope rates in Deg/s.
     */
    final float Rad_Deg = 57.29578f;

    private float gravity[] = new float[3];
    private float linear_accel[] = new float[3];
    private float accel_raw[] = new float[3];
    private float gyro_raw[] = new float[3];
    private float mag_raw[] = new float[3];

    /**
     * Last step counter value, kept as the float the sensor reports.
     */
    private float step_cnt_value = 0;


    private TextView accel_xyz_value;
    private TextView linear_xyz_value;
    private TextView Gyro_xyz_value;
    private TextView Mag_xyz_value;

    private TextView accel_label;
    private TextView linear_label;
    private TextView gyro_txt_label;
    private TextView mag_label;

    private TextView step_cnt_label;

    public Senor_Data_Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sensor_data_layout, container, false);

        // The views are kept in fields so onSensorChanged can update them. Events only start after
        // onResume, which always follows this method.
        accel_xyz_value = (TextView) view.findViewById(R.id.axyz);
        linear_xyz_value = (TextView) view.findViewById(R.id.lxyz);
        Gyro_xyz_value = (TextView) view.findViewById(R.id.gxyz);
        Mag_xyz_value = (TextView) view.findViewById(R.id.mxyz);

        accel_label = (TextView) view.findViewById(R.id.acc_label);
        linear_label = (TextView) view.findViewById(R.id.lacc_label);
        gyro_txt_label = (TextView) view.findViewById(R.id.gyro_label);
        mag_label = (TextView) view.findViewById(R.id.magnet_label);

        step_cnt_label = (TextView) view.findViewById(R.id.sxyz);

        return view;
    }

    @Override
    public void onResume() {
        //-------------------- Sensor ----------------------

        super.onResume();
        // The sensors are looked up again on each resume, and getDefaultSensor returns the
        // platform's default sensor of each type.
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

        mAccel_sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mGyro_sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        mMagn_sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mLinear_sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        mGeo_Rot_sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR);
        mStep_Counter = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);

        // Without a Handler argument, events are delivered on the main thread, so onSensorChanged
        // can touch views directly. SENSOR_DELAY_GAME asks for a fast event rate.
        mSensorManager.registerListener(this, mAccel_sensor, SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(this, mGyro_sensor, SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(this, mMagn_sensor, SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(this, mLinear_sensor, SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(this, mStep_Counter, SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(this, mGeo_Rot_sensor, SensorManager.SENSOR_DELAY_GAME);

        Log.d(sensortag, "Enable Sensor");
    }

    @Override
    public void onPause() {
        super.onPause();
        // One call with no sensor argument removes this listener from every sensor registered in
        // onResume.
        mSensorManager.unregisterListener(this);
        Log.d(sensortag, "Disable Sensor");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        Log.d(sensortag, "got sensor data");

        // The range labels are rewritten on every event, even though a sensor's maximum range
        // stays the same.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:

                // The accelerometer reports m/s², and the values are shown here in g.
                accel_raw[0] = event.values[0] / g;
                accel_raw[1] = event.values[1] / g;
                accel_raw[2] = event.values[2] / g;

                // Math.round returns an int that Float.toString widens. A maximum range of 39.2
                // m/s² gives 39.2/9.81 ≈ 4.0, which rounds to 4 and prints as "± 4.0 g".
                accel_label.setText("Acceleration: \u00B1 " + Float.toString(Math.round(event.sensor.getMaximumRange() / g)) + " g");
                accel_label.setTextColor(Color.WHITE);

                // %3.2f keeps two decimals with a minimum width of three characters, so -0.5
                // prints as -0.50.
                accel_xyz_value.setText(String.format("X:%3.2f g \nY:%3.2f g \nZ:%3.2f g ", accel_raw[0], accel_raw[1], accel_raw[2]));
                accel_xyz_value.setTextColor(Color.RED);
                break;

            // Linear acceleration leaves out gravity and stays in m/s², so these values are shown
            // without conversion.
            case Sensor.TYPE_LINEAR_ACCELERATION:
                // linear acceleration

                linear_accel[0] = event.values[0];
                linear_accel[1] = event.values[1];
                linear_accel[2] = event.values[2];

                linear_label.setText("Linear Acceleration: \u00B1 " + Float.toString(Math.round(event.sensor.getMaximumRange())) + " m/s\u00B2");
                linear_label.setTextColor(Color.WHITE);

                linear_xyz_value.setText(String.format("X:%3.2f m/s\u00B2 \nY:%3.2f m/s\u00B2 \nZ:%3.2f m/s\u00B2", linear_accel[0], linear_accel[1], linear_accel[2]));
                linear_xyz_value.setTextColor(Color.CYAN);
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:

                mag_raw[0] = event.values[0];
                mag_raw[1] = event.values[1];
                mag_raw[2] = event.values[2];

                // The magnetometer reports microtesla, and these values are shown unconverted.
                mag_label.setText("Magnetometer: \u00B1" + Float.toString(Math.round(event.sensor.getMaximumRange())) + " \u00B5T");
                mag_label.setTextColor(Color.WHITE);

                Mag_xyz_value.setText(String.format("X:%4.2f uT \nY:%4.2f uT \nZ:%4.2f \u00B5T", mag_raw[0], mag_raw[1], mag_raw[2]));
                Mag_xyz_value.setTextColor(Color.YELLOW);
                break;

            case Sensor.TYPE_GYROSCOPE:

                // Gyroscope values and the maximum range arrive in rad/s and are shown in deg/s.
                gyro_raw[0] = event.values[0] * Rad_Deg;
                gyro_raw[1] = event.values[1] * Rad_Deg;
                gyro_raw[2] = event.values[2] * Rad_Deg;

                // The range is converted the same way before rounding: 34.9 rad/s × 57.29578 ≈
                // 1999.6, which prints as 2000.0.
                gyro_txt_label.setText("Gyroscope: \u00B1" + Float.toString(Math.round(event.sensor.getMaximumRange() * Rad_Deg)) + " Deg/s");
                gyro_txt_label.setTextColor(Color.WHITE);

                Gyro_xyz_value.setText(String.format("X:%3.2f Deg/s \nY:%3.2f Deg/s \nZ:%3.2f Deg/s", gyro_raw[0], gyro_raw[1], gyro_raw[2]));
                Gyro_xyz_value.setTextColor(Color.GREEN);
                break;

            case Sensor.TYPE_STEP_COUNTER:

                // values[0] is the running step total since the last device reboot, not the steps
                // taken while this screen is open. A total of 1234 prints as "1234.0 Steps".
                step_cnt_value = event.values[0];

                step_cnt_label.setText(Float.toString(step_cnt_value) + " Steps");

                break;
        }

    }

}
