/*
 * Fetches a list of entries from the web service endpoint "GetComplaintCategoryByStatus/3" and
 * shows each one as a row with its name, id and image; tapping a row opens SubListProduct for that
 * entry. onCreate starts an AsyncTask whose onPreExecute shows a progress dialog. Its
 * doInBackground runs getData, which fills MyArrListTotal off the UI thread. onPostExecute then
 * hands that same list to an ImageAdapter on the UI thread. The list is only read by the adapter
 * after the background step has finished, so the two threads do not touch it at the same time.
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

public class ListProduct2 extends AppCompatActivity {

    /**
     * One row per fetched entry; the adapter also installs this list's item click listener.
     */
    ListView news_listView;
    private ReadJSON readJson;
    /**
     * The task stores itself here in onPreExecute, so onDestroy can reach the task's dialog.
     */
    private AsyncCaller asyncCaller;
    String url = "";
    /**
     * webservicepath comes from a string resource in onCreate; resultJson names the response key
     * that holds the array.
     */
    String webservicepath,resultJson;
    TextView no_textView;

    String strType;
    /**
     * Each map holds the keys "Id", "Name" and "URLImage"; the adapter receives this same list
     * object, not a copy.
     */
    private ArrayList<HashMap<String, String>> MyArrListTotal = new ArrayList<HashMap<String, String>>();

    String title;
    String ComplaintCategoryNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_product);

        // permitAll lifts strict-mode thread checks on releases newer than Gingerbread, so disk or
        // network use on the main thread is not reported.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        setTitle("ที่กิน/ที่ช้อป");

        // getData appends endpoint names directly to this base, with no separator added.
        webservicepath = getResources().getString(R.string.path_webservice);

        no_textView = (TextView) findViewById(R.id.no_textView);
        news_listView = (ListView) findViewById(R.id.news_listView);

        // Nothing is shown in the list until onPostExecute sets the adapter.
        new AsyncCaller().execute();


    }
    private void getData() {

        // Clearing first makes a repeated call replace the earlier rows rather than add to them.
        MyArrListTotal.clear();

        readJson = new ReadJSON();

        url = webservicepath + "GetComplaintCategoryByStatus/3";
        resultJson = "GetComplaintCategoryByStatusResult";
        // This is a blocking HTTP GET, which is why getData is only called from doInBackground.
        String strJsonData = readJson.getHttpGet(url);

        try {
            //mapping the content
            JSONObject jsonObj = new JSONObject(strJsonData);


            // Getting JSON Array node
            JSONArray arrItem  = jsonObj.getJSONArray(resultJson);

            // looping through All Properties
            for (int i = 0; i < arrItem.length(); i++) {
                // getString throws JSONException when a key is absent, which ends the loop; rows
                // added before that point stay in the list.
                JSONObject c = arrItem.getJSONObject(i);

                // A JSON null value comes back from getString as the text "null", which getView
                // checks for the image URL.
                String Id = c.getString("Id");
                String Name = c.getString("Name");
                String URLImage = c.getString("URLImage");


                // tmp hashmap for single Property
                HashMap<String, String> MyHashMap = new HashMap<String, String>();

                // adding each child node to HashMap key => value
                MyHashMap.put("Id", Id);
                MyHashMap.put("Name", Name);
                MyHashMap.put("URLImage", URLImage);

                // adding Property to Property list
                MyArrListTotal.add(MyHashMap);

            }
        } catch (JSONException e) {
            // After a parse failure the list keeps only the rows read so far; if the response
            // cannot be parsed at all, it stays empty and the no-data label appears.
            e.printStackTrace();
            Log.e("error", e.toString());
        }
    }

    /**
     * Backed by the activity's list; getCount follows its size, so row n shows the n-th array
     * element from the response.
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
         * Returns the position itself, not the row's map; the click handler reads rows from MyArr
         * by index instead.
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
                convertView = inflater.inflate(R.layout.gut_product, null);
            }



            TextView name_textView = (TextView) convertView.findViewById(R.id.name_textView);
            TextView id_textView = (TextView) convertView.findViewById(R.id.id_textView);
            ImageView gut_imageView = (ImageView) convertView.findViewById(R.id.gut_imageView);

            id_textView.setText(MyArr.get(position).get("Id"));
            name_textView.setText(MyArr.get(position).get("Name"));

            String img_url = MyArr.get(position).get("URLImage");


            // A reused row may still show, or be loading, another row's image.
            Picasso.with(context).cancelRequest(gut_imageView);
            gut_imageView.setImageDrawable(null);
            // A URL equal to the text "null" starts no load, so the row keeps the cleared, empty
            // image.
            if (!img_url.equals("null")) {
                try {
                    // The image loads asynchronously, showing the gallery drawable until it
                    // arrives and ic_error if it fails; an exception thrown while the load starts
                    // is swallowed, leaving the view blank.
                    Picasso.with(context)
                            .load(img_url)
                            .placeholder(R.drawable.gallery)
                            .error(R.drawable.ic_error)
                            .into(gut_imageView);
                } catch (Exception e) {
                }

            }



            // Every getView call replaces the list's single click listener, but each version reads
            // MyArr by the tapped position, so they all act alike; a tap on row 2 sends that row's
            // "Id" and "Name" to SubListProduct.
            news_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent(ListProduct2.this, SubListProduct.class);
                    intent.putExtra("Id", MyArr.get(position).get("Id"));
                    intent.putExtra("Name", MyArr.get(position).get("Name"));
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
         * Built together with the task, on this activity's window.
         */
        ProgressDialog pdLoading = new ProgressDialog(ListProduct2.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            asyncCaller = this;
            // Shown before the background work starts; it is dismissed in onPostExecute, or in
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
                // Zero rows can come from an empty array or from a failed parse; the adapter is
                // still set below, giving an empty list under the label.
                no_textView.setVisibility(View.VISIBLE);
            }
            // getData has returned by this point, so the adapter sees the finished list.
            news_listView.setAdapter(new ImageAdapter(ListProduct2.this, MyArrListTotal));
            pdLoading.dismiss();
        }

    }
}
