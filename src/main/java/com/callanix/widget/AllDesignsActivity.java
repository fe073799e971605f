/*
 * Lists the widget's clock designs, built from five parallel string-array resources, and lets the
 * user pick one. onCreate marks the first designs as unlocked and the rest as locked, using a
 * stored count plus a resource count. Tapping a locked design only shows an info dialog. Tapping
 * an unlocked one writes its five values to the "MyPrefs" preferences, broadcasts a widget update
 * through updateWidget, shows an interstitial and finishes. onResume shows a non-cancelable
 * warning while "widgetactive" is false, and onPause dismisses it.
 */
package com.callanix.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.callanix.widget.adapters.DesignsArrayAdapter;
import com.callanix.widget.customComponents.ClockWidget;
import com.callanix.widget.helpers.AdHelper;
import com.callanix.widget.models.DesignItem;

import java.util.ArrayList;

public class AllDesignsActivity extends Activity implements AdapterView.OnItemClickListener {

    RelativeLayout adView;

    ListView listView;


    String[] designFont;
    String[] designColor;
    String[] designBackgroundPrefix;
    String[] designImgMask;
    String[] designImgPrefix;
    public SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    private static NotificationManager mNotificationManager;

    private static int notificationID = 100;

    private ArrayList<DesignItem> designsList = new ArrayList<DesignItem>();
    AlertDialog dialog;

    /**
     * Removes any notification posted under id 100; onCreate calls it each time the screen is
     * created.
     */
    protected void cancelNotification() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notificationID);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_designs);

        cancelNotification();

        // Uses the same "MyPrefs" file that DesignsArrayAdapter reads for the temperature text and
        // icon.
        sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The five arrays are parallel: index i of each describes design i. Each array must have
        // at least as many entries as designFont, or the loop below throws
        // ArrayIndexOutOfBoundsException.
        designFont = getResources().getStringArray(R.array.designFont);
        designColor = getResources().getStringArray(R.array.designColor);
        designBackgroundPrefix = getResources().getStringArray(R.array.designBackgroundPrefix);
        designImgMask = getResources().getStringArray(R.array.designImgMask);
        designImgPrefix = getResources().getStringArray(R.array.designImgPrefix);

        adView = (RelativeLayout) findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(R.id.listViewDesigns);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position indexes designsList directly because the adapter is built from this
                // same list in the same order.
                if (designsList.get(position).isLocked) {
                    new AlertDialog.Builder(
                            AllDesignsActivity.this)
                            .setTitle(getString(R.string.app_name))
                            .setMessage(getString(R.string.newDesignsInfo))
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setIcon(R.drawable.ic_launcher).show();
                } else {
                    // Stores the chosen design under fixed keys; designImgMask goes under
                    // "designColorMaxPrefix".
                    editor.putString("fontName", designsList.get(position).designFont);
                    editor.putString("designColor", designsList.get(position).designColor);
                    editor.putString("designBGPrefix", designsList.get(position).designBackgroundPrefix);
                    editor.putString("designColorMaxPrefix", designsList.get(position).designImgMask);
                    editor.putString("designIMGPrefix", designsList.get(position).designImgPrefix);
                    editor.apply();

                    // apply updates the in-memory preferences at once, so reads of MyPrefs after
                    // this broadcast see the new design even before the disk write finishes.
                    updateWidget();
                    AdHelper.getInstance(AllDesignsActivity.this).showInterstitalForActionName("onSet");
                    AllDesignsActivity.this.finish();
                }
            }
        });
        // For example, unlockedKey 2 plus number_unlocked "3" gives 5, so designs 0–4 are unlocked
        // and 5 onward are locked. parseInt throws NumberFormatException if the resource is not an
        // integer.
        int numOfUnlocked = sharedPreferences.getInt("unlockedKey", 0) + Integer.parseInt(getResources().getString(R.string.number_unlocked));
        int i = 0;
        for (String font : designFont) {
            if (i < numOfUnlocked) {
                designsList.add(new DesignItem(this, designFont[i], designColor[i], designBackgroundPrefix[i], designImgMask[i], designImgPrefix[i], false));
            } else {
                designsList.add(new DesignItem(this, designFont[i], designColor[i], designBackgroundPrefix[i], designImgMask[i], designImgPrefix[i], true));
            }

            i++;
        }

        DesignsArrayAdapter adapter = new DesignsArrayAdapter(this, designsList);
        listView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        AdHelper.getInstance(this).onResume(true);
        // The dialog can't be cancelled, so only its OK button, onPause or a later resume with the
        // widget active closes it.
        if (!sharedPreferences.getBoolean("widgetactive", false)) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.app_name))
                    .setMessage(getString(R.string.noWidget))
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).setIcon(R.drawable.ic_launcher).setCancelable(false)
                    .show();
        } else {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        // Dismissing here keeps the dialog from outliving the activity's window; the next onResume
        // rebuilds it if the widget is still inactive.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE straight to ClockWidget with every placed instance's id. When
     * no widget is placed, the id array is empty.
     */
    public void updateWidget() {
        Intent appIntent = new Intent(this, ClockWidget.class);
        appIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        AppWidgetManager mgr = AppWidgetManager.getInstance(getApplication());
        ComponentName cn = new ComponentName(getApplication(), ClockWidget.class);
        int[] widgetIds = mgr.getAppWidgetIds(cn);
        appIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);

        sendBroadcast(appIntent);
    }

    @Override
    public void onBackPressed() {
        // The interstitial request comes before super, which finishes the activity.
        AdHelper.getInstance(this).showInterstitalForActionName("onBack");
        super.onBackPressed();
    }


}
