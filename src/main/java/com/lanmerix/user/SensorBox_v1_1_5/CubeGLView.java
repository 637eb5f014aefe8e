/*
 * Sets up a translucent GLSurfaceView, drawn on top of other surfaces over a wood background,
 * whose frames come from a GlRender. brun is a polling loop that watches the static page flags in
 * Sensor_App_Fragment. While the page is active, it sleeps and forwards each pending
 * Graphic_Update to bHandler as a message. Once the page goes inactive, it raises sensor_dis,
 * clears Graphic_Update and interrupts bthread to end itself.
 */
package com.lanmerix.user.SensorBox_v1_1_5;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanmerix.user.SensorBox_v1_1_5.fragments.Sensor_App_Fragment;

public class CubeGLView extends GLSurfaceView {

    private final String sensortag = "Cube View";
    GlRender mGlRender;
    GLSurfaceView balGLView;

    Thread bthread = null;

    /**
     * The Handler is built with no Looper, so messages from brun are handled on the thread that
     * created the view. Only msg.what is read.
     */
    Handler bHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int i = msg.what;
        }
    };


    public Runnable brun = new Runnable() {

        @Override
        public void run() {

            while (true) {
                // currentThread is static, so this checks the thread running the loop. The
                // interrupt from the inactive branch makes the next pass exit here.
                if (bthread.currentThread().isInterrupted()) {
                    break;
                }
                Message msgz = bHandler.obtainMessage(1);
                try {
                    if (Sensor_App_Fragment.App_Page_Active) {


                        bthread.sleep(100);
                        Log.d(sensortag, "mThread Sleep and Graph Page Active");
                    } else {
                        Sensor_App_Fragment.sensor_dis = true;
                        Log.d(sensortag, "stop Sensor, Graph Page DeActive");
                        Sensor_App_Fragment.Graphic_Update = false;
                        bthread.sleep(200);
                        Log.d(sensortag, "Thread interrupt");
                        // bthread must be the thread running this loop, since interrupting it is
                        // what ends the loop.
                        bthread.interrupt();
                    }


                    // With the page active, each pending update costs a 100 ms sleep and a 50 ms
                    // sleep, so at most about six messages go out per second.
                    if (Sensor_App_Fragment.Graphic_Update) {
                        msgz.arg1 = 1;
                        bHandler.sendMessage(msgz);

                        Sensor_App_Fragment.Graphic_Update = false;
                        bthread.sleep(50);
                    }

                } catch (InterruptedException e) {
                    // Restores the interrupt status that sleep cleared, then leaves the loop.
                    bthread.currentThread().interrupt();
                    break;
                }
            }
        }
    };


    public CubeGLView(Context context) {
        super(context);

        // We want a depth buffer and a translucent
        // background for the GLSurfaceView
        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        // The config asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and
        // no stencil. The translucent format lets the alpha show what is behind the view.
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setBackgroundResource(R.drawable.bdwood1);

        setZOrderOnTop(true);



        // Assign our Renderer to GLSurfaceView
        mGlRender = new GlRender();
        setRenderer(mGlRender);
    }
}
