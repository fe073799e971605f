/*
 * Renders each design as a preview row. A row shows the design's background, its weather, info and
 * refresh images (tinted through createMaskBitmap when a mask color is set), and the time, date
 * and stored temperature drawn as text in the design's font and color onto bitmaps. The
 * constructor captures the calendar, AM/PM strings and formatted date once, so every row shows the
 * moment the adapter was built. getView reuses rows through a DesignItemHolder tag and sizes its
 * bitmaps by a scale that grows on large screens. The three most recent bitmaps are held in fields
 * that clear() recycles.
 */
package com.callanix.widget.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callanix.widget.R;
import com.callanix.widget.models.DesignItem;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

public class DesignsArrayAdapter extends ArrayAdapter<DesignItem> {

    Context context;

    ArrayList<DesignItem> data = new ArrayList<DesignItem>();
    Bitmap myBitmap;
    Bitmap myBitmap1;
    Bitmap myBitmap2;
    public SharedPreferences sharedPreferences;
    String date;

    private Calendar calendar;
    private String AM;
    private String PM;
    LayoutInflater inflater;

    public DesignsArrayAdapter(Context context, ArrayList<DesignItem> data) {
        super(context, R.layout.design_1_layout_n, data);
        this.context = context;
        sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        this.data = data;
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException.
        this.inflater = ((Activity) context).getLayoutInflater();

        calendar = Calendar.getInstance();
        // getAmPmStrings returns the locale's AM text at index 0 and PM at index 1; both are
        // lowercased for drawing.
        String[] ampm = new DateFormatSymbols().getAmPmStrings();
        AM = ampm[0].toLowerCase();
        PM = ampm[1].toLowerCase();
        java.text.DateFormat dateFormat = android.text.format.DateFormat
                .getDateFormat(context);
        date = dateFormat.format(calendar.getTime());
    }

    @Override
    public void clear() {
        // Recycles only the three bitmaps from the latest getView call, then nulls the fields so a
        // repeat call skips them.
        if (myBitmap != null)
            myBitmap.recycle();
        if (myBitmap1 != null)
            myBitmap1.recycle();
        if (myBitmap2 != null)
            myBitmap2.recycle();

        myBitmap1 = null;
        myBitmap = null;
        myBitmap2 = null;
        super.clear();

    }

    /**
     * Caches a row's child views in its tag so reused rows skip findViewById.
     */
    static class DesignItemHolder {

        ImageView imageWeather;
        ImageView bgID;
        ImageView infoImgI;
        ImageView dateI;
        ImageView timeI;
        ImageView tempI;
        ImageView imageRefresh;
        RelativeLayout lockR;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DesignItemHolder holder = null;

        if (row == null) {
            row = inflater.inflate(R.layout.design_1_layout_n, parent,
                    false);
            holder = new DesignItemHolder();

            holder.bgID = (ImageView) row.findViewById(R.id.bgID);
            holder.infoImgI = (ImageView) row.findViewById(R.id.InfoImage);
            holder.timeI = (ImageView) row.findViewById(R.id.timeI);
            holder.dateI = (ImageView) row.findViewById(R.id.dateI);
            holder.tempI = (ImageView) row.findViewById(R.id.tempI);
            holder.imageWeather = (ImageView) row.findViewById(R.id.imageWeather);
            holder.imageRefresh = (ImageView) row.findViewById(R.id.imageRefresh);
            holder.lockR = (RelativeLayout) row.findViewById(R.id.lockR);

            row.setTag(holder);

        } else {
            holder = (DesignItemHolder) row.getTag();
        }

        // Looks up a drawable named prefix + "_bg". getIdentifier returns 0 when none exists, and
        // then the ImageView is left unchanged.
        int id = context.getResources().getIdentifier(data.get(position).designBackgroundPrefix + "_bg",
                "drawable", context.getPackageName());
        if (id > 0) {
            holder.bgID.setImageResource(id);
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();


        double x = Math.pow(metrics.widthPixels, 2);
        double y = Math.pow(metrics.heightPixels, 2);

        // The diagonal in pixels divided by dots per inch gives the screen diagonal in inches.
        double diagonalInches = Math.sqrt(x + y) / metrics.densityDpi;

        // larger screens get bigger rendered text
        float screenscale = metrics.density;
        // For example, 1600x2560 at 320 dpi gives about 9.4 inches, so density 2.0 becomes 4.0. A
        // 1080x1920 phone at 480 dpi gives about 4.6 inches and keeps density 3.0.
        if (diagonalInches > 9.0) {
            screenscale = screenscale * 2;
        } else if (diagonalInches > 6.0) {
            screenscale = (float) (screenscale * 1.5);
        }


        // Adding 0.5 before the int cast rounds to the nearest pixel: at scale 3.0 the bitmap is
        // 525x150.
        myBitmap = Bitmap.createBitmap((int) (175 * screenscale + 0.5f),
                (int) (50 * screenscale + 0.5f), Bitmap.Config.ARGB_4444);

        Canvas myCanvas = new Canvas(myBitmap);

        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);


        paint.setTypeface(data.get(position).font);
        paint.setStyle(Paint.Style.FILL);
        // parseColor throws IllegalArgumentException if designColor is not a recognized color
        // string.
        paint.setColor(Color.parseColor(data.get(position).designColor));
        paint.setTextSize((int) (48 * screenscale + 0.5f));
        paint.setTextAlign(Paint.Align.CENTER);
        String am_pm = "";

        String time = "";

        // In 12-hour mode the hour is not zero-padded, and HOUR value 0 (midnight or noon) is
        // shown as "12".
        if (!is24HourMode(context)) {
            if (calendar.get(Calendar.HOUR) == 0) {
                time += "12";
            } else {
                time += String.valueOf(calendar.get(Calendar.HOUR));
            }

        } else {

            // In 24-hour mode the hour is padded to two digits, so 7:05 renders as "07:05".
            if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                time += "0";
            }

            time += String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        }

        time += ":";
        // The minute is always two digits, so 9:05 pm renders as "9:05" with "pm" drawn beside it.
        if (calendar.get(Calendar.MINUTE) < 10) {

            time += "0";
        }
        time += String.valueOf(calendar.get(Calendar.MINUTE));

        if (!is24HourMode(context)) {
            Rect textBounds = new Rect();
            paint.getTextBounds(time, 0, time.length(), textBounds);
            Rect textBounds1 = new Rect();
            if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                am_pm = AM;
            } else {
                am_pm = PM;
            }


            // The time is centered on x = 77·scale, leaving room on the right for the suffix.
            myCanvas.drawText(time, (int) (77 * screenscale + 0.5f), 47
                    * screenscale + 0.5f, paint);
            paint.setTextSize((int) (14 * screenscale + 0.5f));
            paint.getTextBounds(am_pm, 0, am_pm.length(), textBounds1);
            paint.setTextAlign(Paint.Align.LEFT);
            // The suffix starts 3·scale right of the time's right edge. Its baseline is raised by
            // the time height minus the suffix height, so the tops of both texts line up.
            myCanvas.drawText(
                    am_pm,
                    (int) (77 * screenscale + 0.5f) + textBounds.width() / 2
                            + 3 * screenscale + 0.5f, 47 * screenscale + 0.5f
                            - textBounds.height() + textBounds1.height(), paint);
        } else {
            // Without a suffix, the time is centered further right, at 87·scale.
            myCanvas.drawText(time, (int) (87 * screenscale + 0.5f), 47
                    * screenscale + 0.5f, paint);
        }

        holder.timeI.setImageBitmap(myBitmap);
        myBitmap1 = Bitmap.createBitmap((int) (82 * screenscale + 0.5f),
                (int) (10 * screenscale + 0.5f), Bitmap.Config.ARGB_4444);
        Canvas myCanvas1 = new Canvas(myBitmap1);

        Paint paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setSubpixelText(true);
        paint1.setTypeface(data.get(position).font);
        paint1.setTextSize(12 * screenscale + 0.5f);
        paint1.setColor(Color.parseColor(data.get(position).designColor));
        paint1.setTextAlign(Paint.Align.LEFT);

        // The baseline sits at the bitmap's bottom edge (10·scale), so descenders fall outside the
        // bitmap.
        myCanvas1.drawText(date, 0, (int) (10 * screenscale + 0.5f), paint1);
        holder.dateI.setImageBitmap(myBitmap1);

        myBitmap2 = Bitmap.createBitmap((int) (90 * screenscale + 0.5f),
                (int) (25 * screenscale + 0.5f), Bitmap.Config.ARGB_4444);
        Canvas myCanvas2 = new Canvas(myBitmap2);

        Paint paint2 = new Paint();

        paint2.setAntiAlias(true);
        paint2.setSubpixelText(true);

        paint2.setTypeface(data.get(position).font);
        paint2.setTextSize(26 * screenscale + 0.5f);
        paint2.setColor(Color.parseColor(data.get(position).designColor));
        paint2.setTextAlign(Paint.Align.LEFT);
        // Draws the stored temperature text; when nothing has been stored, the empty default draws
        // nothing.
        myCanvas2.drawText(sharedPreferences.getString("designtempvalue", ""), 0,
                (int) (23 * screenscale + 0.5f), paint2);


        holder.tempI.setImageBitmap(myBitmap2);

        // The icon name is the prefix plus the stored icon suffix, for example prefix "a" with no
        // stored suffix looks up "a_01d".
        id = context.getResources().getIdentifier(data.get(position).designImgPrefix + sharedPreferences.getString("designtempicon", "_01d"), "drawable", context.getPackageName());
        if (id > 0) {
            // A mask of "none" shows the drawable as is; any other value is parsed as a color and
            // tints the image.
            if (data.get(position).designImgMask.equalsIgnoreCase("none")) {
                holder.imageWeather.setImageResource(id);
            } else
                holder.imageWeather.setImageBitmap(createMaskBitmap(id, data.get(position).designImgMask));

        }
        id = context.getResources().getIdentifier(data.get(position).designImgPrefix + "_info",
                "drawable", context.getPackageName());
        if (id > 0) {
            if (data.get(position).designImgMask.equalsIgnoreCase("none")) {
                holder.infoImgI.setImageResource(id);
            } else
                holder.infoImgI.setImageBitmap(createMaskBitmap(id, data.get(position).designImgMask));

        }
        id = context.getResources().getIdentifier(data.get(position).designImgPrefix + "_refresh",
                "drawable", context.getPackageName());
        if (id > 0) {
            if (data.get(position).designImgMask.equalsIgnoreCase("none")) {
                holder.imageRefresh.setImageResource(id);
            } else
                holder.imageRefresh.setImageBitmap(createMaskBitmap(id, data.get(position).designImgMask));

        }
        // Both states are set explicitly because a reused row may carry the previous item's
        // visibility.
        if (data.get(position).isLocked)
            holder.lockR.setVisibility(View.VISIBLE);
        else
            holder.lockR.setVisibility(View.GONE);
        return row;
    }

    private static boolean is24HourMode(final Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    /**
     * Returns a copy of the drawable filled in colorMask wherever the drawable has alpha, or null
     * for a non-positive id. The decoded source and the fill bitmap are recycled before returning;
     * the caller owns the result.
     */
    public Bitmap createMaskBitmap(int id, String colorMask) {

        Bitmap bm = null;

        if (id > 0)
            bm = BitmapFactory.decodeResource(context.getResources(), id);
        else
            return null;

        Bitmap mask = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                Bitmap.Config.ARGB_4444);
        mask.eraseColor(Color.parseColor(colorMask));
        Bitmap result = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                Bitmap.Config.ARGB_4444);
        Canvas mCanvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(false);
        Matrix matrix = new Matrix();
        // The mask is created at the source's size, so this scale is 1 on both axes.
        matrix.postScale((float) bm.getWidth() / mask.getWidth(),
                (float) bm.getHeight() / mask.getHeight());
        mCanvas.drawBitmap(mask, matrix, paint);
        matrix = new Matrix();
        // keep the solid color only where the source image is opaque
        Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint.setXfermode(xfermode);
        mCanvas.drawBitmap(bm, matrix, paint);

        if (bm != null)
            bm.recycle();
        if (mask != null)
            mask.recycle();

        return result;
    }


}
