/*
 * Fetches the entries for one category from the web service endpoint
 * "GetTicketOrderByCompliantCate/<category>" and lists them with the owner name, detail text and
 * image. Tapping a row opens TravelDetail with that entry's text, coordinates and image URL. The
 * category and screen title arrive as Intent extras in onCreate, which then starts an AsyncTask.
 * The task shows a progress dialog, runs getData on a background thread to fill MyArrListTotal,
 * and then sets an ImageAdapter over that list on the UI thread. The list is written only by
 * getData and read by the adapter after the task finishes.
 */
package com.example.kanyahosakul.government;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kanyahosakul.government.commonclass.ReadJSON;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListTravel extends AppCompatActivity {

    /**
     * One row per fetched entry; the adapter also sets this list's item click listener.
     */
    ListView travel_listView;
    private ReadJSON readJson;
    /**
     * Assigned by the task itself in onPreExecute, so onDestroy can reach the task's dialog.
     */
    private AsyncCaller asyncCaller;
    String url = "";
    String webservicepath,resultJson;
    TextView no_textView;

    String strType;
    /**
     * Each map holds twelve string fields copied from one array element, keyed by the same names
     * as in the response.
     */
    private ArrayList<HashMap<String, String>> MyArrListTotal = new ArrayList<HashMap<String, String>>();

    String title;

    /**
     * Category value taken from the "Category" extra; it becomes the last path segment of the
     * request.
     */
    String idCategoryTravel;
    String ComplaintCategoryNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_travel);

        // permitAll turns off strict-mode thread checks on releases newer than Gingerbread, so
        // main-thread disk or network use is not reported.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        //ข้อมูลจาก Intent
        Intent myIntent = getIntent();
        // getStringExtra returns null when the extra is absent; both values are used as they are.
        idCategoryTravel = myIntent.getStringExtra("Category");
        title = myIntent.getStringExtra("Title");

        //กำหนดชื่อให้กับ actionbar
        setTitle(title);

        // getData adds endpoint names directly after this base, with no separator added.
        webservicepath = getResources().getString(R.string.path_webservice);

        no_textView = (TextView) findViewById(R.id.no_textView);
        travel_listView = (ListView) findViewById(R.id.travel_listView);

        // The list stays empty until onPostExecute sets the adapter.
        new AsyncCaller().execute();

    }

    private void getData() {

        // Clearing first makes a repeated call replace the earlier rows instead of adding to them.
        MyArrListTotal.clear();

        readJson = new ReadJSON();

        // String concatenation turns a missing category (null) into the text "null"; for category
        // "5" the path ends in "GetTicketOrderByCompliantCate/5".
        url = webservicepath + "GetTicketOrderByCompliantCate/"+idCategoryTravel;
        resultJson = "GetTicketOrderByCompliantCateResult";
        // This is a blocking HTTP GET, so getData is only called from doInBackground.
        String strJsonData = readJson.getHttpGet(url);

        try {
            //mapping the content
            JSONObject jsonObj = new JSONObject(strJsonData);


            // Getting JSON Array node
            JSONArray arrItem  = jsonObj.getJSONArray(resultJson);

            // looping through All Properties
            for (int i = 0; i < arrItem.length(); i++) {
                // All twelve keys must be present in every element: getString throws JSONException
                // on the first missing one, which ends the loop and keeps only the rows added
                // before it.
                JSONObject c = arrItem.getJSONObject(i);

                String Id = c.getString("Id");
                String ComplaintCategory = c.getString("ComplaintCategory");
                String ComplaintDetail = c.getString("ComplaintDetail");
                String OwnerEmail = c.getString("OwnerEmail");
                String OwnerIdCard = c.getString("OwnerIdCard");
                String OwnerName = c.getString("OwnerName");
                String OwnerPhoneNumber = c.getString("OwnerPhoneNumber");
                String Segment = c.getString("Segment");
                // A JSON null here comes back as the text "null"; getView skips loading the image
                // in that case.
                String ImageURL = c.getString("ImageURL");
                String CreatedDate = c.getString("CreatedDate");
                // The key is spelled "Lastitude", both in the response and in the map and Intent
                // extra built from it, so all three must match.
                String Lastitude = c.getString("Lastitude");
                String Longitude = c.getString("Longitude");

                // tmp hashmap for single Property
                HashMap<String, String> MyHashMap = new HashMap<String, String>();

                // adding each child node to HashMap key => value
                MyHashMap.put("Id", Id);
                MyHashMap.put("ComplaintCategory", ComplaintCategory);
                MyHashMap.put("ComplaintDetail", ComplaintDetail);
                MyHashMap.put("OwnerEmail", OwnerEmail);
                MyHashMap.put("OwnerIdCard", OwnerIdCard);
                MyHashMap.put("OwnerName", OwnerName);
                MyHashMap.put("OwnerPhoneNumber", OwnerPhoneNumber);
                MyHashMap.put("Segment", Segment);
                MyHashMap.put("ImageURL", ImageURL);
                MyHashMap.put("CreatedDate", CreatedDate);
                MyHashMap.put("Lastitude", Lastitude);
                MyHashMap.put("Longitude", Longitude);


                // adding Property to Property list
                MyArrListTotal.add(MyHashMap);

            }
        } catch (JSONException e) {
            // An unparsable response leaves the list empty, which leads onPostExecute to show the
            // no-data label.
            e.printStackTrace();
            Log.e("error", e.toString());
        }
    }

    /**
     * Backed by the activity's own list object; getCount follows its size, and rows keep the
     * server's array order.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String, String>> MyArr = new ArrayList<HashMap<String, String>>();

        public ImageAdapter(Context localContext, ArrayList<HashMap<String, String>> MyArrListTotal) {
            context = localContext;
            MyArr = MyArrListTotal;
        }

        public int getCount() {
            return MyArr.size();
        }

        /**
         * Returns the position itself rather than the row's map; clicks read MyArr by index
         * instead.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // When first time, inflate a new View
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gut_main, null);
            }



            TextView name_textView = (TextView) convertView.findViewById(R.id.gut_name_textview);
            TextView detail_textView = (TextView) convertView.findViewById(R.id.ComplaintCategory_TextView);
            ImageView gut_imageView = (ImageView) convertView.findViewById(R.id.gut_imageView);

            // Only the owner name and detail text are shown in the row; the other fields are kept
            // for the click handler.
            name_textView.setText(MyArr.get(position).get("OwnerName"));
            detail_textView.setText(MyArr.get(position).get("ComplaintDetail"));

            String img_url = MyArr.get(position).get("ImageURL");

            // A reused row may still show, or be loading, another row's image.
            Picasso.with(context).cancelRequest(gut_imageView);
            gut_imageView.setImageDrawable(null);
            // A URL equal to "null" starts no load, so the row keeps the cleared, empty image.
            if (!img_url.equals("null")) {
                try {
                    // The image loads asynchronously, showing the gallery drawable until it
                    // arrives and ic_error on failure; an exception thrown while starting the load
                    // is swallowed and the view stays blank.
                    Picasso.with(context)
                            .load(img_url)
                            .placeholder(R.drawable.gallery)
                            .error(R.drawable.ic_error)
                            .into(gut_imageView);
                } catch (Exception e) {
                }

            }



            // Each getView call replaces the list's single click listener; every version reads
            // MyArr by the tapped position, so they all act the same.
            travel_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Only five of the twelve fields are passed on; a tap on row 0 sends that
                    // row's owner name, detail, coordinates and image URL to TravelDetail.
                    Intent intent = new Intent(ListTravel.this, TravelDetail.class);
                    intent.putExtra("OwnerName", MyArr.get(position).get("OwnerName"));
                    intent.putExtra("ComplaintDetail", MyArr.get(position).get("ComplaintDetail"));
                    intent.putExtra("Lastitude", MyArr.get(position).get("Lastitude"));
                    intent.putExtra("Longitude", MyArr.get(position).get("Longitude"));
                    intent.putExtra("ImageURL", MyArr.get(position).get("ImageURL"));

                    startActivity(intent);
                }
            });




            return convertView;


        }
    }
    @Override
    protected void onDestroy() {
        // The load's dialog belongs to this window, so it closes with the screen.
        asyncCaller.pdLoading.dismiss();
        super.onDestroy();
    }
    private class AsyncCaller extends AsyncTask<Void, Void, Void> {
        /**
         * Created along with the task and tied to this activity's window.
         */
        ProgressDialog pdLoading = new ProgressDialog(ListTravel.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            asyncCaller = this;
            // Shown before the background work starts, and dismissed in onPostExecute, or in
            // onDestroy if the screen closes first.
            pdLoading.setMessage("\tLoading...");
            pdLoading.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            //this method will be running on background thread so don't update UI from here
            getData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            //this method will be running on UI thread

            if(MyArrListTotal.size() < 1){
                // Zero rows can mean an empty array, a missing category or a failed parse; the
                // adapter below is still set, giving an empty list.
                no_textView.setVisibility(View.VISIBLE);
            }
            // getData has finished by now, so the adapter reads a complete list.
            travel_listView.setAdapter(new ImageAdapter(ListTravel.this, MyArrListTotal));
            pdLoading.dismiss();
        }

    }
}
