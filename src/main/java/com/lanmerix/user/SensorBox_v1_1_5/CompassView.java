/*
 * Renders a live compass on a SurfaceView from a background thread. surfaceCreated scales the
 * background, needle and, on round screens, border bitmaps to the view, then starts a thread that
 * locks the canvas and calls draw for as long as Sensor_App_Fragment.App_Page_Active is true. Each
 * frame, draw reads the static SensorService.azimuth and rotates the dial, stars, ticks, needle
 * and DrawPointer's letters by its negative about the dial centre, while a fixed red marker and a
 * text readout give the heading. MyActivity_wear.round_lcd selects a square or a round layout.
 * surfaceDestroyed clears the page flag and joins the thread.
 */
package com.lanmerix.user.SensorBox_v1_1_5;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanmerix.user.SensorBox_v1_1_5.fragments.Sensor_App_Fragment;

/**
 * Acts as its own SurfaceHolder.Callback, so surface lifecycle events start and stop the render
 * thread.
 */
public class CompassView extends SurfaceView implements SurfaceHolder.Callback{

    /**
     * Render thread, created in surfaceCreated and joined in surfaceDestroyed; each surface
     * creation makes a new one.
     */
    Thread cthread = null;
    SurfaceHolder holder;
    Paint circlepaint;
    Paint needpaint;
    Paint mypaint;
    Path mpath;
    Paint txtpaint;
    Paint linepaint;
    private final String sensortag = "Compass View";
    /**
     * Shared by DrawPointer and drawRotatedText. DrawPointer sets its size and colour before each
     * group of letters, so those settings carry from one label to the next.
     */
    Paint txt2paint = new Paint();
    /**
     * Decoded resources before scaling; only the scaled copies below are drawn.
     */
    Bitmap temp,temp1;

    /**
     * mbit is the background scaled to the full view, nvbit is the needle at 8% of the width by
     * 45% of the height, and mbit1 is the round border, 2*radius square, which exists only if
     * round_lcd was true at surface creation.
     */
    Bitmap mbit, stemp, nvbit, mbit1;

    /**
     * Only registers the surface callbacks; the bitmaps are built in surfaceCreated because they
     * are sized from the laid-out view.
     */
    public CompassView(Context context){
        super(context);
        holder = getHolder();
        holder.addCallback(this);
        Log.d(sensortag,"Get Surface Holder and add Callback");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(sensortag,"Surface Created");

        this.holder = getHolder();
        this.holder.addCallback(this);

        // Initialization for Compass Image
        temp = BitmapFactory.decodeResource(getResources(),R.drawable.bdcompass1);
        // Scaling to getWidth() x getHeight() lets draw paint this at (0,0) over the entire
        // surface each frame.
        mbit = Bitmap.createScaledBitmap(temp,getWidth(),getHeight(),true);
        stemp = BitmapFactory.decodeResource(getResources(),R.drawable.needle11);
        // Example: a 400x600 view gives a 32x270 needle; draw recomputes the same sizes from the
        // canvas to centre it.
        int new_xsize = (int)(getWidth() * 0.08F);
        int new_ysize = (int)(getHeight() * 0.45F);
        nvbit = Bitmap.createScaledBitmap(stemp,new_xsize,new_ysize,true);

        // draw's round branch draws mbit1, which is decoded only here, and only when round_lcd is
        // true.
        if(MyActivity_wear.round_lcd) {
            int radius = 0;
            // The larger half is taken, so on a 320x290 view the radius is 160 and the border is
            // scaled to 320x320, taller than the view.
            if (getWidth() < getHeight()) {
                radius = getHeight() / 2;
            } else {
                radius = getWidth() / 2;
            }


            temp1 = BitmapFactory.decodeResource(getResources(), R.drawable.compass_border2);
            mbit1 = Bitmap.createScaledBitmap(temp1, radius * 2, radius * 2, true);

        }

        // Started last, so the loop never draws before mbit and nvbit exist.
        cthread = new Thread(mrun);
        cthread.start();
        Log.d(sensortag,"Start Thread");

    }

    /**
     * Bitmaps keep the sizes set in surfaceCreated; a later size change does not rescale them
     * here.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(sensortag,"Surface Desrtory");

        boolean complete = false;
        // Clearing App_Page_Active first makes mrun's loop exit after its current frame, and makes
        // draw skip its body, so the join below can finish.
        Sensor_App_Fragment.App_Page_Active = false;
        Sensor_App_Fragment.sensor_dis = true;
        // Retries the join each time it is interrupted, so this callback does not return while the
        // thread can still draw on the surface.
        while(!complete) {
            try {
                cthread.join();
                complete = true;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Each pass locks the canvas, draws one frame and posts it. There is no delay between passes,
     * so frames follow as fast as lockCanvas allows.
     */
    public Runnable mrun = new Runnable() {
        @Override
        public void run() {

            while(Sensor_App_Fragment.App_Page_Active){
                Canvas c = null;
                try {
                    // lockCanvas returns null when the surface is unavailable; the null checks
                    // then skip both drawing and posting for that pass.
                    c = holder.lockCanvas();
                    if (c != null) {
                        draw(c);
                    }
                } finally {
                    if (c != null) {
                        holder.unlockCanvasAndPost(c);
                    }
                }
            }


        }
    };

    /**
     * Rotates the text about the centre of a box whose top-left is (x, y) and whose size comes
     * from bound, then restores the canvas so the rotation applies only to this label. The
     * baseline is placed at y + h, so before rotation the glyphs fill the box from y down to y +
     * h.
     */
    private void drawRotatedText(Canvas canvas, String txt, float frot, Rect bound, float x, float y){

        float w = bound.width();
        float h = bound.height();

        canvas.save();
        canvas.rotate(frot,w/2 + x, h/2 + y );
        canvas.drawText(txt,x,y+h,txt2paint);
        canvas.restore();
    }

    /**
     * Draws the eight direction letters inside one rotation by -azimuth about (cent_x, cent_y), so
     * they turn with the dial. The letter ring spans 65% of the smaller dimension, or 75% on round
     * screens. Example: a 400x600 square view gives newcirclesize 260 and newRadius 130, so the
     * cardinal letters are 39px tall and lie between x 70 and x 330.
     */
    public void DrawPointer(Canvas canvas, float orent, float wid, float high, float cent_x, float cent_y){

        Rect bound = new Rect();
        float newcirclesize;
        float newRadius;
        if(!MyActivity_wear.round_lcd){
            newcirclesize = Math.min(wid,high)*0.65F;
            newRadius = newcirclesize/2.0F;
        }
        else{
            newcirclesize = Math.min(wid,high)*0.75F;
            newRadius = newcirclesize/2.0F;
        }

        float x_start = cent_x - newRadius;
        float x_end = cent_x + newRadius;
        float y_start = cent_y - newRadius;
        float y_end = cent_y + newRadius;

        //Drawing North String
        txt2paint.setColor(Color.BLUE);
        txt2paint.setTextAlign(Paint.Align.LEFT);
        txt2paint.setTextSize(newcirclesize*0.15F);
        // The bounds of "N" also size the S, W and E boxes below, so all four cardinal letters
        // share one width and height.
        txt2paint.getTextBounds("N",0,"N".length(),bound);
        canvas.save();
        canvas.rotate(-SensorService.azimuth,cent_x,cent_y);
        txt2paint.setColor(Color.RED);
        // N is drawn upright, centred on cent_x, with its baseline one text height below the top
        // of the letter ring.
        canvas.drawText("N",cent_x-bound.width()/2.0F,y_start + bound.height(), txt2paint);
        // Colour for all the remaining letters; only N is drawn in red.
        txt2paint.setColor(Color.parseColor("#A9A7D8"));

        //Drawing South String
        drawRotatedText(canvas,"S",180,bound,cent_x-bound.width()/2.0F,y_end-bound.height());

        //Drawing West & East String
        drawRotatedText(canvas,"W",270,bound,x_start,cent_y-bound.height()/2.0F);
        // Like S and W, E is turned by its own bearing, here 90, so the top of the letter faces
        // away from the centre; its box ends at x_end.
        drawRotatedText(canvas,"E",90,bound,x_end-bound.width(),cent_y-bound.height()/2.0F);

        // The intercardinal letters use 10% of the ring size, and the bounds of "NE" size all
        // four. Each is centred on the point 0.9*newRadius along its bearing θ, at x = cent_x +
        // 0.9R sin θ and y = cent_y - 0.9R cos θ; with R = 130 and θ = 45, NE sits about 83px
        // right of and above the centre.
        txt2paint.setTextSize(newcirclesize*0.1F);
        txt2paint.getTextBounds("NE",0,"NE".length(),bound);
        float neX = cent_x + bound.width()*(float)Math.sin(Math.toRadians(45));
        float neY = cent_y - bound.height()*(float)Math.cos(Math.toRadians(45));

        //Drawing North East String
        drawRotatedText(canvas,"NE",45,bound,(float)(cent_x + 0.9F*newRadius*Math.sin(Math.toRadians(45)))-bound.width()/2.0F, (float)(cent_y - 0.9F*newRadius*Math.cos(Math.toRadians(45)))-bound.height()/2.0F);

        //Drawing South East String
        drawRotatedText(canvas,"SE",135,bound,(float)(cent_x + 0.9F*newRadius*Math.sin(Math.toRadians(135)))-bound.width()/2.0F, (float)(cent_y - 0.9F*newRadius*Math.cos(Math.toRadians(135)))-bound.height()/2.0F);

        //Drawing North West String
        drawRotatedText(canvas,"NW",315,bound,(float)(cent_x + 0.9F*newRadius*Math.sin(Math.toRadians(315)))-bound.width()/2.0F, (float)(cent_y - 0.9F*newRadius*Math.cos(Math.toRadians(315)))-bound.height()/2.0F);

        //Drawing South West String
        drawRotatedText(canvas,"SW",225,bound,(float)(cent_x + 0.9F*newRadius*Math.sin(Math.toRadians(225)))-bound.width()/2.0F, (float)(cent_y - 0.9F*newRadius*Math.cos(Math.toRadians(225)))-bound.height()/2.0F);


        // Undoes the -azimuth rotation, so anything drawn on this canvas afterwards is unrotated.
        canvas.restore();

    }

    /**
     * Paints one frame only while App_Page_Active is true, and relies on surfaceCreated having
     * built mbit and nvbit. All paints and paths are rebuilt every frame, so colour changes made
     * during one frame do not carry into the next.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Log.d(sensortag,"Update Drawing");
        if (Sensor_App_Fragment.App_Page_Active) {
            if (!MyActivity_wear.round_lcd) {


                int width, height, centre_y;
                int radius;
                width = this.getWidth();
                height = this.getHeight();
                // The dial centre is 10px above the middle of the view, which leaves room for the
                // readout drawn at height - 10.
                centre_y = height / 2 - 10;

                // The radius is 75% of the smaller half. Example: 400x600 gives (int)(200*0.75) =
                // 150, a 165px gradient rim and a 90px inner ring.
                if (width < height) {
                    radius = (int) ((width / 2) * 0.75F);
                } else {
                    radius = (int) ((height / 2) * 0.75F);
                }

                circlepaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                circlepaint.setStyle(Paint.Style.FILL_AND_STROKE);
                circlepaint.setStrokeWidth(5);
                circlepaint.setTextSize(20);
                circlepaint.setColor(Color.rgb(226, 160, 50));

                Paint borderpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                borderpaint.setStyle(Paint.Style.FILL_AND_STROKE);
                borderpaint.setStrokeWidth(5);
                borderpaint.setTextSize(20);
                borderpaint.setColor(Color.rgb(226, 160, 50));


                needpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                needpaint.setStyle(Paint.Style.FILL);
                needpaint.setStrokeWidth(1);
                needpaint.setColor(Color.GRAY);

                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

                p.setAntiAlias(true);
                p.setFilterBitmap(true);
                p.setDither(true);

                mypaint = new Paint();
                mypaint.setColor(Color.BLACK);
                mypaint.setStrokeWidth(2);
                mypaint.setTextSize(30);
                mypaint.setFakeBoldText(true);

                mpath = new Path();
                mpath.moveTo(0, -40);
                mpath.lineTo(-15, 40);
                mpath.lineTo(0, 30);
                mpath.lineTo(15, 40);
                mpath.close();

                Paint rectPaint;
                rectPaint = new Paint();
                txtpaint = new Paint();
                linepaint = new Paint();
                linepaint.setColor(Color.GRAY);
                linepaint.setAntiAlias(true);
                linepaint.setStyle(Paint.Style.STROKE);
                linepaint.setStrokeWidth(1);

                rectPaint.setAntiAlias(true);
                rectPaint.setStyle(Paint.Style.FILL);
                rectPaint.setStrokeWidth(3);
                rectPaint.setColor(Color.WHITE);

                // The full-view background goes first, so every frame repaints the whole surface
                // before the dial is layered on top.
                canvas.drawBitmap(mbit, 0, 0, p);

                // The gradient radius equals the rim circle's radius, so one dark-to-light sweep
                // fills it. The dark disc of radius R drawn next leaves only the outer tenth
                // visible, as a ring.
                borderpaint.setShader(new RadialGradient(width / 2, centre_y, radius * 1.1F, Color.rgb(29, 3, 82), Color.rgb(200, 189, 170), Shader.TileMode.REPEAT));
                canvas.drawCircle(width / 2, centre_y, radius * 1.1F, borderpaint);


                circlepaint.setColor(Color.parseColor("#050325"));
                canvas.drawCircle(width / 2, centre_y, radius, circlepaint);


                circlepaint.setColor(Color.WHITE);
                // From here on circlepaint is a 1px white outline, used for the 0.6R ring and for
                // every tick.
                circlepaint.setStyle(Paint.Style.STROKE);
                circlepaint.setStrokeWidth(1);
                circlepaint.setTextSize(5);

                canvas.drawCircle(width / 2, centre_y, radius * 0.6F, circlepaint);


                canvas.save();

                // A four-pointed star with its tips at 0.6R on the axes and a 0.04R waist; after
                // the rotation below, its points follow the cardinal directions.
                Path spath = new Path();
                spath.moveTo(width / 2, centre_y - radius * 0.6F);
                spath.lineTo(width / 2 + radius * 0.04F, centre_y - radius * 0.04F);
                spath.lineTo(width / 2 + radius * 0.6F, centre_y);
                spath.lineTo(width / 2 + radius * 0.04F, centre_y + radius * 0.04F);
                spath.lineTo(width / 2, centre_y + radius * 0.6F);
                spath.lineTo(width / 2 - radius * 0.04F, centre_y + radius * 0.04F);
                spath.lineTo(width / 2 - radius * 0.6F, centre_y);
                spath.lineTo(width / 2 - radius * 0.04F, centre_y - radius * 0.04F);
                spath.close();


                // Canvas rotation is clockwise for positive angles, so a heading of 90 turns the
                // dial's top tip 90 degrees counter-clockwise, to the left.
                canvas.rotate(-SensorService.azimuth, width / 2, centre_y);

                canvas.drawPath(spath, needpaint);

                canvas.restore();

                canvas.save();

                Path sspath = new Path();
                sspath.moveTo(width / 2, centre_y - radius * 0.4F);
                sspath.lineTo(width / 2 + radius * 0.03F, centre_y - radius * 0.03F);
                sspath.lineTo(width / 2 + radius * 0.4F, centre_y);
                sspath.lineTo(width / 2 + radius * 0.03F, centre_y + radius * 0.03F);
                sspath.lineTo(width / 2, centre_y + radius * 0.4F);
                sspath.lineTo(width / 2 - radius * 0.03F, centre_y + radius * 0.03F);
                sspath.lineTo(width / 2 - radius * 0.4F, centre_y);
                sspath.lineTo(width / 2 - radius * 0.03F, centre_y - radius * 0.03F);
                sspath.close();

                // The smaller star is turned a further -45 degrees, so its tips fall between those
                // of the large star, on the intercardinals.
                canvas.rotate(-SensorService.azimuth - 45, width / 2, centre_y);


                canvas.drawPath(sspath, needpaint);

                canvas.restore();


                canvas.save();
                canvas.rotate(-SensorService.azimuth, width / 2, centre_y);

                // Steps of 9 give 40 ticks. 0, 90, 180 and 270 are multiples of 9, so the four
                // cardinal ticks take the longer branches, running from 0.9R to R; every other
                // tick runs from 0.95R to R.
                for (int i = 0; i < 360; i += 9) {
                    if (i == 0) {
                        canvas.drawLine(width / 2, centre_y - radius * 0.9F, width / 2, centre_y - radius, circlepaint);
                    } else if (i == 90) {
                        canvas.drawLine(width / 2 + radius * 0.9F, centre_y, width / 2 + radius, centre_y, circlepaint);
                    } else if (i == 180) {
                        canvas.drawLine(width / 2, centre_y + radius * 0.9F, width / 2, centre_y + radius, circlepaint);
                    } else if (i == 270) {
                        canvas.drawLine(width / 2 - radius * 0.9F, centre_y, width / 2 - radius, centre_y, circlepaint);
                    } else {

                        // Angle i is measured clockwise from the top: x = cx + r sin i and y = cy
                        // - r cos i, so i = 90 lands on the right.
                        canvas.drawLine((int) (width / 2 + radius * 0.95F * Math.sin(Math.toRadians(i))), ((int) (centre_y - radius * 0.95F * Math.cos(Math.toRadians(i)))), (int) (width / 2 + radius * Math.sin(Math.toRadians(i))), ((int) (centre_y - radius * Math.cos(Math.toRadians(i)))), circlepaint);
                    }
                }

                canvas.restore();

                canvas.save();
                // The red triangle is drawn without rotation, with its tip 1.2R above the centre,
                // so it stays fixed at the top as the heading marker over the turning dial.
                Path tpath = new Path();
                tpath.moveTo(width / 2, centre_y - radius * 1.2F);
                tpath.lineTo(width / 2 - radius * 0.1F, centre_y - radius * 1.1F);
                tpath.lineTo(width / 2 + radius * 0.1F, centre_y - radius * 1.1F);
                tpath.close();

                // needpaint is red only for this triangle; the next frame creates it grey again.
                needpaint.setColor(Color.RED);

                canvas.drawPath(tpath, needpaint);

                canvas.restore();

                String str = new String();
                // Maps the heading to one of eight 45-degree sectors, each centred on its
                // direction; for example, 30 gives NE. 112.5 is caught by the E test first, and a
                // value below 0 or above 360 leaves str empty.
                if (SensorService.azimuth >= 0 && SensorService.azimuth <= 22.5) {
                    str = "N";
                } else if (SensorService.azimuth > 22.5 && SensorService.azimuth <= 67.5) {
                    str = "NE";
                } else if (SensorService.azimuth > 67.5 && SensorService.azimuth <= 112.5) {
                    str = "E";
                } else if (SensorService.azimuth >= 112.5 && SensorService.azimuth <= 157.5) {
                    str = "SE";
                } else if (SensorService.azimuth > 157.5 && SensorService.azimuth <= 202.5) {
                    str = "S";
                } else if (SensorService.azimuth > 202.5 && SensorService.azimuth <= 247.5) {
                    str = "SW";
                } else if (SensorService.azimuth > 247.5 && SensorService.azimuth <= 292.5) {
                    str = "W";
                } else if (SensorService.azimuth > 292.5 && SensorService.azimuth <= 337.5) {
                    str = "NW";
                } else if (SensorService.azimuth > 337.5 && SensorService.azimuth <= 360) {
                    str = "N";
                }

                // Example: an azimuth of 30 becomes "30.0° NE". String.format uses the default
                // locale, so the decimal separator can differ.
                String temp_s = String.format("%3.1f", SensorService.azimuth) + "° " + str;
                canvas.drawText(temp_s, (width / 2) * 0.7F, height - 10, mypaint);

                canvas.save();
                // Uses the same proportions as nvbit, recomputed from the canvas, so the needle's
                // centre sits on the dial centre; with 400x600 it is drawn at x 184, y centre_y -
                // 135.
                int new_xsize = (int) (canvas.getWidth() * 0.08F);
                int new_ysize = (int) (canvas.getHeight() * 0.45F);

                canvas.rotate(-SensorService.azimuth, width / 2, centre_y);

                canvas.drawBitmap(nvbit, (width / 2) - (new_xsize / 2), centre_y - (new_ysize / 2), p);

                canvas.restore();

                // The letters are drawn last, so they appear over the needle and the dial.
                DrawPointer(canvas, SensorService.orentation[0], width, height, width / 2.0F, centre_y);
            }
            else{
                int width, height, centre_y;
                int radius;
                width = this.getWidth();
                height = this.getHeight();
                // The round layout centres the dial exactly and takes the larger half as the
                // radius, matching the size mbit1 was given in surfaceCreated.
                centre_y = height / 2;

                if (width < height) {
                    radius = height/2;
                } else {
                    radius = width/2;
                }

                circlepaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                circlepaint.setStyle(Paint.Style.FILL_AND_STROKE);
                circlepaint.setStrokeWidth(5);
                circlepaint.setTextSize(20);
                circlepaint.setColor(Color.rgb(226, 160, 50));

                Paint borderpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                borderpaint.setStyle(Paint.Style.FILL_AND_STROKE);
                borderpaint.setStrokeWidth(5);
                borderpaint.setTextSize(20);
                borderpaint.setColor(Color.rgb(226, 160, 50));


                needpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                needpaint.setStyle(Paint.Style.FILL);
                needpaint.setStrokeWidth(1);
                needpaint.setColor(Color.GRAY);

                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

                p.setAntiAlias(true);
                p.setFilterBitmap(true);
                p.setDither(true);

                mypaint = new Paint();
                mypaint.setColor(Color.BLACK);
                mypaint.setStrokeWidth(2);
                mypaint.setTextSize(30);
                mypaint.setFakeBoldText(true);

                mpath = new Path();
                mpath.moveTo(0, -40);
                mpath.lineTo(-15, 40);
                mpath.lineTo(0, 30);
                mpath.lineTo(15, 40);
                mpath.close();

                Paint rectPaint;
                rectPaint = new Paint();
                txtpaint = new Paint();
                linepaint = new Paint();
                linepaint.setColor(Color.GRAY);
                linepaint.setAntiAlias(true);
                linepaint.setStyle(Paint.Style.STROKE);
                linepaint.setStrokeWidth(1);

                rectPaint.setAntiAlias(true);
                rectPaint.setStyle(Paint.Style.FILL);
                rectPaint.setStrokeWidth(3);
                rectPaint.setColor(Color.WHITE);

                canvas.drawBitmap(mbit, 0, 0, p);
                // Offsetting by radius centres the 2*radius border on the dial; in the 320x290
                // case it starts 15px above the top.
                canvas.drawBitmap(mbit1, (width/2)-radius, centre_y-radius,p);

                circlepaint.setColor(Color.parseColor("#050325"));
                // Proportions are tighter here: the dark face is 0.85R, the inner ring 0.5R, and
                // the ticks end at 0.85R, all within the border bitmap.
                canvas.drawCircle(width / 2, centre_y, radius*0.85F, circlepaint);


                circlepaint.setColor(Color.WHITE);
                circlepaint.setStyle(Paint.Style.STROKE);
                circlepaint.setStrokeWidth(1);
                circlepaint.setTextSize(5);

                canvas.drawCircle(width / 2, centre_y, radius * 0.5F, circlepaint);


                canvas.save();

                Path spath = new Path();
                spath.moveTo(width / 2, centre_y - radius * 0.6F);
                spath.lineTo(width / 2 + radius * 0.04F, centre_y - radius * 0.04F);
                spath.lineTo(width / 2 + radius * 0.6F, centre_y);
                spath.lineTo(width / 2 + radius * 0.04F, centre_y + radius * 0.04F);
                spath.lineTo(width / 2, centre_y + radius * 0.6F);
                spath.lineTo(width / 2 - radius * 0.04F, centre_y + radius * 0.04F);
                spath.lineTo(width / 2 - radius * 0.6F, centre_y);
                spath.lineTo(width / 2 - radius * 0.04F, centre_y - radius * 0.04F);
                spath.close();


                canvas.rotate(-SensorService.azimuth, width / 2, centre_y);

                canvas.drawPath(spath, needpaint);

                canvas.restore();

                canvas.save();

                Path sspath = new Path();
                sspath.moveTo(width / 2, centre_y - radius * 0.4F);
                sspath.lineTo(width / 2 + radius * 0.03F, centre_y - radius * 0.03F);
                sspath.lineTo(width / 2 + radius * 0.4F, centre_y);
                sspath.lineTo(width / 2 + radius * 0.03F, centre_y + radius * 0.03F);
                sspath.lineTo(width / 2, centre_y + radius * 0.4F);
                sspath.lineTo(width / 2 - radius * 0.03F, centre_y + radius * 0.03F);
                sspath.lineTo(width / 2 - radius * 0.4F, centre_y);
                sspath.lineTo(width / 2 - radius * 0.03F, centre_y - radius * 0.03F);
                sspath.close();

                canvas.rotate(-SensorService.azimuth - 45, width / 2, centre_y);


                canvas.drawPath(sspath, needpaint);

                canvas.restore();


                canvas.save();
                canvas.rotate(-SensorService.azimuth, width / 2, centre_y);

                // The same 40-tick loop as the square layout, but the cardinal ticks start at
                // 0.75R and the others at 0.8R; all of them end at the face edge, 0.85R.
                for (int i = 0; i < 360; i += 9) {
                    if (i == 0) {
                        canvas.drawLine(width / 2, centre_y - radius * 0.75F, width / 2, centre_y - radius*0.85F, circlepaint);
                    } else if (i == 90) {
                        canvas.drawLine(width / 2 + radius * 0.75F, centre_y, width / 2 + radius*0.85F, centre_y, circlepaint);
                    } else if (i == 180) {
                        canvas.drawLine(width / 2, centre_y + radius * 0.75F, width / 2, centre_y + radius*0.85F, circlepaint);
                    } else if (i == 270) {
                        canvas.drawLine(width / 2 - radius * 0.75F, centre_y, width / 2 - radius * 0.85F, centre_y, circlepaint);
                    } else {

                        canvas.drawLine((int) (width / 2 + radius * 0.8F* Math.sin(Math.toRadians(i))), ((int) (centre_y - radius * 0.8F* Math.cos(Math.toRadians(i)))), (int) (width / 2 + radius * 0.85F * Math.sin(Math.toRadians(i))), ((int) (centre_y - radius * 0.85F* Math.cos(Math.toRadians(i)))), circlepaint);
                    }
                }

                canvas.restore();

                canvas.save();
                Path tpath = new Path();
                // The fixed red marker has its tip on the face edge at 0.85R and its base at
                // 0.75R.
                tpath.moveTo(width / 2, centre_y - radius * 0.85F);
                tpath.lineTo(width / 2 - radius * 0.05F, centre_y - radius * 0.75F);
                tpath.lineTo(width / 2 + radius * 0.05F, centre_y - radius * 0.75F);
                tpath.close();

                needpaint.setColor(Color.RED);

                canvas.drawPath(tpath, needpaint);

                canvas.restore();

                String str = new String();
                if (SensorService.azimuth >= 0 && SensorService.azimuth <= 22.5) {
                    str = "N";
                } else if (SensorService.azimuth > 22.5 && SensorService.azimuth <= 67.5) {
                    str = "NE";
                } else if (SensorService.azimuth > 67.5 && SensorService.azimuth <= 112.5) {
                    str = "E";
                } else if (SensorService.azimuth >= 112.5 && SensorService.azimuth <= 157.5) {
                    str = "SE";
                } else if (SensorService.azimuth > 157.5 && SensorService.azimuth <= 202.5) {
                    str = "S";
                } else if (SensorService.azimuth > 202.5 && SensorService.azimuth <= 247.5) {
                    str = "SW";
                } else if (SensorService.azimuth > 247.5 && SensorService.azimuth <= 292.5) {
                    str = "W";
                } else if (SensorService.azimuth > 292.5 && SensorService.azimuth <= 337.5) {
                    str = "NW";
                } else if (SensorService.azimuth > 337.5 && SensorService.azimuth <= 360) {
                    str = "N";
                }

                // Lighter, smaller text for the dark round face; the next frame creates mypaint
                // black at size 30 again before this runs.
                mypaint.setColor(Color.parseColor("#A9A7D8"));
                mypaint.setTextSize(20);
                String temp_s = String.format("%3.1f", SensorService.azimuth) + "° " + str;
                // The readout sits at 70% of the height, inside the face and below the centre.
                canvas.drawText(temp_s, (width / 2) * 0.8F, height*0.7F, mypaint);

                canvas.save();
                int new_xsize = (int) (canvas.getWidth() * 0.08F);
                int new_ysize = (int) (canvas.getHeight() * 0.45F);

                canvas.rotate(-SensorService.azimuth, width / 2, centre_y);

                canvas.drawBitmap(nvbit, (width / 2) - (new_xsize / 2), centre_y - (new_ysize / 2), p);

                canvas.restore();

                // DrawPointer reads round_lcd again and uses its 75% ring size for round screens.
                DrawPointer(canvas, SensorService.orentation[0], width, height, width / 2.0F, centre_y);

            }
        }


    }
}
