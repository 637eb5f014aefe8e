/*
 * Bare GLSurfaceView subclass whose only constructor passes the context to its superclass.
 */
package com.lanmerix.user.SensorBox_v1_1_5;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class BalanceGLView extends GLSurfaceView {

    public BalanceGLView(Context context){
        super(context);
    }

}
