/*
 * Shows a grid of other apps, read from a JSON list cached in preferences, and asks for
 * confirmation when the user presses back. onCreate calls decideExitContent, which reads the time
 * of the last successful fetch and either shows the cache or, when that time is six or more hours
 * old and a network is up, calls fetchMoreApps. A successful fetch stores the body and the time,
 * then runs decideExitContent again, which now finds the cache fresh and calls showMoreApps.
 * showMoreApps fills the three static lists and hands them to MoreAppsAdapter, and exitAppsLoaded
 * stops an empty result from starting another fetch.
 */
package zenvenex.photoblender.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import zenvenex.photoblender.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.MoreAppsAdapter;
import unnamed.PrefsManager;

public class BackActivity extends Activity {

    private GridView moreAppsGrid;

    /**
     * These are parallel lists filled by showMoreApps: index i of each describes the same app, and
     * the click listener reads appLinks by grid position, so the three are always cleared and
     * appended together. Because they are static, they keep their last contents across instances
     * of this activity.
     */
    public static ArrayList<String> appImageUrls = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();

    /**
     * This holds the whole hours between the saved fetch time and now, as set by
     * decideExitContent. Any value outside 0 to 5 takes the refresh branch.
     */
    private int hoursSinceExit = 0;

    /**
     * Set once a fetch has answered, so that an empty cache or an empty "data" array does not
     * trigger another request.
     */
    private boolean exitAppsLoaded = false;

    private PrefsManager prefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before setContentView, because window features can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        setContentView(R.layout.activity_back);
        prefs = PrefsManager.getInstance(this);
        moreAppsGrid=(GridView)findViewById(R.id.grid_More_Apps);

        decideExitContent();

    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Builds a full-screen translucent dialog with no title. setCancelable(false) stops back or an
     * outside tap from closing it, so only the two buttons end it.
     */
    private void showExitDialog(){

        final Dialog dialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdailog2);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button button_no = (Button) dialog.findViewById(R.id.btn_no);
        Button button_yes = (Button) dialog.findViewById(R.id.btn_yes);

        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // No closes only this activity and leaves the rest of the task running.
                finish();
                dialog.dismiss();
            }
        });
        button_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Yes finishes this activity and those below it in the task with the same
                // affinity, then ends the whole process.
                finishAffinity();
                System.exit(0);

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Chooses between showing the cache and fetching. Both times pass through the same pattern, so
     * the current time is cut to the second before the subtraction. Example: saved 10:00:00 and
     * now 15:59:59 gives 21599000 ms, which divides down to 5 hours, so the cache is shown; at
     * 16:00:00 it is 6 hours, and a fetch starts if a network is up. A saved time in the future
     * gives a negative count and also takes the fetch branch.
     */
    private void decideExitContent() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate_onNow = df.format(c.getTime());

        String OldSavedTime = prefs.getString("time_of_get_app_EXIT");

        try {
            Date date_now = df.parse(formattedDate_onNow);
            Date date_old = df.parse(OldSavedTime);
            long difference = (date_now.getTime() - date_old.getTime());

            hoursSinceExit = (int) (difference / (3600 * 1000)); //in hours

        } catch (Exception e) {
            e.printStackTrace();
            // A missing or unparseable timestamp counts as fresh and shows the cache. showMoreApps
            // still fetches if the cache is empty and no fetch has answered yet.
            hoursSinceExit = 0;
        }

        if ((hoursSinceExit >= 0) && (hoursSinceExit < 6)) {
            showMoreApps();
        } else {
            if (isNetworkAvailable()) {
                fetchMoreApps();
            } else {
                showMoreApps();
            }
        }
    }

    /**
     * Stores the current time in the same pattern that decideExitContent parses. It is called from
     * onSuccess, so the six-hour window counts from the last answer received.
     */
    void saveExitTime() {

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());

        prefs.putString("time_of_get_app_EXIT", formattedDate);
    }

    /**
     * Starts the request from a new background thread, using the path exit_1/ followed by the app
     * id.
     */
    private void fetchMoreApps() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                ApiClient.request("", "exit_1/" + ApiConfig.appId,false, new ApiClient.Callback() {

                    @Override
                    public void onSuccess(int responseCode, final String responseBody) {
                        // Set first, so that the decideExitContent to showMoreApps chain below
                        // can't start another fetch when the stored data array is empty.
                        exitAppsLoaded = true;

                        System.out.println("Response-" + responseBody);
                        System.out.println("Code-" + responseCode);
                        prefs.putString("exit_json", responseBody);
                        // The body is saved before the time, so the decideExitContent call that
                        // follows sees a fresh timestamp and shows what was just stored.
                        saveExitTime();
                        decideExitContent();
                    }

                    @Override
                    public void onFailure(int responseCode, String responseBody) {
                        // The cache, if any, is shown instead, and not fetched again.
                        exitAppsLoaded = true;
                        showMoreApps();
                    }
                });
            }
        }).start();
    }

    /**
     * Returns true when an active network exists and is connected or connecting. It returns false
     * when getActiveNetworkInfo gives null, meaning no active network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Expects an object whose data array holds items with application_name, application_link and
     * icon strings. The lists are cleared only for a non-empty array, so an empty answer leaves
     * the earlier contents. A missing key throws JSONException midway; it is logged, the lists
     * stay partly filled, and no new adapter is set.
     */
    private void showMoreApps() {
        String cacheExitJSON = prefs.getString("exit_json");
        if (!TextUtils.isEmpty(cacheExitJSON)) {
            try {
                JSONObject tempObjectNew = new JSONObject(cacheExitJSON);
                JSONArray jsonArrayNew = tempObjectNew.getJSONArray("data");
                if (jsonArrayNew.length() > 0) {
                    appImageUrls.clear();
                    appNames.clear();
                    appLinks.clear();
                    for (int i = 0; i < jsonArrayNew.length(); i++) {

                        JSONObject tempObject = jsonArrayNew.getJSONObject(i);
                        String photo_name = tempObject.getString("application_name");
                        String photo_link = tempObject.getString("application_link");
                        String photo_icon = tempObject.getString("icon");
                        System.out.println("photo_name -" + photo_name);
                        System.out.println("photo_link -" + photo_link);
                        System.out.println("photo_icon -" + photo_icon);
                        // The icon field is a file name, and the full URL is ApiConfig.baseUrl
                        // followed by media/images/ and that name.
                        appImageUrls.add(ApiConfig.baseUrl + "media/images/" + photo_icon);
                        appNames.add(photo_name);
                        appLinks.add(photo_link);
                    }

                    final MoreAppsAdapter adapter = new MoreAppsAdapter(this, appLinks, appImageUrls, appNames);
                    // The adapter is set through runOnUiThread because this method is also reached
                    // from the fetchMoreApps callback, which is started on a background thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            moreAppsGrid.setAdapter(adapter);
                        }
                    });
                } else {
                    if (!exitAppsLoaded) {
                        fetchMoreApps();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!exitAppsLoaded) {
            fetchMoreApps();
        }
        // The listener is set on every call, whether or not there was cached data. It reads
        // appLinks at click time and uses whatever the last successful parse left. A link that no
        // installed app can open shows a toast instead of throwing.
        moreAppsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = Uri.parse(appLinks.get(position));
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
